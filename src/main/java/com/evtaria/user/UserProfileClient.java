package com.evtaria.user;

import com.evtaria.network.ResponseCallback;

public interface UserProfileClient {
    void fetchUserProfile(UserProfile user, ResponseCallback callback);
}
