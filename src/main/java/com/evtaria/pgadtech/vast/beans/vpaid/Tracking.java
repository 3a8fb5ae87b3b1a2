/*
 * Wraps the beacon array used by Media; the getter returns the stored array itself, so edits
 * through it change this object.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Tracking {
	
	private BeaconElement [] beacon;

	public BeaconElement [] getBeacon ()
	{
	return beacon;
	}

	public void setBeacon (BeaconElement [] beacon)
	{
	this.beacon = beacon;
	}
	
}
