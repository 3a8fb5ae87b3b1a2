/*
 * Records which third-party tracking vendors apply: five Boolean flags, a double_verify String,
 * and a Providers object with detail beans for two of them. VPaid and Playback_conf each hold
 * their own reference of this type, so these settings can appear at two levels. A true flag and
 * its matching Providers entry are set separately, and nothing keeps them in step.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Third_party_tracking {

	private Boolean moat;
	private Boolean double_verify_noscript;
	private Boolean tlm100;
	private Boolean integral;
	private Boolean whiteops;
	/**
	 * Unlike the neighbouring flags, this field is a String, so its value is not limited to true
	 * or false.
	 */
	private String double_verify;
	private Providers providers;
	
	public void setMoat(Boolean moat){
		this.moat = moat;
	}
	public Boolean getMoat(){
		return moat;
	}
	
	public void setProviders(Providers providers){
		this.providers = providers;
	}
	public Providers getProviders(){
		return providers;
	}
	
	public void setDouble_verify_noscript(Boolean double_verify_noscript){
		this.double_verify_noscript = double_verify_noscript;
	}
	public Boolean getDouble_verify_noscript(){
		return double_verify_noscript;
	}
	
	public void setTlm100(Boolean tlm100){
		this.tlm100 = tlm100;
	}
	public Boolean getTlm100(){
		return tlm100;
	}
	
	public void setIntegral(Boolean integral){
		this.integral = integral;
	}
	public Boolean getIntegral(){
		return integral;
	}
	
	public void setWhiteops(Boolean whiteops){
		this.whiteops = whiteops;
	}
	public Boolean getWhiteops(){
		return whiteops;
	}
	
	public void setDouble_verify(String double_verify){
		this.double_verify = double_verify;
	}
	public String getDouble_verify(){
		return double_verify;
	}
	
}
