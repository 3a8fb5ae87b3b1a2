/*
 * Holds a resource URL and a MIME type. setCreativeType stores the MIME type that NonLinearAds
 * compares with image/jpeg.
 */
package com.evtaria.model;

public final class StaticResource {
    String mimeType;
    String url;

    public StaticResource(){

    }

    public final void setCreativeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
