package com.pgadtech.mraid.org.evtaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * A web view for MRAID creatives. It serves the creative's mraid.js: a small bridge whose close,
 * expand, resize and open calls (and the calendar and picture features it offers) come back here
 * as listener calls.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public final class PGMRAIDView extends WebView {
    static final String BRIDGE_NAME = "pgMraidBridge";

    private final String[] features;
    private final PGMRAIDViewListener listener;
    private final NativeFeatureListener nativeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PGMRAIDView(Context context, String baseUrl, String html, String[] features,
                       PGMRAIDViewListener listener, NativeFeatureListener nativeListener) {
        super(context);
        this.features = features;
        this.listener = listener;
        this.nativeListener = nativeListener;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.endsWith("mraid.js")) {
                    return new WebResourceResponse("text/javascript", "UTF-8",
                            new ByteArrayInputStream(bridgeScript().getBytes(StandardCharsets.UTF_8)));
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PGMRAIDView.this.nativeListener.onRedirect(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript("window.mraid && mraid._fire('ready');", null);
                PGMRAIDView.this.listener.mraidViewLoaded(PGMRAIDView.this);
            }
        });
        loadDataWithBaseURL(baseUrl, html.replace("src=\"mraid.js\"", "src=\"mraid://mraid.js\""), "text/html", "UTF-8", null);
    }

    /** The mraid object that the creative calls. */
    String bridgeScript() {
        StringBuilder supported = new StringBuilder();
        for (String feature : features) {
            supported.append(supported.length() == 0 ? "" : ",").append('"').append(feature).append('"');
        }
        return "(function(){var b=window." + BRIDGE_NAME + ",l={},state='loading';"
                + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return state;},"
                + "isViewable:function(){return true;},supports:function(f){return [" + supported + "].indexOf(f)>=0;},"
                + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
                + "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f;});},"
                + "close:function(){state='hidden';b.close();},expand:function(u){state='expanded';b.expand(u||'');},"
                + "resize:function(){state='resized';b.resize(300,250,0,0);},open:function(u){b.open(u);},"
                + "createCalendarEvent:function(e){b.calendar(JSON.stringify(e));},storePicture:function(u){b.storePicture(u);},"
                + "_fire:function(e){if(e==='ready'){state='default';}(l[e]||[]).forEach(function(f){f();});}};})();";
    }

    /** Calls from the creative, turned into listener calls on the main thread. */
    final class Bridge {
        @JavascriptInterface
        public void close() {
            handler.post(() -> listener.mraidViewClose(PGMRAIDView.this));
        }

        @JavascriptInterface
        public void expand(String url) {
            handler.post(() -> listener.mraidViewExpand(PGMRAIDView.this));
        }

        @JavascriptInterface
        public void resize(int width, int height, int offsetX, int offsetY) {
            handler.post(() -> listener.mraidViewResize(PGMRAIDView.this, width, height, offsetX, offsetY));
        }

        @JavascriptInterface
        public void open(String url) {
            handler.post(() -> {
                if (url.startsWith("sms:")) {
                    nativeListener.onSms(url);
                } else if (url.startsWith("market:") || url.startsWith("intent:")) {
                    nativeListener.onOpenApp(url);
                } else {
                    nativeListener.onRedirect(url);
                }
            });
        }

        @JavascriptInterface
        public void calendar(String event) {
            handler.post(() -> nativeListener.onCalendarEvent(event));
        }

        @JavascriptInterface
        public void storePicture(String url) {
            handler.post(() -> nativeListener.onStorePicture(url));
        }
    }
}
