package com.evtaria.settings;

import com.evtaria.network.JsonCallback;

public interface SettingsFetcher {
    void fetchSettings(JsonCallback callback);
}
