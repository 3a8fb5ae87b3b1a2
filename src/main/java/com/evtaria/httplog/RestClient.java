/*
 * RestClient is the HTTP client for one backend, reached at baseUrl plus "/evtaria". It logs users
 * in, posts event batches and empty pings, fetches the profile, auth status and settings, and
 * checks device opt-out. Each call builds its URL with buildUrl and stamps version headers with
 * addVersionHeaders. It then wraps the request in an HttpPromise and enqueues it on the shared
 * RequestQueue, and results come back only through the caller's callback. Every call except login
 * and checkDeviceOptOut reads the access token from the user stored by setUser, so setUser must
 * come first or those calls fail with InvalidAccessTokenException.
 */
package com.evtaria.httplog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evtaria.api.PGException;
import com.evtaria.logging.EventSender;
import com.evtaria.logging.PingListener;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.FormBuilder;
import com.evtaria.network.HttpPromise;
import com.evtaria.network.HttpRequest;
import com.evtaria.network.HttpResponse;
import com.evtaria.network.JsonCallback;
import com.evtaria.network.RequestQueue;
import com.evtaria.network.ResponseCallback;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.services.PgUtils;
import com.evtaria.settings.SettingsFetcher;
import com.evtaria.user.InvalidAccessTokenException;
import com.evtaria.user.OptOutStatusCallback;
import com.evtaria.user.OptOutClient;
import com.evtaria.user.TokenRefreshListener;
import com.evtaria.user.UserAuthClient;
import com.evtaria.user.UserProfile;
import com.evtaria.user.UserProfileClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves five client interfaces. The final fields context and baseUrl are fixed at
 * construction, while user and tokenRefreshListener can be swapped at any time through setters
 * with no synchronization.
 */
public final class RestClient implements EventSender, SettingsFetcher, UserAuthClient, UserProfileClient,
OptOutClient {
    private static final String TAG = "RestClient";

    /**
     * Read only in login, to get the application package name for partner accounts.
     */
    private final Context context;
    private final String baseUrl;
    /**
     * Supplies the access token for events, pings, settings, profile and auth status; it is null
     * until setUser is called.
     */
    private UserProfile user;
    /**
     * Consulted only by the executeRequest path when the server reports an expired token.
     */
    private TokenRefreshListener tokenRefreshListener;

    public RestClient(final Context context, final String hostUrl) {
        this.context = context;
        this.baseUrl = hostUrl;
    }

    /**
     * Form-encodes client credentials, username, password and grant_type=password, then posts them
     * to /userlogin through executeRequest. It uses the user argument, not the stored user, and
     * does not store it. Exceptions while building or enqueueing are passed to callback.onFailure
     * with a null response instead of being thrown.
     */
    @Override
    public final void login(final UserProfile user, final ResponseCallback callback) throws PGException,
            IOException {
        // params from user profile: username, password, credentials
        final FormBuilder params = new FormBuilder();
        final Pair<String, String> credentialsPair;
        String credentials = user.getClientCredentials();
        // Splits at the first colon only: "abc:d:e" gives id "abc" and secret "d:e", and ":" gives
        // an empty id and an empty secret.
        int spacerIndex = credentials.indexOf(':');
        if (spacerIndex >= 0) {
            String clientId = credentials.substring(0, spacerIndex);
            String clientSecret = credentials.substring(spacerIndex + 1);
            credentialsPair = Pair.create(clientId, clientSecret);
        } else {
            // no separator: the whole string is the client id, the secret stays empty
            credentialsPair = Pair.create(credentials, "");
        }

        params.add("client_id", credentialsPair.first)
                .add("client_secret", credentialsPair.second)
                .add("username", user.getUsername())
                .add("password", user.getPassword())
                .add("grant_type", "password");

        // Partner accounts also send the app's package name and a fixed os value.
        if (UserProfile.Type.PARTNER.equals(user.getType())) {
            final String packageName = context.getApplicationContext().getPackageName();
            params.add("bundle_id", packageName);
            params.add("os", "Android");
        }

        // The pair's first element is the id type and second is the id value, hence the crossed
        // order in the add calls.
        Pair<String, String> puid = user.getPrimaryPaId();
        if (puid != null) {
            params.add("pa_id", puid.second).add("pa_id_type", puid.first);
        }
        // The alternate id is sent only when more than one id is listed, and even then only if
        // getAlternatePaId returns non-null.
        if (user.getPaIds().size() > 1) {
            puid = user.getAlternatePaId();
            if (puid != null) {
                params.add("alternate_pa_id", puid.second).add("alternate_pa_id_type", puid.first);
            }
        }

        // Declared outside the try so the catch can log it; it stays null when buildUrl itself
        // throws.
        URL url = null;
        try {
            url = buildUrl("/userlogin");
            HttpRequest request = HttpRequest.postRequest(url,
                    "application/x-www-form-urlencoded;charset=UTF-8", params.toBytes());
            addVersionHeaders(request);
            executeRequest(request, callback);
        } catch (Exception e) {
            Logger.INSTANCE.error(TAG, "Error executing request URL:" + ((url != null) ? url.toString() : null));
            callback.onFailure(null, e);
        }
    }

    /**
     * Serializes the events into a JSON array and posts it to /events/2.0 with the token in the
     * query. The promise is enqueued directly rather than through executeRequest, so an expired
     * token does not trigger tokenRefreshListener here. The listener, if non-null, hears
     * onPingSent or onPingFailed.
     */
    @Override
    public final void send(List<JSONObject> events, final PingListener listener) {
        Logger.INSTANCE.info(TAG, "RestClient sendEvents called for events " + events);
        final JsonCallback callback = new JsonCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                Logger.INSTANCE.debug(TAG, "RestClient sendEvents onSuccess response " + response);
                if (listener != null) {
                    listener.onPingSent();
                }
            }

            @Override
            public void onFailure(final HttpResponse response, final Exception e) {
                Logger.INSTANCE.debug(TAG, "RestClient sendEvents onFailure e: " + ((e != null) ? e.getMessage() : null));
                if (listener != null) {
                    // -1 marks failures with no HTTP response, such as a missing token or a bad
                    // URL.
                    listener.onPingFailed((response != null) ? response.getStatusCode() : -1,
                            (e != null) ? e.getMessage() : null);
                }
            }
        };

        // An empty list sends a zero-length body, not "[]"; sendPing is the call that sends "[]".
        byte[] content = new byte[0];
        if (!events.isEmpty()) {
            JSONArray array = new JSONArray(events);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            content = array.toString().getBytes();
        }

        Logger.INSTANCE.info(TAG, "RestClient sendEvents content length " + content.length);

        String accessToken = getAccessToken();
        // With no token the listener gets onPingFailed(-1, ...) at once and nothing is sent.
        if (TextUtils.isEmpty(accessToken)) {
            callback.onFailure(null, new InvalidAccessTokenException());
        } else {
            URL url = null;
            try {
                url = buildUrl("/events/2.0?access_token=" + accessToken);
                // the query carries the access token, so it is left out of the log
                Logger.INSTANCE.debug(TAG, "RestClient sendEvents url "
                        + url.getProtocol() + "://" + url.getAuthority() + url.getPath());
                HttpRequest request = HttpRequest.postRequest(url, "application/json", content);
                addVersionHeaders(request);
                RequestQueue requestQueue = RequestQueue.getInstance();
                HttpPromise promise = new HttpPromise(request, callback);
                requestQueue.enqueue(promise);
            } catch (MalformedURLException mue) {
                Logger.INSTANCE.debug(TAG, "RestClient sendEvents MalformedURLException " + url);
                callback.onFailure(null, mue);
                Logger.INSTANCE.debug(TAG, "API url ex " + mue.toString());
            } catch (Exception e) {
                Logger.INSTANCE.debug(TAG, "RestClient sendEvents Exception " + e.getMessage());
                callback.onFailure(null, e);
            }
        }
    }

    /**
     * Ignores a null request. The app version header is added only when non-empty, and the SDK
     * version header is always added.
     */
    private static void addVersionHeaders(HttpRequest request) {
        if (request != null) {
            String appVersion = PgUtils.getVersionCode();
            if (!TextUtils.isEmpty(appVersion)) {
                request.putHeader("X-PG-APP-VERSION", appVersion);
            }
            request.putHeader("X-PG-SDK-VERSION", PgUtils.getSdkVersion());
        }
    }

    /**
     * Same flow as send, but the body is always the two-byte "[]", so the server receives an empty
     * event batch on the same endpoint; the log line reports a length of 2.
     */
    public final void sendPing(final PingListener listener) {
        Logger.INSTANCE.info(TAG, "RestClient send ping");
        final JsonCallback callback = new JsonCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                Logger.INSTANCE.debug(TAG, "RestClient ping onSuccess response " + response);
                if (listener != null) {
                    listener.onPingSent();
                }
            }

            @Override
            public void onFailure(final HttpResponse response, final Exception e) {
                Logger.INSTANCE.debug(TAG, "RestClient ping onFailure e: " + (e != null ? e.getMessage() : null));
                if (listener != null) {
                    listener.onPingFailed(response != null ? response.getStatusCode() : -1,
                            e != null ? e.getMessage() : null);
                }
            }
        };

        // An empty JSONArray serializes to "[]".
        JSONArray array = new JSONArray();
        byte[] content = array.toString().getBytes();

        Logger.INSTANCE.info(TAG, "RestClient sendEvents content length " + content.length);

        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onFailure(null, new InvalidAccessTokenException());
        } else {
            URL url = null;
            try {
                url = buildUrl("/events/2.0?access_token=" + accessToken);
                // the query carries the access token, so it is left out of the log
                Logger.INSTANCE.debug(TAG, "RestClient ping url "
                        + url.getProtocol() + "://" + url.getAuthority() + url.getPath());
                HttpRequest request = HttpRequest.postRequest(url, "application/json", content);
                addVersionHeaders(request);
                RequestQueue requestQueue = RequestQueue.getInstance();
                HttpPromise promise = new HttpPromise(request, callback);
                requestQueue.enqueue(promise);
            } catch (MalformedURLException mue) {
                Logger.INSTANCE.debug(TAG, "RestClient ping MalformedURLException " + url);
                callback.onFailure(null, mue);
                Logger.INSTANCE.debug(TAG, "API url ex " + mue.toString());
            } catch (Exception e) {
                Logger.INSTANCE.debug(TAG, "RestClient ping Exception " + e.getMessage());
                callback.onFailure(null, e);
            }
        }
    }

    /**
     * Replaces the profile whose token later calls read; login does not call this itself.
     */
    public final void setUser(final UserProfile user) {
        this.user = user;
    }

    public final void setTokenRefreshListener(TokenRefreshListener listener) {
        tokenRefreshListener = listener;
    }

    /**
     * Returns null when no user is set; callers treat null and "" alike through TextUtils.isEmpty.
     */
    private String getAccessToken() {
        String accessToken = null;
        if (user != null) {
            accessToken = user.getAccessToken();
        } else {
            Logger.INSTANCE.info(TAG, "RestClient's user is null");
        }
        return accessToken;
    }

    /**
     * Common SDK response processor
     *
     * @param request  The HTTP request to be executed.
     * @param callback The callback that is notified when the request is complete.
     */
    private void executeRequest(final HttpRequest request, final ResponseCallback callback) {
        // Wraps the caller's callback. On token expiry it first asks tokenRefreshListener to
        // refresh for the stored user, which may be null, and then delivers the expired response
        // to onSuccess, so callers must inspect its status themselves. Other outcomes are handled
        // by CoreSdkPromiseHandlerWrapper with the given callback.
        CoreSdkPromiseHandlerWrapper internal = new CoreSdkPromiseHandlerWrapper(callback) {
            @Override
            public final void onTokenExpired(final HttpResponse response) {
                if (tokenRefreshListener != null) {
                    Logger.INSTANCE.info(TAG, "Refresh token needed");
                    tokenRefreshListener.refreshToken(user);
                 }
                // regardless of attempted token refresh, invoke callback.
                callback.onSuccess(response);
            }
        };
        // The refresh call returns before the callback runs, and nothing here waits for a new
        // token or retries the request.
        RequestQueue requestQueue = RequestQueue.getInstance();
        HttpPromise promise = new HttpPromise(request, internal);
        requestQueue.enqueue(promise);
    }

    /**
     * Plain concatenation with no encoding of the path. It throws MalformedURLException when the
     * result has no known protocol, for example when baseUrl is null and the string starts with
     * "null".
     */
    public final URL buildUrl(final String path) throws MalformedURLException {
        String urlString = baseUrl + "/evtaria" + path;
        return new URL(urlString);
    }

    @Override
    public final void fetchUserAuthStatus(final UserProfile user, final ResponseCallback callback) {
        Logger.INSTANCE.debug(TAG, "fetching user profile auth status");
        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onFailure(null, new InvalidAccessTokenException());
        } else {
            try {
                // The check_inference_auth=true query is all that separates this request from the
                // plain profile fetch below.
                URL url = buildUrl("/users/2.0?check_inference_auth=true");
                Logger.INSTANCE.debug(TAG, "RestClient fetch user prof url " + url);
                Map<String, String> headers = new HashMap<String, String>();
                // The token travels as a Bearer header here, unlike the events and settings calls,
                // which put it in the query.
                headers.put("Authorization", "Bearer " + user.getAccessToken());
                HttpRequest request = HttpRequest.getRequestWithHeaders(url, headers);
                addVersionHeaders(request);
                executeRequest(request,callback);
            } catch (MalformedURLException mue) {
                callback.onFailure(null, mue);
            } catch (Exception e) {
                callback.onFailure(null, e);
            }
        }
    }

    @Override
    public final void fetchUserProfile(final UserProfile user, final ResponseCallback callback) {
        Logger.INSTANCE.debug(TAG, "fetching user profile");
        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onFailure(null, new InvalidAccessTokenException());
        } else {
            try {
                URL url = buildUrl("/users/2.0");
                Logger.INSTANCE.debug(TAG, "RestClient fetch user prof auth status url " + url);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + user.getAccessToken());
                HttpRequest request = HttpRequest.getRequestWithHeaders(url, headers);
                addVersionHeaders(request);
                executeRequest(request,callback);
            } catch (MalformedURLException mue) {
                callback.onFailure(null, mue);
            } catch (Exception e) {
                callback.onFailure(null, e);
            }
        }
    }

    @Override
    public final void fetchSettings(final JsonCallback callback) {
        Logger.INSTANCE.debug(TAG, "RestClient fetchSettings");
        String accessToken = getAccessToken();
        // A missing token, bad URL or other exception fails the callback, as in the other calls.
        if (!TextUtils.isEmpty(accessToken)) {
            URL url = null;
            try {
                url = buildUrl("/settings?access_token=" + accessToken);
                // the query carries the access token, so it is left out of the log
                Logger.INSTANCE.debug(TAG, "RestClient fetchSettings url "
                        + url.getProtocol() + "://" + url.getAuthority() + url.getPath());
                // A plain GET with no Authorization header, since the token is already in the
                // query.
                HttpRequest request = HttpRequest.getRequest(url);
                addVersionHeaders(request);
                executeRequest(request,callback);
            } catch (MalformedURLException mue) {
                Logger.INSTANCE.debug(TAG, "RestClient fetchSettings MalformedURLException " + url);
                callback.onFailure(null, mue);
            } catch (Exception e) {
                Logger.INSTANCE.debug(TAG, "RestClient fetchSettings Exception " + e.getMessage());
                callback.onFailure(null, e);
            }
        } else {
            Logger.INSTANCE.debug(TAG, "Access token is null. Cannot get sensors settings.");
            callback.onFailure(null, new InvalidAccessTokenException());
        }

    }

    @Override
    public final void checkDeviceOptOut(final String udid, final OptOutStatusCallback callback) {

        Logger.INSTANCE.debug(TAG, "Retrieve Device Opt Out Status for "+udid);

        try {
            URL url = buildUrl("/optout/" + udid);
            Logger.INSTANCE.debug(TAG, "RestClient fetch Device Opt Out Status GET url "+url);
            HttpRequest req = HttpRequest.getRequest(url);
            addVersionHeaders(req);
            // AdResponseCallback receives the raw body as a string, so the JSON is parsed here
            // rather than by the network layer.
            HttpPromise promise = new HttpPromise(req, new AdResponseCallback() {

                @Override
                public void onSuccess(String response) {
                    // TextUtils.isEmpty covers null and "", and the trim check catches
                    // whitespace-only bodies such as " \n".
                    if (TextUtils.isEmpty(response) || response.trim().length() == 0) {
                        callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_FALSE);
                        Logger.INSTANCE.debug(TAG, "checkDeviceOptOut processResponse body Empty");
                        return;
                    }

                    Logger.INSTANCE.debug(TAG, "checkDeviceOptOut processResponse body "+response);

                    JSONObject json;
                    try {
                        json = new JSONObject(response.trim());

                        Logger.INSTANCE.debug(TAG, "checkDeviceOptOut processResponse opt: " + json.opt("value"));

                        // opt returns null only when the key is absent. A JSON null is stored as
                        // JSONObject.NULL, so {"value":null} and {"value":false} both give TRUE,
                        // while {} gives FALSE.
                        if (json.opt("value") != null)
                            callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_TRUE);
                        else
                            callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_FALSE);
                    } catch (Exception ex) {
                        // A body that is not a JSON object, such as "yes" or "[1]", throws during
                        // parsing and yields UNKNOWN.
                        Logger.INSTANCE.error(TAG, "checkDeviceOptOut processResponse ex: "+ex.toString());
                        callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_UNKNOWN);
                    }
                }

                @Override
                public void onFailure(HttpResponse response, Exception ex) {
                    // Any transport or HTTP failure is reported as UNKNOWN rather than FALSE, so
                    // callers can tell "not opted out" apart from "could not tell".
                    Logger.INSTANCE.debug(TAG, "checkDeviceOptOut onFailure " + (ex != null ? ex.getMessage() : null));
                    callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_UNKNOWN);
                }

            });
            // Enqueued directly, so no token-expiry handling applies, which matches this call
            // needing no token.
            RequestQueue requestQueue = RequestQueue.getInstance();
            requestQueue.enqueue(promise);
        } catch (MalformedURLException mue) {
            // A malformed URL, for instance from a bad baseUrl, also ends as UNKNOWN, and the
            // callback is never left uncalled.
            Logger.INSTANCE.error(TAG, "checkDeviceOptOut error: "+mue.toString());
            callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_UNKNOWN);
        } catch (Exception e) {
            Logger.INSTANCE.error(TAG, "checkDeviceOptOut exception: "+e.toString());
            callback.onStatus(OptOutStatusCallback.OptOutStatus.OPT_OUT_UNKNOWN);
        }
    }

}
