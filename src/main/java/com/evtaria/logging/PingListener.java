/*
 * Callbacks that report whether a ping was sent or failed, with error details.
 */
package com.evtaria.logging;

public interface PingListener {
    void onPingSent();

    void onPingFailed(int errorCode, String errorMessage);
}
