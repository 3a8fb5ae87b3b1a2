/*
 * Groups client playback settings: three nested beans (Ad_broker, Ad_unit and Ados), a
 * Playback_conf holding tracking settings, channel and publisher strings, and an Integer skin
 * value. VPaid holds this object, and it links most of the other beans in the package, so one
 * VPaid reaches them through chains such as getClient_playback().getAdos().getClient_side(). Each
 * accessor only stores or returns a reference, so nested objects are shared rather than copied,
 * and any of them may be null.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Client_playback {

	private Ad_broker ad_broker;
	private Ad_unit ad_unit;
	private Ados ados;
	private String channel_name;
	/**
	 * This is an Integer rather than a flag, so any number, or null, is kept as given.
	 */
	private Integer custom_skin;
	private Playback_conf playback_conf;
	private String publisher_name;
	/**
	 * The identifier is kept as a String, so leading zeros or non-numeric values survive
	 * unchanged.
	 */
	private String publisher_id;
	
	public void setAd_broker(Ad_broker ad_broker){
		this.ad_broker = ad_broker;
	}
	public Ad_broker getAd_broker(){
		return ad_broker;
	}
	
	public void setAdos(Ados ados){
		this.ados = ados;
	}
	public Ados getAdos(){
		return ados;
	}
	
	public void setAd_unit(Ad_unit ad_unit){
		this.ad_unit = ad_unit;
	}
	public Ad_unit getAd_unit(){
		return ad_unit;
	}
	
	public void setPlayback_conf(Playback_conf playback_conf){
		this.playback_conf = playback_conf;
	}
	public Playback_conf getPlayback_conf(){
		return playback_conf;
	}
	
	public void setChannel_name(String channel_name){
		this.channel_name = channel_name;
	}
	public String getChannel_name(){
		return channel_name;
	}
	
	public void setCustom_skin(Integer custom_skin){
		this.custom_skin = custom_skin;
	}
	public Integer getCustom_skin(){
		return custom_skin;
	}
	
	public void setPublisher_name(String publisher_name){
		this.publisher_name = publisher_name;
	}
	public String getPublisher_name(){
		return publisher_name;
	}
	
	public void setPublisher_id(String publisher_id){
		this.publisher_id = publisher_id;
	}
	public String getPublisher_id(){
		return publisher_id;
	}
	
}
