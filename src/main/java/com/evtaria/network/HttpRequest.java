/*
 * Describes one HTTP request (URL, method, optional content type, headers and body) plus a
 * free-form context string, and converts it to and from single-line JSON text. The static
 * factories fix the method as GET, POST or PUT, and HttpPromise reads that method to choose the
 * client call. serialize and deserialize let PersistentHttpLogger keep pending requests in files,
 * one per line, and rebuild them later. Both log the error and return null, rather than throw,
 * when the JSON or the URL is bad.
 */
package com.evtaria.network;

import android.text.TextUtils;

import com.evtaria.pgfoundation.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequest {
    /**
     * Not sent with the request; it is only carried through serialization for whoever handles the
     * result.
     */
    private String context;
    private URL url;
    private String method;
    private Map<String, String> headers;
    private byte[] body;
    private String contentType;

    public static HttpRequest getRequest(URL url) {
        return getRequestWithHeaders(url, null);
    }

    public static HttpRequest getRequestWithHeaders(URL url, Map<String, String> headers) {
        return new HttpRequest(url, "GET", null, headers, null);
    }

    /**
     * POST and PUT requests start with no header map; putHeader creates one on first use.
     */
    public static HttpRequest postRequest(URL url, String contentType, byte[] body) {
        return new HttpRequest(url, "POST", contentType, null, body);
    }

    /**
     * Stored with method "PUT", and HttpPromise sends it so.
     */
    public static HttpRequest putRequest(URL url, String contentType, byte[] body) {
        return new HttpRequest(url, "PUT", contentType, null, body);
    }

    /**
     * The headers map is stored as given, not copied, so putHeader on a GET request built with a
     * caller's map writes into that map.
     */
    private HttpRequest(URL url, String method, String contentType, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
        this.headers = headers;
    }

    public final URL getUrl() {
        return this.url;
    }

    public final void setUrl(URL url) {
        this.url = url;
    }

    public final String getMethod() {
        return this.method;
    }

    public final byte[] getBody() {
        return this.body;
    }

    public final String getContentType() {
        return this.contentType;
    }

    /**
     * url and method are always written, and content-type, headers and content only when present,
     * so deserialize checks each of these with has. Putting a null context leaves its key out.
     */
    public static String serialize(HttpRequest request) {
        JSONObject json = new JSONObject();
        String result = null;

        try {
            json.put("url", request.url);
            json.put("method", request.method);
            if (!TextUtils.isEmpty(request.contentType)) {
                json.put("content-type", request.contentType);
            }

            if (request.headers != null) {
                json.put("headers", new JSONObject(request.headers));
            }

            if (request.body != null) {
                // The body is stored as text decoded with the platform default charset, and
                // deserialize encodes it back with the same charset.
                json.put("content", new String(request.body));
            }

            json.put("context", request.context);
            result = json.toString();
        } catch (JSONException e) {
            Logger.INSTANCE.error("HttpRequest", "Error serializing request: " + e.getMessage());
        }

        return result;
    }

    /**
     * url and method are read with getString, so a line missing either throws JSONException and
     * the method returns null; a URL that does not parse also gives null.
     */
    public static HttpRequest deserialize(String serialized) {
        HttpRequest ret = null;

        try {
            JSONObject json = new JSONObject(serialized);
            String node = json.getString("url");
            String method = json.getString("method");
            String contentType = null;
            String body = null;
            String context = null;
            Map<String, String> headers = null;
            if (json.has("content-type")) {
                contentType = json.optString("content-type");
            }

            if (json.has("content")) {
                body = json.optString("content");
            }

            if (json.has("context")) {
                context = json.optString("context");
            }

            // optJSONObject gives null when headers is not a JSON object, which leaves the request
            // with no header map.
            if (json.has("headers")) {
                JSONObject headersNode = json.optJSONObject("headers");
                headers = parseHeaders(headersNode);
            }

            byte[] content = null;
            if (body != null) {
                content = body.getBytes();
            }

            ret = new HttpRequest(new URL(node), method, contentType, headers, content);
            ret.context = context;
        } catch (JSONException e) {
            Logger.INSTANCE.error("HttpRequest", "Error parsing request: " + e.getMessage());
        } catch (MalformedURLException e) {
            Logger.INSTANCE.error("HttpRequest", "Error parsing request: " + e.getMessage());
        }

        return ret;
    }

    public final void setContext(String context) {
        this.context = context;
    }

    public final String getContext() {
        return this.context;
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Putting a name that is already present replaces its value.
     */
    public final void putHeader(String name, String value) {
        if (this.headers == null) {
            this.headers = new HashMap();
        }

        this.headers.put(name, value);
    }

    /**
     * Every value is read with optString, so a number such as 5 becomes the header value "5".
     */
    private static Map<String, String> parseHeaders(JSONObject headersNode) {
        Map headers = null;
        if (headersNode == null) {
            headers = null;
        } else {
            headers = new HashMap();
            Iterator keys = headersNode.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                headers.put(key, headersNode.optString(key));
            }
        }

        return headers;
    }
}
