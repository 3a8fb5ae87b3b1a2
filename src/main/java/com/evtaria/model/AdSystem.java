/*
 * Carries a single public string value, with no checks.
 */
package com.evtaria.model;

public final class AdSystem {
    public String value;
}
