package com.evtaria.vast2;

import java.util.List;

public final class Companion {
    int width;
    int height;
    int sequence;
    String clickThrough;
    String mediaUrl;
    /**
     * Each Set flag turns true on the first setter call and is never reset, even when the value
     * passed is null.
     */
    boolean clickThroughSet;
    boolean mediaUrlSet;
    boolean resourceSet;
    String apiFramework;
    StaticResource resource;
    List<Tracking> trackingEvents;

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final boolean hasResource() {
        return resourceSet;
    }

    public final boolean hasMediaUrl() {
        return mediaUrlSet;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
        clickThroughSet = true;
    }

    /**
     * Trims on every read and leaves the stored value untouched. Call only when hasMediaUrl() is
     * true: a null url fails in trim().
     */
    public final String getMediaUrl() {
        return mediaUrl.trim();
    }

    public final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        mediaUrlSet = true;
    }

    public final String getApiFramework() {
        return apiFramework;
    }

    public final void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public final void setTrackingEvents(List<Tracking> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public final StaticResource getResource() {
        return resource;
    }

    public final void setResource(StaticResource resource) {
        this.resource = resource;
        resourceSet = true;
    }
}
