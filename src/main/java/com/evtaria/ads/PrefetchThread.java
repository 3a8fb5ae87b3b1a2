package com.evtaria.ads;

import com.evtaria.ads2.UrlLoader;
import com.evtaria.model.Ad;
import com.evtaria.model.AdRegistry;
import com.evtaria.model.Impression;

import java.util.Iterator;
import java.util.List;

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
        List impressions = this.adController.adResponse.ads.get(0).inLine.getImpressions();
        Iterator it = impressions.iterator();
        while (it.hasNext()) {
            Impression impression = (Impression) it.next();
            UrlLoader.getInstance().loadPromiseUrl(impression.url);
        }
        // AdRegistry.ads is iterated without any lock, so it must not change while this thread
        // runs.
        Iterator it2 = AdRegistry.ADS.iterator();
        while (it2.hasNext()) {
            Iterator it3 = ((Ad) it2.next()).inLine.getImpressions().iterator();
            while (it3.hasNext()) {
                UrlLoader.getInstance().loadPromiseUrl(((Impression) it3.next()).url);
            }
        }
    }
}
