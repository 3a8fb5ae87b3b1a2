package com.evtaria.util;

/**
 * Messages the SDK hands to its listeners.
 */
public final class ErrorMessages {
    public final String noAdError = "No ad available";
}
