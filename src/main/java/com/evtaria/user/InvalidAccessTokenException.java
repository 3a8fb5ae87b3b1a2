package com.evtaria.user;

/**
 * The user has no access token, or the backend refused it.
 */
public class InvalidAccessTokenException extends Exception {
    public InvalidAccessTokenException() {
        super("Invalid access token");
    }
}
