/*
 * Pairs one tracking event name with its list of URLs.
 */
package com.evtaria.model;

import java.util.ArrayList;

public final class Tracking {
    public String event;
    public ArrayList<String> urls;
}
