/*
 * Pairs the per-provider detail objects that sit under Third_party_tracking, a
 * Double_verify_noscript and a Moat; either may be null when that provider is absent.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Providers {
	
	private Double_verify_noscript double_verify_noscript;
	private Moat moat;
	
	public void setDouble_verify_noscript(Double_verify_noscript double_verify_noscript){
		this.double_verify_noscript = double_verify_noscript;
	}
	public Double_verify_noscript getDouble_verify_noscript(){
		return double_verify_noscript;
	}
	
	public void setMoat(Moat moat){
		this.moat = moat;
	}
	public Moat getMoat(){
		return moat;
	}
	
}
