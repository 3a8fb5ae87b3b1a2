package com.evtaria.mraid;

import android.content.Context;

import java.util.ArrayList;

/**
 * The MRAID features that an ad view offers its creative.
 */
public final class SupportedFeatures {
    final Context context;
    private final ArrayList<String> features;

    public SupportedFeatures(Context context, ArrayList<String> features) {
        this.context = context;
        this.features = features;
    }

    /**
     * Exact, case-sensitive match through String.equals; features must be non-null.
     */
    public boolean isSupported(String feature) {
        return features.contains(feature);
    }
}
