package com.pgadtech.mraid.org.evtaria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * A web view for MRAID creatives. It serves the creative's mraid.js: a small bridge whose close,
 * expand, resize and open calls (and the calendar and picture features it offers) come back here
 * as listener calls, and whose sizes and positions are the view's, in dp.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public final class PGMRAIDView extends WebView {
    static final String BRIDGE_NAME = "pgMraidBridge";

    private final String[] features;
    private final PGMRAIDViewListener listener;
    private final NativeFeatureListener nativeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementType;
    /** Where the view stood before its first resize, as MRAID's getDefaultPosition gives it. */
    private String defaultPosition;

    public PGMRAIDView(Context context, String baseUrl, String html, String[] features,
                       PGMRAIDViewListener listener, NativeFeatureListener nativeListener) {
        super(context);
        this.features = features;
        this.listener = listener;
        this.nativeListener = nativeListener;
        placementType = listener instanceof MraidInterstitial ? "interstitial" : "inline";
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
        return "(function(){var b=window." + BRIDGE_NAME + ",l={},state='loading',ep={useCustomClose:false,isModal:true},rp=null;"
                + "function fire(e,a,c){(l[e]||[]).forEach(function(f){f(a,c);});}"
                + "function change(s){state=s;fire('stateChange',s);}"
                + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return state;},"
                + "getPlacementType:function(){return '" + placementType + "';},"
                + "isViewable:function(){return true;},supports:function(f){return [" + supported + "].indexOf(f)>=0;},"
                + "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f);},"
                + "removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f;});},"
                + "close:function(){change('hidden');b.close();},expand:function(u){change('expanded');b.expand(u||'');},"
                + "resize:function(){if(!rp){fire('error','resize properties are not set','resize');return;}"
                + "change('resized');b.resize(rp.width,rp.height,rp.offsetX||0,rp.offsetY||0);},"
                + "open:function(u){b.open(u);},playVideo:function(u){b.open(u);},useCustomClose:function(c){ep.useCustomClose=!!c;},"
                + "setExpandProperties:function(p){ep.width=p.width;ep.height=p.height;if('useCustomClose' in p){ep.useCustomClose=!!p.useCustomClose;}},"
                + "getExpandProperties:function(){var m=JSON.parse(b.maxSize());"
                + "return {width:ep.width||m.width,height:ep.height||m.height,useCustomClose:ep.useCustomClose,isModal:true};},"
                + "setResizeProperties:function(p){rp=p;},getResizeProperties:function(){return rp;},"
                + "getMaxSize:function(){return JSON.parse(b.maxSize());},getScreenSize:function(){return JSON.parse(b.screenSize());},"
                + "getCurrentPosition:function(){return JSON.parse(b.position(true));},"
                + "getDefaultPosition:function(){return JSON.parse(b.position(false));},"
                + "createCalendarEvent:function(e){b.calendar(JSON.stringify(e));},storePicture:function(u){b.storePicture(u);},"
                + "_fire:function(e){if(e==='ready'){change('default');}fire(e);}};})();";
    }

    /** The view's place on screen and its size, in dp. */
    private String currentPosition() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float density = getResources().getDisplayMetrics().density;
        return "{\"x\":" + Math.round(location[0] / density) + ",\"y\":" + Math.round(location[1] / density) + ","
                + sizeInDp(getWidth(), getHeight()).substring(1);
    }

    /** A size in pixels as MRAID's size object, in dp. */
    private String sizeInDp(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        return "{\"width\":" + Math.round(width / density) + ",\"height\":" + Math.round(height / density) + "}";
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
            handler.post(() -> {
                // the view takes the size (in dp) once its listener agrees
                if (listener.mraidViewResize(PGMRAIDView.this, width, height, offsetX, offsetY)) {
                    if (defaultPosition == null) {
                        defaultPosition = currentPosition();
                    }
                    float density = getResources().getDisplayMetrics().density;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.width = Math.round(width * density);
                    params.height = Math.round(height * density);
                    setLayoutParams(params);
                }
            });
        }

        @JavascriptInterface
        public void open(String url) {
            handler.post(() -> {
                if (url.startsWith("sms:")) {
                    nativeListener.onSms(url);
                } else {
                    nativeListener.onOpenApp(url);
                }
            });
        }

        @JavascriptInterface
        public String position(boolean current) {
            return current || defaultPosition == null ? currentPosition() : defaultPosition;
        }

        @JavascriptInterface
        public String maxSize() {
            View root = getRootView();
            return sizeInDp(root.getWidth(), root.getHeight());
        }

        @JavascriptInterface
        public String screenSize() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            return sizeInDp(metrics.widthPixels, metrics.heightPixels);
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
