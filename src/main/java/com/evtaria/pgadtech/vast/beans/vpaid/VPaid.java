/*
 * Root bean of the package. One VPaid holds an ad's id, title, page and referrer URLs, bundle and
 * channel ids, its Media, a Skipit setting, a Third_party_tracking block and a Client_playback
 * tree. Data is linked only by reference: the caller fills the nested objects and reads them back
 * through chained getters, for example getMedia().getVideo() for the playable files. Fields typed
 * Object or Object[] carry values whose structure is not fixed here, so callers must check the
 * runtime type before casting.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class VPaid{
	private Skipit skipit;
	private String ad_id;
	/**
	 * Typed Object[] so entries of any kind are accepted; getAd_system returns the same array
	 * instance that was set.
	 */
	private Object[] ad_system;
	private String title;
	private String referrer;
	private Media media;
	private String bundle_id;
	/**
	 * safety and inventory_class are plain Object, so null, a string or a nested structure are all
	 * stored unchanged.
	 */
	private Object safety;
	private Object[] display;
	private Object inventory_class;
	/**
	 * This is separate from the Third_party_tracking inside Client_playback's Playback_conf, so
	 * setting one does not update the other.
	 */
	private Third_party_tracking third_party_tracking;
	private String page_url;
	private String channel_id;
	private Client_playback client_playback;
	
	public void setChannel_id(String channel_id){
		this.channel_id = channel_id;
	}
	public String getChannel_id(){
		return channel_id;
	}
	
	public void setPage_url(String page_url){
		this.page_url = page_url;
	}
	public String getPage_url(){
		return page_url;
	}
	
	public void setThird_party_tracking(Third_party_tracking third_party_tracking){
		this.third_party_tracking = third_party_tracking;
	}
	public Third_party_tracking getThird_party_tracking(){
		return third_party_tracking;
	}
	
	public void setClient_playback(Client_playback client_playback){
		this.client_playback = client_playback;
	}
	public Client_playback getClient_playback(){
		return client_playback;
	}
	
	public void setInventory_class(Object inventory_class){
		this.inventory_class = inventory_class;
	}
	public Object getInventory_class(){
		return inventory_class;
	}
	
	public void setBundle_id(String bundle_id){
		this.bundle_id = bundle_id;
	}
	public String getBundle_id(){
		return bundle_id;
	}
	
	public void setSafety(Object safety){
		this.safety = safety;
	}
	public Object getSafety(){
		return safety;
	}
	
	public void setDisplay(Object[] display){
		this.display = display;
	}
	public Object[] getDisplay(){
		return display;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return title;
	}
	
	public void setReferrer(String referrer){
		this.referrer = referrer;
	}
	public String getReferrer(){
		return referrer;
	}
	
	public void setAd_id(String ad_id){
		this.ad_id = ad_id;
	}
	public String getAd_id(){
		return ad_id;
	}
	
	public void setAd_system(Object[] ad_system){
		this.ad_system = ad_system;
	}
	public Object[] getAd_system(){
		return ad_system;
	}
	
	public void setMedia(Media media){
		this.media = media;
	}
	public Media getMedia(){
		return media;
	}
	
	public void setSkipit(Skipit skipit){
		this.skipit = skipit;
	}
	public Skipit getSkipit(){
		return skipit;
	}
}
