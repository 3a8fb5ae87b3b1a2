/*
 * Holds the string key values attached to a Double_verify_noscript beacon: four numbered level
 * fields, a partner code, a channel id, an impression id and a slicer value. Every field is a
 * String stored without checks or trimming, so an empty string and null remain distinct. The
 * accessors appear in a different order from the field declarations, which has no effect on
 * behavior.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Parameters {

	/**
	 * level1 through level4 are independent fields, so setting one does not fill or clear the
	 * others.
	 */
	private String level1;
	private String zmoatimpressionid;
	private String level2;
	private String partnercode;
	private String level3;
	private String dvp_channelid;
	private String level4;
	private String slicer1;
	
	public void setSlicer1(String slicer1){
		this.slicer1 = slicer1;
	}
	public String getSlicer1(){
		return slicer1;
	}
	public void setLevel4(String level4){
		this.level4 = level4;
	}
	public String getLevel4(){
		return level4;
	}
	public void setLevel3(String level3){
		this.level3 = level3;
	}
	public String getLevel3(){
		return level3;
	}
	public void setZmoatimpressionid(String zmoatimpressionid){
		this.zmoatimpressionid = zmoatimpressionid;
	}
	public String getZmoatimpressionid(){
		return zmoatimpressionid;
	}
	public void setLevel2(String level2){
		this.level2 = level2;
	}
	public String getLevel2(){
		return level2;
	}
	public void setLevel1(String level1){
		this.level1 = level1;
	}
	public String getLevel1(){
		return level1;
	}
	public void setPartnercode(String partnercode){
		this.partnercode = partnercode;
	}
	public String getPartnercode(){
		return partnercode;
	}
	public void setDvp_channelid(String dvp_channelid){
		this.dvp_channelid = dvp_channelid;
	}
	public String getDvp_channelid(){
		return dvp_channelid;
	}
	
}
