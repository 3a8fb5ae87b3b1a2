/*
 * Holds an enabled flag and an orientation code, and maps orientation names to those codes.
 */
package com.evtaria.orientation;

import java.util.Arrays;
import java.util.List;

/**
 * Screen orientation preferences.
 */
public final class ScreenOrientation {

    public boolean enabled = true;
    // 0 = portrait, 1 = landscape, 2 = none
    public int orientation = 2;

    /**
     * Matching is case-sensitive: "landscape" gives 1, while "Landscape", null or any unknown name
     * gives 2.
     */
    public static int parseOrientation(String orientation) {
        final List<String> list = Arrays.asList("portrait", "landscape", "none");
        final int parsedValue = list.indexOf(orientation);
        return parsedValue == -1 ? 2 : parsedValue;
    }

}
