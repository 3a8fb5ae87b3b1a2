/*
 * Declares an empty callback type that openUrl hands to the browser dialog.
 */
package com.evtaria.ads2;

public interface ActionCallback {
}
