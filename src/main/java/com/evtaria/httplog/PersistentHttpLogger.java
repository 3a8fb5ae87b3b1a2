/*
 * Queues outgoing HTTP requests on disk through QueuedLogger and sends them later with the current
 * access token. sendRequest builds a POST, PUT or GET request with app and SDK version headers,
 * adds it as an item and posts an archive, posting a flush at once when the user has no sync
 * marker. When saveItems is handed a file's items, it rewrites each request's access_token
 * parameter, enqueues it on the shared RequestQueue and tallies replies under one lock. Once all
 * have replied it deletes the file, re-queues only the failures, or keeps the file if every
 * request failed.
 */
package com.evtaria.httplog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evtaria.logging.QueuedLogger;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.HttpPromise;
import com.evtaria.network.HttpRequest;
import com.evtaria.network.HttpResponse;
import com.evtaria.network.RequestQueue;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.services.PgUtils;
import com.evtaria.user.UserProfile;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File based http request logger.
 */
public final class PersistentHttpLogger extends QueuedLogger {

    /**
     * Group 1 keeps the ? or & in front of the parameter so the replacement can put it back; the
     * value runs up to the next &.
     */
    private Pattern accessTokenPattern = Pattern.compile("([?&])access_token=([^&])+");
    private final RestClient urlResolver;

    public PersistentHttpLogger(Context context, RestClient urlResolver) {
        super(context);
        this.urlResolver = urlResolver;
        start();
    }

    /**
     * Sends with a null context, so success of this request never triggers the broadcast in
     * saveItems.
     */
    public final void sendRequest(String urlPath, String requestMethod, String mimeType, byte[] data) {
        sendRequest(urlPath, requestMethod, mimeType, data, null);
    }

    /**
     * A method other than POST, PUT or GET is logged and dropped, as is a path that urlResolver
     * cannot turn into a URL.
     */
    public final void sendRequest(String urlPath, String requestMethod, String mimeType, byte[] data, String context) {
        try {
            final URL url = urlResolver.buildUrl(urlPath);
            final HttpRequest request;
            if ("POST".equals(requestMethod)) {
                request = HttpRequest.postRequest(url, mimeType, data);
            } else if ("PUT".equals(requestMethod)) {
                request = HttpRequest.putRequest(url, mimeType, data);
            } else if ("GET".equals(requestMethod)) {
                request = HttpRequest.getRequestWithHeaders(url, null);
            } else {
                Logger.INSTANCE.error(getTag(), "Unknown http method: " + requestMethod);
                return;
            }
            final String appVersion = PgUtils.getVersionCode();
            if (!TextUtils.isEmpty(appVersion)) {
                request.putHeader("X-PG-APP-VERSION", appVersion);
            }
            request.putHeader("X-PG-SDK-VERSION", PgUtils.getSdkVersion());
            // Read back from the request in saveItems to decide whether, and with what context
            // extra, a success broadcast is sent.
            request.setContext(context);
            addItem(request);
            postArchive();
            // With a null user no flush is posted here, so the request waits for a later flush.
            if (userSession != null && TextUtils.isEmpty(userSession.getSyncMarker())) {
                postFlush();
            }
        } catch (MalformedURLException e) {
            Logger.INSTANCE.error(getTag(), "Error building request: " + e.getMessage());
        }
    }

    @Override
    protected final String getTag() {
        return "PersistentHttpLogger";
    }

    @Override
    protected final String getDirectoryName() {
        return "pg_http_logger";
    }

    @Override
    protected final boolean isReady() {
        return true;
    }

    @Override
    protected final void saveItems(final List items, final File file) {

        String accessToken = null;
        if (userSession != null) {
            accessToken = userSession.getAccessToken();
        }
        // With no token the items are not sent and the file is kept and forgotten, so a later
        // flush reads it again; an empty list skips this check.
        if (!items.isEmpty() && TextUtils.isEmpty(accessToken)) {
            Logger.INSTANCE.debug(getTag(), "Access token temporary not available to process http requests");
            forgetFile(file);
            return;
        }
        final String replacement = "$1access_token=" + accessToken;

        // Shared by all callbacks of this pass and touched only inside synchronized (failed); a
        // reply is the last once succeeded plus failed reaches items.size().
        final List<HttpRequest> failed = new ArrayList<HttpRequest>();
        final List<HttpRequest> succeeded = new ArrayList<HttpRequest>();

        for (final HttpRequest request : (List<HttpRequest>) items) {
            final URL requestUrl = request.getUrl();

            // With the current token NEW, a URL ending in ?access_token=old&b=2 becomes
            // ?access_token=NEW&b=2; a URL without the parameter is sent unchanged.
            final Matcher matcher = accessTokenPattern.matcher(requestUrl.toString());
            final boolean found = matcher.find();
            if (found) {
                final String updatedUrl = matcher.replaceFirst(replacement);
                try {
                    request.setUrl(new URL(updatedUrl));
                } catch (MalformedURLException e) {
                    Logger.INSTANCE.error(getTag(), "Error refreshing token in url: " + e.getMessage());
                }
            }
            final HttpPromise promise = new HttpPromise(request, new AdResponseCallback() {
                @Override public void onSuccess(String data) {
                    // The success broadcast is sent only for requests that were given a context, and
                    // only to this app.
                    if (!TextUtils.isEmpty(request.getContext())) {
                        Logger.INSTANCE.debug(getTag(), "sendNotificationToContext: " + request.getContext());
                        final Intent intent = new Intent(PgUtils
                                .qualifyWithPackage(context, "HTTP_REQUEST_SUCCEED"));
                        intent.putExtra("context", request.getContext());
                        intent.putExtra("extra_body", data);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                    // Because this request succeeded, failed can never reach items.size() here, so
                    // the all-failed branch exists only in onFailure.
                    synchronized (failed) {
                        succeeded.add(request);
                        if (succeeded.size() + failed.size() >= items.size()) {
                            if (failed.isEmpty()) {
                                deleteFile(file);
                            } else if (failed.size() < items.size()){
                                // The old file is deleted and only the failed requests are added
                                // again as new items, so succeeded requests are not sent twice.
                                deleteFile(file);
                                for (final HttpRequest failedRequest : failed) {
                                    addItem(failedRequest);
                                }
                                postArchive();
                            }
                        }
                    }
                }

                @Override public void onFailure(HttpResponse response, Exception exception) {

                    synchronized (failed) {
                        failed.add(request);
                        if (succeeded.size() + failed.size() >= items.size()) {
                            if (failed.isEmpty()) {
                                deleteFile(file);
                            } else if (failed.size() < items.size()) {
                                deleteFile(file);
                                for (final HttpRequest failedRequest : failed) {
                                    addItem(failedRequest);
                                }
                                postArchive();
                            } else {
                                // every request failed: the file stays on disk for a later flush
                                forgetFile(file);
                            }
                        }
                    }
                }
            });
            // Each request is enqueued without waiting for earlier replies, so the tally, not this
            // loop, decides when the file is finished.
            RequestQueue.getInstance().enqueue(promise);
        }
    }

    @Override
    protected final long getDefaultFlushInterval() {
        // Five minutes, 300000 ms.
        return TimeUnit.MINUTES.toMillis(5);
    }

    @Override
    protected final int getDefaultItemsPerFile() {
        // One request per file, so a file's outcome is usually that of a single request.
        return 1;
    }

    @Override
    protected final long getDefaultArchiveInterval() {
        // One minute, 60000 ms.
        return TimeUnit.MINUTES.toMillis(1);
    }

    @Override
    protected final Object deserialize(String string) {
        return HttpRequest.deserialize(string);
    }

    @Override
    protected final String serialize(Object object) {
        return HttpRequest.serialize((HttpRequest) object);
    }

    /**
     * Supplies the token for saveItems and the sync marker for sendRequest; while null, saveItems
     * holds back every non-empty file.
     */
    private UserProfile userSession;

    @Override
    public final void setUser(UserProfile userSession) {
        this.userSession = userSession;
    }

    /**
     * Unregisters the receiver and cancels the alarms before clearing, so no scheduled pass runs
     * on cleared items.
     */
    @Override
    public final void stop(){
        super.stop();
        clearAll();
    }
}
