/*
 * Carries three Integer timeouts (feed, load and total) and is reached through Ados. No unit is
 * stated and no relation among them is enforced, so a total smaller than feed or load is stored as
 * given, and null marks an unset value.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Client_side {
	
	private Integer feed_timeout;
	private Integer load_timeout;
	private Integer total_timeout;
	
	public void setFeed_timeout(Integer feed_timeout){
		this.feed_timeout = feed_timeout;
	}
	
	public Integer getFeed_timeout(){
		return feed_timeout;
	}
	
	public void setLoad_timeout(Integer load_timeout){
		this.load_timeout = load_timeout;
	}
	
	public Integer getLoad_timeout(){
		return load_timeout;
	}
	
	public void setTotal_timeout(Integer total_timeout){
		this.total_timeout = total_timeout;
	}
	
	public Integer getTotal_timeout(){
		return total_timeout;
	}
}
