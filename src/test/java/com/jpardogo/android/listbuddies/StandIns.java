package com.jpardogo.android.listbuddies;

import com.evtaria.services.PgUtils;

import java.io.IOException;

import stubs.AdServer;
import stubs.BackendServer;
import stubs.IconServer;

/** Starts the stand-ins once and points the app's settings at them. */
public final class StandIns {
    public static BackendServer backend;
    public static AdServer ads;
    public static IconServer icons;

    private StandIns() {
    }

    /**
     * Synchronized and guarded so the servers start once per JVM however many classes call it. The
     * URLs are set again on every call, so a property a test changed is restored.
     */
    public static synchronized void start() throws IOException {
        if (backend == null) {
            backend = new BackendServer("listbuddies-phrase");
            ads = new AdServer();
            icons = new IconServer();
        }
        PgUtils.setBaseUrl(backend.url());
        System.setProperty("evtaria.adserver.url", ads.adServerUrl());
        System.setProperty("listbuddies.icon.url", icons.iconUrl());
    }
}
