package com.evtaria.user.device;

/**
 * Why device info is sent again.
 */
public enum DeviceInfoReason {
    SCHEDULED, WIFI_SSID_CHANGE
}
