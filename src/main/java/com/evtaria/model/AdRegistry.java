package com.evtaria.model;

import java.util.ArrayList;

public final class AdRegistry {
    /**
     * Starts null and must be assigned before AdConfig looks up tracking urls in ads.
     */
    public static ArrayList<Ad> ADS = new ArrayList<>();
}
