package com.evtaria.user;

public interface OptOutClient {
    void checkDeviceOptOut(String udid, OptOutStatusCallback callback);
}
