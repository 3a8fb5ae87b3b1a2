package com.evtaria.model;

import java.util.ArrayList;

/**
 * One static, mutable list shared by the whole process; nothing here synchronizes access to it.
 */
public final class AdRegistry {
    /**
     * Starts empty; each new VAST ad starts a new list of its wrappers, where AdConfig looks up
     * tracking urls.
     */
    public static ArrayList<Ad> ADS = new ArrayList<>();
}
