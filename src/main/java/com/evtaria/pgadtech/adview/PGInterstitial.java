/*
 * Loads an interstitial ad for later display. loadInterstitial fetches markup at a fixed 320x480
 * size and, on the main thread, prepares either an MRAID handler or an intent that carries the
 * markup to InterstitialActivity. showAd then starts whichever was prepared, but only once adReady
 * is set. Responses flagged by isSwfResponse are reported as failures. The listener is also stored
 * in AdWebContainer.globalListener so the activity's close button can reach it.
 */
package com.evtaria.pgadtech.adview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evtaria.ads.AdWebContainer;
import com.evtaria.ads2.AdRequestBuilder;
import com.evtaria.ads2.AdUtils;
import com.evtaria.ads2.UrlLoader;
import com.evtaria.core.CacheManager;
import com.evtaria.imageloading.AdResponse;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.HttpResponse;

/**
 * Displays an interstitial ad in an activity.
 */
public class PGInterstitial {

    private AdRequestBuilder requestConfig;
    /**
     * Set by a successful load and not cleared in this class, so showAd keeps working with the
     * last prepared ad.
     */
    boolean adReady;
    Intent adIntent;
    AdResponse adRequest;
    Context context;
    /**
     * Holds the last MRAID ad; a later non-MRAID load leaves it in place, but showAd prefers the
     * intent.
     */
    PGInterstitialMraidHandler mraidAd;

    public PGInterstitial(Context context) {
        this.context = context;
        CacheManager.setAppContext(context);
    }

    public void loadInterstitial(String pgPlacementId, final OnAdEventListener listener) {
        try {
            CacheManager.setAppContext(context);
            if (CacheManager.getAppContext() != null) {
                requestConfig = new AdRequestBuilder(CacheManager.getAppContext(), pgPlacementId);
                // Interstitials always request 320x480, whatever the screen size.
                requestConfig.setAdWidth(320);
                requestConfig.setAdHeight(480);
                requestConfig.setMobileApp(false);
                adRequest = new AdResponse(requestConfig);
                adRequest.listener = listener;
                adRequest.setTitle("default");
                adRequest.recordTimestamp();
                if (AdUtils.isNetworkAvailable(CacheManager.getAppContext())) {
                    if (listener != null) {
                        listener.onAdRequested();
                    }
                    // Both callbacks read the adRequest field, so a second load started before the
                    // first responds makes the first's callbacks use the newer request.
                    UrlLoader.getInstance().loadUrl(adRequest.loadContent(), new AdResponseCallback() {

                        @Override
                        public final void onSuccess(final String html) {
                            // The context need not be an activity, so the main looper runs this.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public final void run() {
                                    adRequest.setHtml(html);
                                    // The markup itself is passed as the failure reason, and
                                    // adReady keeps its earlier value.
                                    if (adRequest.isSwfResponse(html)) {
                                        if (adRequest.listener != null) {
                                            adRequest.listener.onAdRequestFailed(adRequest.getStatus(), html);
                                        }
                                    } else {
                                        // A static field: the most recently loaded interstitial's
                                        // listener is the one InterstitialActivity notifies on
                                        // close.
                                        AdWebContainer.globalListener = adRequest.listener;
                                        if (html.contains("mraid.js")) {
                                            mraidAd = new PGInterstitialMraidHandler(html);
                                            // The MRAID path marks the ad ready but does not call
                                            // onAdLoaded; an earlier load's intent is dropped.
                                            adIntent = null;
                                            adReady = true;
                                        } else {
                                            if (CacheManager.getAppContext() != null) {
                                                adIntent = new Intent(CacheManager.getAppContext(), InterstitialActivity.class);
                                                // InterstitialActivity reads this extra under the
                                                // same "currentAd" key.
                                                adIntent.putExtra("currentAd", adRequest.getHtml());
                                                adReady = true;
                                                if (adRequest.listener != null) {
                                                    adRequest.listener.onAdLoaded();
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                        }

                        @Override
                        public final void onFailure(HttpResponse response, Exception e) {
                            try {
                                if (adRequest.listener != null) {
                                    // The reason is the exception message or, for an HTTP error,
                                    // "HTTP" followed by the status code.
                                    adRequest.listener.onAdRequestFailed(adRequest.getStatus(), e != null ? e.getMessage() : "HTTP " + response.getStatusCode());
                                }
                            } catch (Exception e1) {
                                //Intentionally left blank
                            }
                        }
                    });
                } else if (listener != null) {
                    // No request is made and onAdRequested is skipped.
                    listener.onAdRequestFailed(adRequest.getStatus(), "No network available");
                }
            }
        } catch (Exception exception) {
            //Intentionally left blank
        }
        try {
            // Runs after every load, successful or not, so the shared app context ends as this
            // instance's context.
            CacheManager.setAppContext(context);
        } catch (Exception e) {
            //Intentionally left blank
        }
    }

    /**
     * Does nothing unless a load has succeeded and the app context is set. A prepared intent wins
     * over an MRAID ad, and the MRAID path clears the intent, so the newest MRAID load is the one
     * shown.
     */
    public void showAd() {

        if (adReady && CacheManager.getAppContext() != null) {
            if (adIntent != null) {
                CacheManager.getAppContext().startActivity(adIntent);
            } else if (mraidAd != null) {
                mraidAd.mraidView.show();
            }
        }
    }

}
