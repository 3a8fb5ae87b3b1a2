package com.evtaria.vast2;

import java.util.ArrayList;
import java.util.List;

public final class Ad2 {
    String adTitle;
    String description;
    String advertiser;
    com.evtaria.vast2.AdSystem adSystem;
    List<com.evtaria.vast2.Impression> extensions;
    /**
     * Starts empty. AdConfig walks this list for every registered ad, so a null set here fails
     * there.
     */
    List<Creative> adContainers = new ArrayList<>();

    public final void setAdSystem(com.evtaria.vast2.AdSystem adSystem) {
        this.adSystem = adSystem;
    }

    public final void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public final List<com.evtaria.vast2.Impression> getExtensions() {
        return extensions;
    }

    public final void setExtensions(List<Impression> extensions) {
        this.extensions = extensions;
    }

    public final List<com.evtaria.vast2.Creative> getAdContainers() {
        return adContainers;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public final void setAdContainers(List<Creative> adContainers) {
        this.adContainers = adContainers;
    }
}
