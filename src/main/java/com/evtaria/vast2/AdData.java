package com.evtaria.vast2;

public final class AdData {
    int width;
    int height;
    String resourceType;
    StaticResource resource;
    String altText;
    String clickThrough;

    public AdData(){

    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stored, but nothing in this class reads it back.
     */
    public final void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public final StaticResource getResource() {
        return resource;
    }

    public final void setResource(StaticResource resource) {
        this.resource = resource;
    }

    /**
     * There is no setter for altText, so it stays null unless package code assigns the field.
     */
    public final String getAltText() {
        return altText;
    }

    public final String getClickThrough() {
        return clickThrough;
    }

    public final void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }
}
