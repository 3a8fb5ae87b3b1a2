package com.evtaria.vast2;

public final class Creative {
    /**
     * These three flags only ever go from false to true; nothing in this class clears them.
     */
    private boolean started;
    private boolean mediaLoaded;
    private boolean closed;
    AdConfig videoAd;
    com.evtaria.vast2.Companion2 creatives;
    AdData2 companions;
    int index;

    public final void setIndex(int index) {
        this.index = index;
    }

    public final AdConfig getVideoAd() {
        return videoAd;
    }

    public final void setVideoAd(AdConfig videoAd) {
        this.videoAd = videoAd;
    }

    public final com.evtaria.vast2.Companion2 getCreatives() {
        return creatives;
    }

    public final void setCreatives(com.evtaria.vast2.Companion2 creatives) {
        this.creatives = creatives;
    }

    public final AdData2 getCompanions() {
        return companions;
    }

    public final void setCompanions(AdData2 companions) {
        this.companions = companions;
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * Only started creatives are searched by AdConfig.findTrackingUrlsInAds.
     */
    public final void markStarted() {
        started = true;
    }

    public final void markMediaLoaded() {
        this.mediaLoaded = true;
    }

    public final void markClosed() {
        this.closed = true;
    }

    public final boolean isMediaLoaded() {
        return mediaLoaded;
    }

    public final boolean isClosed() {
        return closed;
    }
}
