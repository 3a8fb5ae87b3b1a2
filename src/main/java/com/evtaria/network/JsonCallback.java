package com.evtaria.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Hands a successful response's body on as a JSON object.
 */
public abstract class JsonCallback extends ResponseCallback {

    public abstract void onSuccess(JSONObject json);

    @Override
    public abstract void onFailure(HttpResponse response, Exception error);

    @Override
    public final void onSuccess(HttpResponse response) {
        try {
            // An empty or non-object body raises JSONException, which goes to onFailure just like
            // a read error.
            onSuccess(new JSONObject(readResponseBody(response)));
        } catch (IOException | JSONException e) {
            onFailure(response, e);
        }
    }
}
