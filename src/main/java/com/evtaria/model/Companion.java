/*
 * Holds one companion ad's size, order, id, resources, API framework, click-through and tracking
 * entries, all set through setters. Three flags record which setters ran: the click-through, HTML
 * and static resource setters each set their own flag, even when passed null. hasImage and hasHtml
 * read those flags rather than the stored values.
 */
package com.evtaria.model;

import java.util.List;

public final class Companion {
    int width;
    int height;
    int sequence;
    int id;
    String iFrameResource;
    String clickThrough;
    String mediaUrl;
    boolean clickThroughSet;
    boolean mediaUrlSet;
    boolean resourceSet;
    String apiFramework;
    StaticResource resource;
    List<Tracking> trackingEvents;

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final boolean hasImage() {
        return resourceSet;
    }

    public final boolean hasHtml() {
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
     * Trims on every read and leaves the stored value untouched. Call only when hasHtml() is
     * true: a null url fails in trim().
     */
    public final String getHtml() {
        return mediaUrl.trim();
    }

    public final void setHtmlResource(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        mediaUrlSet = true;
    }

    public final String getApiFramework() {
        return apiFramework;
    }

    public final void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    /**
     * The iframe value is stored but sets no flag, so it changes neither hasImage nor hasHtml.
     */
    public final void setIFrameResource(String iFrameResource) {
        this.iFrameResource = iFrameResource;
    }

    public final String getClickThroughUrl() {
        return clickThrough;
    }

    /**
     * Keeps the list reference it is given, so later changes to that list show through here.
     */
    public final void setTrackings(List<Tracking> trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public final StaticResource getStaticResource() {
        return resource;
    }

    public final void setStaticResource(StaticResource resource) {
        this.resource = resource;
        resourceSet = true;
    }
}
