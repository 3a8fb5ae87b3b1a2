/*
 * Wraps a single Outstream settings object for an ad unit; the reference is stored and returned
 * unchanged and may be null.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Ad_unit {

	private Outstream outstream;
	
	public void setOutstream(Outstream outstream) {
		this.outstream = outstream;
	}
	
	public Outstream getOutstream() {
		return outstream;
	}
	
}
