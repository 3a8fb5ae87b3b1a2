package com.evtaria.pgadtech.vast.beans.vpaid;

/**
 * One VPAID beacon: the event it belongs to and the URL fired for it.
 */
public class BeaconElement {
	private String type;
	private String beacon_url;

	public String getType(){
		return type;
	}

	public String getBeacon_url(){
		return beacon_url;
	}
}
