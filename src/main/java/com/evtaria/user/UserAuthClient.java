package com.evtaria.user;

import com.evtaria.api.PGException;
import com.evtaria.network.ResponseCallback;

import java.io.IOException;

public interface UserAuthClient {
    void login(UserProfile user, ResponseCallback callback) throws PGException, IOException;

    void fetchUserAuthStatus(UserProfile user, ResponseCallback callback);
}
