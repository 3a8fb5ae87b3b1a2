package com.pgadtech.mraid.org.evtaria;

public interface MraidInterstitialListener {
    void interstitialLoaded();

    void interstitialClosed();
}
