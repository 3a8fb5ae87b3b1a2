/*
 * Groups one response's ads with its wrapper flag, version, VPAID response, JavaScript VPAID flag
 * and caching flag.
 */
package com.evtaria.model;

import com.evtaria.pgadtech.vast.beans.vpaid.VPAIDResponse;

import java.util.ArrayList;

/**
 * provides one or more ad
 */
public final class AdResponse {
    public boolean wrapper;
    public String version;
    public ArrayList<Ad> ads = new ArrayList<>();
    public VPAIDResponse vpaidResponse;
    public boolean jsVpaid;
    public boolean cachingDisabled;
}
