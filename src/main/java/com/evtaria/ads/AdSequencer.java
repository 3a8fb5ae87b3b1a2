/*
 * Collects the linear ad configs of a creative list in order and keeps the last companion and
 * fallback it finds. It hands the ads one at a time to the controller's player, and each call
 * after the last ad shows the fallback.
 */
package com.evtaria.ads;

import com.evtaria.model.AdConfig;
import com.evtaria.model.Companion;
import com.evtaria.model.CompanionAds;
import com.evtaria.model.Creative;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the chain of ads from a list of creatives and decides which ad plays next.
 */
public final class AdSequencer {
    CompanionAds companionAd;
    AdConfig currentAd;
    public AdController controller;
    Companion fallbackAd;
    ArrayList<AdConfig> ads = new ArrayList<>();
    int repeatCount = 1;
    /**
     * Index of the next ad to load, which only grows.
     */
    int position = 0;

    public AdSequencer(List<Creative> creatives, AdController controller) {
        this.controller = controller;
        loadAds(creatives);
    }

    public final void playNext() {
        // Each linear ad is played in turn, afterwards the fallback is shown
        if (this.position < this.ads.size()) {
            this.controller.player.loadAd( this.ads.get( this.position) );
            this.position++;
            return;
        }
        // This repeats on every later call, and fallbackAd is passed as is, even as null when no
        // creative had one.
        this.controller.player.showCompanionAd(this.fallbackAd);
    }

    /**
     * A single creative can add to all three fields. Later companions and fallbacks overwrite
     * earlier ones, so the last one wins.
     */
    private void loadAds(List<Creative> creatives) {
        for (Creative creative : creatives) {
            if (creative.hasLinear()) {
                this.currentAd = creative.getAdConfig();
                this.ads.add(this.currentAd);
            }
            if (creative.hasCompanion()) {
                this.companionAd = creative.getCompanion();
            }
            if (creative.hasFallback()) {
                this.fallbackAd = creative.getFallback();
            }
        }
    }
}
