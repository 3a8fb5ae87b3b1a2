/*
 * Describes one creative: which kinds it carries, its linear AdConfig, its companion and
 * non-linear ads, and its play-state flags. The kind flags and the started, loaded and closed
 * flags can only be switched on; nothing here clears them.
 */
package com.evtaria.model;

public final class Creative {
    private boolean started;
    private boolean mediaLoaded;
    private boolean closed;
    AdConfig videoAd;
    /**
     * creatives holds the CompanionAds and companions holds the NonLinearAds;
     * getCompanion/setCompanions and getNonLinearAds/setNonLinearAds pair with them in that order.
     */
    CompanionAds creatives;
    NonLinearAds companions;
    int index;
    private boolean linear;
    private boolean nonLinear;
    private boolean companion;

    public final void setSequence(int index) {
        this.index = index;
    }

    public final void setLinear() {
        linear = true;
    }

    public final boolean hasLinear() {
        return linear;
    }

    public final void setNonLinear() {
        nonLinear = true;
    }

    public final boolean hasNonLinear() {
        return nonLinear;
    }

    public final void setCompanion() {
        companion = true;
    }

    public final boolean hasCompanion() {
        return companion;
    }

    public final AdConfig getAdConfig() {
        return videoAd;
    }

    public final void setAdConfig(AdConfig videoAd) {
        this.videoAd = videoAd;
    }

    public final CompanionAds getCompanion() {
        return creatives;
    }

    public final void setCompanions(CompanionAds creatives) {
        this.creatives = creatives;
    }

    /** The end card shown once the video is over: the first companion, if there is one. */
    public final boolean hasFallback() {
        // Needs both the companion flag and a non-empty list. A list set without a call to
        // setCompanion() gives no fallback.
        return companion && creatives != null && creatives.companions != null && !creatives.companions.isEmpty();
    }

    public final Companion getFallback() {
        // Returns null whenever hasFallback is false, so callers may test either one.
        return hasFallback() ? creatives.companions.get(0) : null;
    }

    public final NonLinearAds getNonLinearAds() {
        return companions;
    }

    public final void setNonLinearAds(NonLinearAds companions) {
        this.companions = companions;
    }

    public final boolean isStarted() {
        return started;
    }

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
