/*
 * Callback for playback progress, given as a percentage.
 */
package com.evtaria.model;

public interface PlayerEvents {
    void onProgress(int percentage);
}
