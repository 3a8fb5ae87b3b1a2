/*
 * Holds playback settings: min_volume and release_track as unparsed Strings, plus a
 * Third_party_tracking object for verification vendors. Any numeric meaning of min_volume is left
 * to the caller to parse.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Playback_conf {

	private String min_volume;
	private String release_track;
	private Third_party_tracking third_party_tracking;
	
	public void setThird_party_tracking(Third_party_tracking third_party_tracking){
		this.third_party_tracking = third_party_tracking;
	}
	public Third_party_tracking getThird_party_tracking(){
		return third_party_tracking;
	}
	
	public void setRelease_track(String release_track){
		this.release_track = release_track;
	}
	public String getRelease_track(){
		return release_track;
	}
	
	public void setMin_volume(String min_volume){
		this.min_volume = min_volume;
	}
	public String getMin_volume(){
		return min_volume;
	}
	
}
