/*
 * Loads a banner ad into this layout. load builds a request for a placement and size, fetches the
 * markup through the shared URL loader when the network is up, and reports progress to the
 * listener. On success, markup referencing mraid.js is handed to PGBannerMraidListener. Other
 * markup becomes a BannerAd that replaces the current children and is kept refreshed by
 * BannerRefresher. Constructors record the context that load later pushes into CacheManager.
 */
package com.evtaria.pgadtech.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evtaria.ads.BannerAd;
import com.evtaria.ads.BannerRefresher;
import com.evtaria.ads2.AdRequestBuilder;
import com.evtaria.ads2.AdLogger;
import com.evtaria.ads2.UrlLoader;
import com.evtaria.ads2.AdUtils;
import com.evtaria.core.CacheManager;
import com.evtaria.imageloading.AdResponse;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.HttpResponse;

/**
 * Displays a banner ad.
 */
public class PGBanner extends FrameLayout {

    /**
     * Held so that each load call can set the shared app context again before building a request.
     */
    private Context context;
    LayoutParams layoutParams;
    private AdResponse adRequest;
    private AdRequestBuilder requestConfig;

    public PGBanner(Context context) {
        super(context);
        try {
            this.context = context;
            CacheManager.setAppContext(context);
            applyLayoutParams();
        } catch (Exception e) {
            //Intentionally left blank
        }
    }

    /**
     * This constructor does not set CacheManager's app context; load sets it anyway before use.
     */
    public PGBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            this.context = context;
            applyLayoutParams();
        } catch (Exception e) {
            //Intentionally left blank
        }
    }

    public PGBanner(Context context, AttributeSet attrs, boolean dummy) {
        super(context, attrs);
        try {
            this.context = context;
            CacheManager.setAppContext(context);
            applyLayoutParams();
        } catch (Exception e) {
            //Intentionally left blank
        }
    }

    public PGBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            this.context = context;
            CacheManager.setAppContext(context);
            applyLayoutParams();
        } catch (Exception e) {
            //Intentionally left blank
        }
    }

    /**
     * Wrap-content size with horizontal centring; the gravity takes effect when the parent is a
     * FrameLayout.
     */
    private void applyLayoutParams() {
        try {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParams(layoutParams);
        } catch (Exception e) {
            //Intentionally left blank
        }
    }

    /**
     * Delegates with refreshStatus set to true.
     */
    public void load(String pgPlacementId, int width, int height, OnAdEventListener listener) {
        load(true, pgPlacementId, width, height, listener);
    }

    /**
     * If the app context is still null after being set, nothing happens and the listener gets no
     * call. All exceptions are swallowed, so a failure before the request is also silent.
     */
    public void load(boolean refreshStatus, String pgPlacementId, int width, int height, final OnAdEventListener listener) {
        AdLogger.log("PGF", "Banner Load function inside");

        try {
            CacheManager.setAppContext(context);
            if (CacheManager.getAppContext() != null) {
                // Banners are flagged as mobile-app requests with the caller's size;
                // PGInterstitial uses false and a fixed 320x480.
                requestConfig = new AdRequestBuilder(CacheManager.getAppContext(), pgPlacementId);
                requestConfig.setMobileApp(true);
                requestConfig.setAdWidth(width);
                requestConfig.setAdHeight(height);
                // The callbacks below use this load's own response, even if a later load replaces
                // the field.
                final AdResponse adRequest = new AdResponse(requestConfig);
                this.adRequest = adRequest;
                adRequest.listener = listener;
                // The timestamp is taken before the network check, so it marks when this load
                // began.
                adRequest.recordTimestamp();
                // With no network nothing is requested and the listener is told so.
                if (AdUtils.isNetworkAvailable(CacheManager.getAppContext())) {
                    if (listener != null) {
                        listener.onAdRequested();
                    }
                    // The response object produces what the shared loader fetches; the callback
                    // may arrive off the main thread.
                    UrlLoader.getInstance().loadUrl(adRequest.loadContent(), new AdResponseCallback() {

                        @Override
                        public final void onSuccess(final String html) {
                            // The context need not be an activity, so the main looper runs this.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public final void run() {
                                    adRequest.setHtml(html);
                                    // The MRAID path is chosen by a plain substring match on
                                    // "mraid.js" anywhere in the markup.
                                    if (html.contains("mraid.js")) {
                                        new PGBannerMraidListener(PGBanner.this, html, adRequest);
                                    } else {
                                        BannerAd bannerAd = new BannerAd(CacheManager.getAppContext(), adRequest);
                                        bannerAd.loadAd();
                                        // Old children are removed before adding, so a repeat load
                                        // replaces the previous banner instead of stacking under
                                        // it.
                                        removeAllViews();
                                        addView(bannerAd);
                                        // Each successful non-MRAID load starts a refresher for
                                        // its own BannerAd.
                                        new BannerRefresher(bannerAd, adRequest, PGBanner.this).startRefresh();
                                    }
                                }
                            });
                        }

                        @Override
                        public final void onFailure(HttpResponse response, Exception e) {
                            try {
                                // An HTTP error comes with no exception; its status is the reason.
                                String error = e != null ? e.getMessage() : "HTTP " + response.getStatusCode();
                                // On failure, the error text is stored where the markup would go.
                                adRequest.setHtml(error);
                                if (adRequest.listener != null) {
                                    // The status code passed is the response object's own status,
                                    // not the HTTP code; the HTTP code appears only in the reason
                                    // text.
                                    adRequest.listener.onAdRequestFailed(adRequest.getStatus(), error);
                                }
                            } catch (Exception eX) {
                                //Intentionally left blank
                            }
                        }
                    });
                } else if (listener != null) {
                    // onAdRequested is not called on this path, so the listener sees only the
                    // failure.
                    listener.onAdRequestFailed(adRequest.getStatus(), "No network available");
                }
            }
        } catch (Exception e) {
            //Intentionally left blank
        }
    }
}
