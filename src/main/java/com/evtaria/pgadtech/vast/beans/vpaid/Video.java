/*
 * Describes one playable media file inside Media: its URLs, id, MIME type, API framework, size,
 * bitrate, playtime and scaling options. Every value, including width, height, bitrate and
 * playtime, is a String, so numeric parsing and validation fall to the caller, and a value such as
 * 640 stays the text "640". scalable and maintain_aspect_ratio are also Strings, so whatever the
 * caller stores is kept as is rather than reduced to true or false.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Video {

	private String page_url;
	/**
	 * source_uri and source_uri_external are separate fields; neither is derived from the other or
	 * from media_url.
	 */
	private String source_uri;
	private String media_url;
	private String width;
	private String media_id;
	private String api_framework;
	private String vpi;
	private String height;
	private String mime_type;
	/**
	 * The setter keeps the caller's array instance and the getter returns it, so later edits to
	 * the array show through this object.
	 */
	private String[] transcoding;
	private String scalable;
	private String maintain_aspect_ratio;
	private String bitrate;
	private String source_uri_external;
	private String playtime;

	public String getPage_url (){
	return page_url;
	}
	
	public void setPage_url (String page_url){
	this.page_url = page_url;
	}
	
	
	public String getSource_uri (){
	return source_uri;
	}
	
	public void setSource_uri (String source_uri){
	this.source_uri = source_uri;
	}
	
	
	public String getMedia_url (){
	return media_url;
	}
	
	public void setMedia_url (String media_url){
	this.media_url = media_url;
	}
	
	
	public String getWidth (){
	return width;
	}
	
	public void setWidth (String width){
	this.width = width;
	}
	
	
	public String getMedia_id (){
	return media_id;
	}
	
	public void setMedia_id (String media_id){
	this.media_id = media_id;
	}
	
	
	public String getApi_framework (){
	return api_framework;
	}
	
	public void setApi_framework (String api_framework){
	this.api_framework = api_framework;
	}
	
	
	public String getVpi (){
	return vpi;
	}
	
	public void setVpi (String vpi){
	this.vpi = vpi;
	}
	
	
	public String getHeight (){
	return height;
	}
	
	public void setHeight (String height){
	this.height = height;
	}
	
	
	public String getMime_type (){
	return mime_type;
	}
	
	public void setMime_type (String mime_type){
	this.mime_type = mime_type;
	}
	
	
	public String [] getTranscoding (){
	return transcoding;
	}
	
	public void setTranscoding (String [] transcoding){
	this.transcoding = transcoding;
	}
	
	
	public String getScalable (){
	return scalable;
	}
	
	public void setScalable (String scalable){
	this.scalable = scalable;
	}
	
	
	public String getMaintain_aspect_ratio (){
	return maintain_aspect_ratio;
	}
	
	public void setMaintain_aspect_ratio (String maintain_aspect_ratio){
	this.maintain_aspect_ratio = maintain_aspect_ratio;
	}
	
	
	public String getBitrate (){
	return bitrate;
	}
	
	public void setBitrate (String bitrate){
	this.bitrate = bitrate;
	}
	
	
	public String getSource_uri_external (){
	return source_uri_external;
	}
	
	public void setSource_uri_external (String source_uri_external){
	this.source_uri_external = source_uri_external;
	}
	
	
	public String getPlaytime (){
	return playtime;
	}
	
	public void setPlaytime (String playtime){
	this.playtime = playtime;
	}
	
	
	/**
	 * Builds a one-line dump of all fifteen fields in declaration order; null fields print as
	 * null, and transcoding prints as the default array string rather than its elements.
	 */
	@Override
	public String toString(){
	return "ClassPojo [page_url = "+page_url+", source_uri = "+source_uri+", media_url = "+media_url+", width = "+width+", media_id = "+media_id+", api_framework = "+api_framework+", vpi = "+vpi+", height = "+height+", mime_type = "+mime_type+", transcoding = "+transcoding+", scalable = "+scalable+", maintain_aspect_ratio = "+maintain_aspect_ratio+", bitrate = "+bitrate+", source_uri_external = "+source_uri_external+", playtime = "+playtime+"]";
	}

}
