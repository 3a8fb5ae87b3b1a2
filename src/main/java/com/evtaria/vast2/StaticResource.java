package com.evtaria.vast2;

/**
 * Holds a resource url and its mime type; values are not checked.
 */
public final class StaticResource {
    String mimeType;
    String url;

    public StaticResource(){

    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
