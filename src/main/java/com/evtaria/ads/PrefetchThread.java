package com.evtaria.ads;

import com.evtaria.ads2.UrlLoader;
import com.evtaria.model.Ad;
import com.evtaria.model.AdRegistry;
import com.evtaria.model.Impression;

/**
 * Passes every impression URL of the first ad and of all registered ads to the UrlLoader on a background thread.
 */
final class PrefetchThread extends Thread {
    final AdController adController;

    PrefetchThread(AdController adController) {
        this.adController = adController;
    }

    @Override
    public final void run() {
        // Fails if adResponse is still null, so this must run after startAd.
        for (Impression impression : this.adController.adResponse.ads.get(0).inLine.getImpressions()) {
            UrlLoader.getInstance().loadPromiseUrl(impression.url);
        }
        // AdRegistry.ADS is iterated without any lock, so it must not change while this thread
        // runs.
        for (Ad ad : AdRegistry.ADS) {
            for (Impression impression : ad.inLine.getImpressions()) {
                UrlLoader.getInstance().loadPromiseUrl(impression.url);
            }
        }
    }
}
