package com.evtaria.vast2;

/**
 * Ad system name, set and read by direct field access; there are no accessors.
 */
public final class AdSystem {
    public String name;
}
