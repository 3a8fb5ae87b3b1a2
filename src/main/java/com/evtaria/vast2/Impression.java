package com.evtaria.vast2;

public final class Impression {
    /**
     * Stored as given, with no trimming or checks.
     */
    public String value;
}
