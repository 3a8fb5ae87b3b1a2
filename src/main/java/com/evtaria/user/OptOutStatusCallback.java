package com.evtaria.user;

public interface OptOutStatusCallback {
    enum OptOutStatus {
        OPT_OUT_TRUE, OPT_OUT_FALSE, OPT_OUT_UNKNOWN
    }

    void onStatus(OptOutStatus status);
}
