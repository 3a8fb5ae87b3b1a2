/*
 * Runs one HttpRequest through the shared HttpClient and reports the outcome to a
 * ResponseCallback, as a task that RequestQueue's executor orders by priority. run picks the
 * client call from the request's method. A response with a 2xx status goes to onSuccess; a missing
 * response, any other status or an IOException goes to onFailure.
 */
package com.evtaria.network;

import android.util.Log;

import com.evtaria.pgfoundation.util.Logger;

import java.io.IOException;

/**
 * Comparable lets a PriorityBlockingQueue order promises that are waiting, and Runnable lets an
 * executor run them.
 */
public final class HttpPromise implements Comparable<HttpPromise>, Runnable {
    private String name;
    private Priority priority;
    private ResponseCallback callback;
    private HttpRequest request;

    public HttpPromise(HttpRequest request, ResponseCallback callback) {
        this("anonymous", request, callback);
    }

    private HttpPromise(String name, HttpRequest request, ResponseCallback callback) {
        this(name, request, callback, Priority.PRIORITY_NORMAL);
    }

    public HttpPromise(String name, HttpRequest request, ResponseCallback callback, Priority priority) {
        this.name = name;
        this.priority = priority;
        this.request = request;
        this.callback = callback;
    }

    /**
     * A null request makes run do nothing, so neither callback is called.
     */
    public final void run() {
        if (this.request != null) {
            HttpResponse response = null;

            try {
                Log.d("PGPromise", "Running " + this.toString() + " in thread " + Thread.currentThread().getName());
                // Only GET, POST and PUT are sent; any other method leaves response null and ends
                // in onFailure with no exception.
                if ("GET".equals(this.request.getMethod())) {
                    response = HttpClient.getInstance().get(this.request.getUrl(), this.request.getHeaders());
                } else if ("POST".equals(this.request.getMethod())) {
                    response = HttpClient.getInstance().post(this.request.getUrl(), "POST", this.request.getContentType(), this.request.getHeaders(), this.request.getBody());
                } else if ("PUT".equals(this.request.getMethod())) {
                    response = HttpClient.getInstance().post(this.request.getUrl(), "PUT", this.request.getContentType(), this.request.getHeaders(), this.request.getBody());
                }

                // Success means a status from 200 to 299: a 204 goes to onSuccess, while a 304 or
                // 404 goes to onFailure along with its response.
                if (response != null && response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                    this.callback.onSuccess(response);
                } else if (response == null) {
                    Logger.INSTANCE.error("PgPromise", "Could not get a response");
                    this.callback.onFailure(response, (Exception) null);
                } else {
                    int statusCode = response.getStatusCode();
                    Logger.INSTANCE.error("PgPromise", "HTTP status " + statusCode + " (" + this.request.getUrl().toString() + ")");
                    this.callback.onFailure(response, (Exception) null);
                }
            } catch (IOException e) {
                if (response != null && response.getStatusCode() == 401) {
                    this.callback.onFailure(response, (Exception) null);
                }

                this.callback.onFailure(response, e);
            }
        }

    }

    public final String toString() {
        return "PGPromise " + this.name + "(" + this.priority + ") " + this.hashCode();
    }

    /**
     * Orders by the enum's declaration position, so a Priority declared earlier sorts first; the
     * difference of two small ordinals cannot overflow.
     */
    public final int compareTo(HttpPromise other) {
        return this.priority.ordinal() - other.priority.ordinal();
    }
}
