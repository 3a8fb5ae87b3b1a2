/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.evtaria.ads;

public interface AdCallback {
}
