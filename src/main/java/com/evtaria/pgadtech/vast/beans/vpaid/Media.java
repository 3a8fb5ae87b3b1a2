/*
 * Holds an ad's media: a Tracking beacon list, an ad_parameters string and an array of Video
 * entries, each stored by reference without copying.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Media {
	
	private Tracking tracking;
	
	private String ad_parameters;
	
	private Video [] video;

	public Tracking getTracking ()
	{
	return tracking;
	}
	
	public void setTracking (Tracking tracking)
	{
	this.tracking = tracking;
	}
	
	public String getAd_parameters ()
	{
	return ad_parameters;
	}
	
	public void setAd_parameters (String ad_parameters)
	{
	this.ad_parameters = ad_parameters;
	}
	
	public Video[] getVideo()
	{
	return video;
	}
	
	public void setVideo(Video[] video)
	{
	this.video = video;
	}

	/**
	 * The fields are concatenated directly, so video prints as its default array string rather
	 * than its entries, and tracking, which has no toString of its own, prints as Object's default
	 * text.
	 */
	@Override
	public String toString()
	{
	return "ClassPojo [tracking = "+tracking+", ad_parameters = "+ad_parameters+", video = "+video+"]";
	}
}
