/*
 * Holds an inline ad's title, description, advertiser, error text, ad system, impressions and
 * creatives, filled through setters.
 */
package com.evtaria.model;

import java.util.ArrayList;
import java.util.List;

public final class InLine {
    String adTitle;
    String description;
    String advertiser;
    String error;
    AdSystem adSystem;
    /**
     * Impressions are stored in extensions and returned by getImpressions; the list is null until
     * setImpressions runs.
     */
    List<Impression> extensions;
    /**
     * Starts as an empty list, so getCreatives returns null only after setCreatives is given null.
     */
    List<Creative> adContainers = new ArrayList<>();

    public final void setAdSystem(AdSystem adSystem) {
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

    public final void setError(String error) {
        this.error = error;
    }

    public final List<Impression> getImpressions() {
        return extensions;
    }

    public final void setImpressions(List<Impression> extensions) {
        this.extensions = extensions;
    }

    public final List<Creative> getCreatives() {
        return adContainers;
    }

    public final void setCreatives(List<Creative> adContainers) {
        this.adContainers = adContainers;
    }
}
