package com.pgadtech.mraid.org.evtaria;

public interface NativeFeatureListener {
    void onTrackingEvent(String url);

    void onRedirect(String url);

    void onSms(String url);

    void onCalendarEvent(String url);

    void onOpenApp(String url);

    void onStorePicture(String url);
}
