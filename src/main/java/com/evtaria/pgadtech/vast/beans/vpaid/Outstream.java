/*
 * Holds two Integer retry settings for outstream playback and is reached via Ad_unit; no unit or
 * bound is checked, and null means unset.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Outstream {

	private Integer retry_timeout;
	private Integer retry_interval;
	
	public void setRetry_timeout(Integer retry_timeout){
		this.retry_timeout = retry_timeout;
	}
	
	public Integer getRetry_timeout(){
		return retry_timeout;
	}
	
	public void setRetry_interval(Integer retry_interval){
		this.retry_interval = retry_interval;
	}
	
	public Integer getRetry_interval(){
		return retry_interval;
	}
	
}
