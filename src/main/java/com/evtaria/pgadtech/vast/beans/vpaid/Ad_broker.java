/*
 * Holds five ad-broker settings whose names share the idod_ prefix: four Boolean flags and one
 * Integer count, each behind a plain getter and setter with no checks. Because the fields are
 * wrapper types, any of them stays null when unset, so readers must handle null rather than assume
 * false or zero.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Ad_broker {

	private Boolean idod_detect;
	/**
	 * This is the only count-valued field, and no bound is enforced, so zero or negative values
	 * are stored as given.
	 */
	private Integer idod_max_count;
	private Boolean idod_kill;
	private Boolean idod_disable_max;
	private Boolean idod_always_monetize;
	
	public void setIdod_detect(Boolean idod_detect) {
		this.idod_detect = idod_detect;
	}

	public Boolean getIdod_detect() {
		return idod_detect;
	}

	public void setIdod_max_count(Integer idod_max_count) {
		this.idod_max_count = idod_max_count;
	}

	public Integer getIdod_max_count() {
		return idod_max_count;
	}

	public void setIdod_kill(Boolean idod_kill) {
		this.idod_kill = idod_kill;
	}

	public Boolean getIdod_kill() {
		return idod_kill;
	}

	public void setIdod_disable_max(Boolean idod_disable_max) {
		this.idod_disable_max = idod_disable_max;
	}

	public Boolean getIdod_disable_max() {
		return idod_disable_max;
	}

	public void setIdod_always_monetize(Boolean idod_always_monetize) {
		this.idod_always_monetize = idod_always_monetize;
	}

	public Boolean getIdod_always_monetize() {
		return idod_always_monetize;
	}
}
