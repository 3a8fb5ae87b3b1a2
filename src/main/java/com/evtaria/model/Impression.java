/*
 * Carries one impression URL in a public field.
 */
package com.evtaria.model;

public final class Impression {
    public String url;
}
