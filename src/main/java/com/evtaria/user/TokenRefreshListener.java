package com.evtaria.user;

public interface TokenRefreshListener {
    void refreshToken(UserProfile user);
}
