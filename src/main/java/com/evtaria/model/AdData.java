/*
 * Holds one non-linear ad's size, resource type, static resource, web page and click-through,
 * filled through setters. NonLinearAds reads its resource field directly when it looks for the
 * first JPEG.
 */
package com.evtaria.model;

public final class AdData {
    /**
     * The fields are package-private. Fields with no getter here, such as width, height and
     * minSuggestedDuration, can be read only by code in this package, and altText, which has no
     * setter, can be set only there.
     */
    int width;
    int height;
    String resourceType;
    StaticResource resource;
    String altText;
    String clickThrough;
    String minSuggestedDuration;
    String webUrl;

    public AdData(){

    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public final void setMinSuggestedDuration(String minSuggestedDuration) {
        this.minSuggestedDuration = minSuggestedDuration;
    }

    /** The page an IFrameResource names, shown where there is no static image. */
    public final String getWebUrl() {
        return webUrl;
    }

    public final void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public final StaticResource getStaticResource() {
        return resource;
    }

    public final void setStaticResource(StaticResource resource) {
        this.resource = resource;
    }

    public final String getAltText() {
        return altText;
    }

    public final String getClickThroughUrl() {
        return clickThrough;
    }

    public final void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }
}
