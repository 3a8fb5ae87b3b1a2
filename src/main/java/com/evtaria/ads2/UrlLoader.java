/*
 * Turns URL strings into HTTP requests and hands them to the shared RequestQueue. Each request is
 * wrapped in an HttpPromise with the caller's callback, a no-op callback or a file-download
 * handler. In debug logging mode the three load methods replace the URL with the one saved under
 * "url" in the "urlPreference" preferences. Downloads are saved in AdFileManager's folder, and
 * their names are added to CacheManager's list of video files.
 */
package com.evtaria.ads2;

import android.content.Context;

import com.evtaria.callback.ResultListener;
import com.evtaria.core.CacheManager;
import com.evtaria.httplog.PersistentHttpLogger;
import com.evtaria.httplog.RestClient;
import com.evtaria.network.AdResponseCallback;
import com.evtaria.network.FileDownloadRequest;
import com.evtaria.network.HttpPromise;
import com.evtaria.network.HttpRequest;
import com.evtaria.network.HttpResponse;
import com.evtaria.network.Priority;
import com.evtaria.network.RequestQueue;
import com.evtaria.network.ResultCallback;
import com.evtaria.services.PgUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class UrlLoader {

    private static UrlLoader instance = null;
    /**
     * Built when the singleton is created, so CacheManager must already hold the app context at
     * the first getInstance call.
     */
    public PersistentHttpLogger networkClient = new PersistentHttpLogger(CacheManager.getAppContext(),
            new RestClient(CacheManager.getAppContext(), PgUtils.getBaseUrl()));

    public static UrlLoader getInstance() {
        if (instance == null) {
            instance = new UrlLoader();
        }
        return instance;
    }

    private UrlLoader() {
	}

    /**
     * A malformed URL is only printed here: requestUrl stays null and is still handed to
     * HttpRequest.getRequest. The other load methods return early instead.
     */
    public static void loadUrl(String url, final AdResponseCallback callback) {
        if (AdLogger.debugEnabled) {
            // The saved URL is used only when one is stored; otherwise the given url serves as the
            // default.
            url = CacheManager.getAppContext().getSharedPreferences("urlPreference", Context.MODE_PRIVATE).getString("url", url);
        }
        AdLogger.log("Url", url);
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        final HttpRequest request = HttpRequest.getRequest(requestUrl);
        final HttpPromise promise = new HttpPromise(request, callback);
        RequestQueue.getInstance().enqueue(promise);
    }

    public static void loadUrlWithResult(String url, final ResultCallback callback) {
        if (AdLogger.debugEnabled) {
            url = CacheManager.getAppContext().getSharedPreferences("urlPreference", Context.MODE_PRIVATE).getString("url", url);
        }
        AdLogger.log("UrlX", url);
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AdLogger.log("PGF", "MalformedURLException url " + url);
            return;
        }
        final HttpRequest request = HttpRequest.getRequest(requestUrl);
        // Tagged "promise" with normal priority; the outcome goes to the caller's callback.
        final HttpPromise promise = new HttpPromise("promise", request, callback, Priority.PRIORITY_NORMAL);
        RequestQueue.getInstance().enqueue(promise);
    }

    /**
     * Same path as loadUrlWithResult, but reached through the instance and with a callback that
     * ignores the outcome.
     */
    public final void loadPromiseUrl(String url) {
        if (AdLogger.debugEnabled) {
            url = CacheManager.getAppContext().getSharedPreferences("urlPreference", Context.MODE_PRIVATE).getString("url", url);
        }
        AdLogger.log("UrlX", url);
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AdLogger.log("PGF", "MalformedURLException url " + url);
            return;
        }
        final HttpRequest request = HttpRequest.getRequest(requestUrl);
        // Responses and errors are dropped: the request is fire-and-forget.
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onResponse(String content) {
            }

            @Override
            public void onError(HttpResponse response, Exception error) {
            }
        };
        final HttpPromise promise = new HttpPromise("promise", request, callback, Priority.PRIORITY_NORMAL);
        RequestQueue.getInstance().enqueue(promise);
    }

    /**
     * Names the file fileName plus the URL's extension, so fileName "ad1" and a URL ending in
     * "clip.mp4" give "ad1.mp4" in the pgadtech folder. The download is queued with PRIORITY_HIGH.
     */
    public final void downloadFile(final Context context, final String fileName, final String url, final ResultListener listener) {
        URL requestUrl = null;
        try {
            requestUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        final HttpRequest request = HttpRequest.getRequest(requestUrl);
        // extractExtension also stores the result on the shared AdFileManager, so a later
        // getExtension call returns this URL's extension.
        final String ext = AdFileManager.getInstance().extractExtension(url);
        final HttpPromise promise = new HttpPromise("download", request, new FileDownloadRequest(context, AdFileManager.getInstance().getCacheDir(context), fileName + ext) {
            @Override
            public void onDownloaded(File file) {
                AdLogger.log("PGF", "Downloaded File: " + file.toString());
                // Adds the bare file name to CacheManager's cached_video list before the listener
                // hears of success.
                CacheManager.getInstance().recordVideoFile(file.getName());
                listener.onSuccess();
            }

            @Override
            public void onDownloadFailed(HttpResponse response, Exception error) {
                // The error may be null; it is logged only when present, and onFailure is called
                // either way.
                if (error != null) {
                    AdLogger.log("PGF", "Downloaded Failed: " + error.toString());
                }
                listener.onFailure();
            }
        }, Priority.PRIORITY_HIGH);

        AdLogger.log("PGF", "Downloaded Started");
        RequestQueue.getInstance().enqueue(promise);
    }

}
