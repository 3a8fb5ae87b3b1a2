package com.evtaria.network;

import java.io.IOException;

/**
 * Reports the connection first, then the body; a failure goes to {@link #onError}.
 */
public abstract class ResultCallback extends ResponseCallback {

    public abstract void onResponse(String content);

    public abstract void onError(HttpResponse response, Exception error);

    public void onConnected(HttpResponse response) {
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        // Runs before the body is read, and before any onError that the read may raise.
        onConnected(response);
        try {
            onResponse(readResponseBody(response));
        } catch (IOException e) {
            onError(response, e);
        }
    }

    @Override
    public final void onFailure(HttpResponse response, Exception error) {
        // Transport failures and body read failures both end in onError.
        onError(response, error);
    }
}
