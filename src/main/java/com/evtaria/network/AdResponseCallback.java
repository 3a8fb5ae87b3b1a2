package com.evtaria.network;

import java.io.IOException;

/**
 * Hands a successful response's body on as text.
 */
public abstract class AdResponseCallback extends ResponseCallback {

    public abstract void onSuccess(String body);

    @Override
    public abstract void onFailure(HttpResponse response, Exception error);

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            onSuccess(readResponseBody(response));
        } catch (IOException e) {
            onFailure(response, e);
        }
    }
}
