/*
 * Reports each ping outcome to the shared logger under the "Pinger" tag.
 */
package com.evtaria.logging;

import com.evtaria.pgfoundation.util.Logger;

final class PingLogListener implements PingListener {
    final Pinger pinger;

    PingLogListener(Pinger pinger) {
        this.pinger = pinger; 
    }
    
    public final void onPingSent() {
        Logger.INSTANCE.debug("Pinger", "Ping sent");
    }

    public final void onPingFailed(int errorCode, String errorMessage) {
        // The error code and message are not included in the logged text.
        Logger.INSTANCE.error("Pinger", "Ping failed");
    }
}
