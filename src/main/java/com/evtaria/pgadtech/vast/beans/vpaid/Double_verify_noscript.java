/*
 * Describes one noscript verification beacon: its type, beacon URL, id, a unique string and a
 * nested Parameters object with its key values. Providers holds one instance of this class. All
 * scalar values are Strings stored as given, so no URL or id format is checked.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Double_verify_noscript {

	private String type;
	private String beacon_url;
	private String id;
	private Parameters parameters;
	private String unique;
	
	public void setType(String type){
		this.type = type;
	}
	public String getType(){
		return type;
	}
	public void setBeacon_url(String beacon_url){
		this.beacon_url = beacon_url;
	}
	public String getBeacon_url(){
		return beacon_url;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return id;
	}
	public void setParameters(Parameters parameters){
		this.parameters = parameters;
	}
	public Parameters getParameters(){
		return parameters;
	}
	public void setUnique(String unique){
		this.unique = unique;
	}
	public String getUnique(){
		return unique;
	}
	
}
