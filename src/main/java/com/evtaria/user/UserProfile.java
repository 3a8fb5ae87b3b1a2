package com.evtaria.user;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's user: its ids, its login (client credentials, username, password), the access token
 * the backend gives at login and the advertising ids (pa ids) it logs in with.
 */
public final class UserProfile {

    public enum Type {
        DEVICE, PARTNER
    }

    private final Type type;
    private final String deviceId;
    private final String clientCredentials;
    private final String username;
    private final String password;
    private final List<Pair<String, String>> paIds = new ArrayList<>();
    private volatile String userId = "";
    private volatile String weakId = "";
    private volatile String accessToken;
    private volatile String syncMarker = "";

    public UserProfile(Type type, String deviceId, String clientCredentials, String username, String password) {
        this.type = type;
        this.deviceId = deviceId;
        this.clientCredentials = clientCredentials;
        this.username = username;
        this.password = password;
    }

    public Type getType() { return type; }
    public String getDeviceId() { return deviceId; }
    public String getClientCredentials() { return clientCredentials; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getUserId() { return userId; }
    public String getWeakId() { return weakId; }
    public String getAccessToken() { return accessToken; }
    public String getSyncMarker() { return syncMarker; }
    public List<Pair<String, String>> getPaIds() { return paIds; }

    /** The first pa id as (type, id), or null. */
    public Pair<String, String> getPrimaryPaId() {
        return paIds.isEmpty() ? null : paIds.get(0);
    }

    /** The second pa id as (type, id), or null. */
    public Pair<String, String> getAlternatePaId() {
        return paIds.size() < 2 ? null : paIds.get(1);
    }

    public void addPaId(String idType, String id) {
        paIds.add(Pair.create(idType, id));
    }

    /** Takes the session the backend answers a login with. */
    public void setSession(String userId, String weakId, String accessToken, String syncMarker) {
        this.userId = userId;
        this.weakId = weakId;
        this.accessToken = accessToken;
        this.syncMarker = syncMarker;
    }
}
