package com.evtaria.pgadtech.vast.beans.vpaid;

/**
 * A VPAID ad's media file text and its AdParameters text, as the VAST document gives them.
 */
public class VPAIDResponse {
	public final String mediaFiles;
	public final String adParameters;

	public VPAIDResponse(String mediaFiles, String adParameters) {
		this.mediaFiles = mediaFiles;
		this.adParameters = adParameters;
	}
}
