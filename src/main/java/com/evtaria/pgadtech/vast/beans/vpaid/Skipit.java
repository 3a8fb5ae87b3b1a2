/*
 * Holds the skip setting as an Integer enabled value rather than a Boolean, so any number, or
 * null, is stored.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Skipit {

	private Integer enabled;
	
	public void setEnabled(Integer enabled){
		this.enabled = enabled;
	}
	public Integer getEnabled(){
		return enabled;
	}
	
}
