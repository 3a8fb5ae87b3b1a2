/*
 * Holds one Client_side timeout group; the setter stores the reference as given and the getter
 * returns that same object or null.
 */
package com.evtaria.pgadtech.vast.beans.vpaid;

public class Ados {
	
	private Client_side client_side;
	
	public void setClient_side(Client_side client_side){
		this.client_side = client_side;
	}
	
	public Client_side getClient_side(){
		return client_side;
	}
    
}
