package com.evtaria.network;

import android.text.TextUtils;

import com.evtaria.pgfoundation.util.Logger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton: every caller shares one client and therefore one listener slot.
 */
public final class HttpClient {
   /**
    * Created eagerly at class load, so getInstance needs no locking.
    */
   private static HttpClient instance = new HttpClient();
   private RequestObserver listener;

   /**
    * Only one observer is kept; a later call replaces the earlier one. Passing null turns
    * notification off.
    */
   public final void setListener(RequestObserver listener) {
      this.listener = listener;
   }

   private HttpClient() {
   }

   public static HttpClient getInstance() {
      return instance;
   }

   /**
    * On success the connection comes back open; the caller reads the body from it.
    */
   public final HttpResponse get(URL url, Map<String, String> headers) throws IOException {
      return this.execute(url, "GET", headers);
   }

   /**
    * Used only for GET here. The observer is told about every attempt, including ones that throw,
    * with status -1 if no response code was read.
    */
   private HttpResponse execute(URL url, String method, Map<String, String> headers) throws IOException {
      HttpURLConnection connection = prepareConnection(url, method, headers);
      connection.setDoInput(true);
      int responseCode = -1;

      try {
         // This condition is always false, so no Content-Type header is ever set on GET requests.
         if(!TextUtils.isEmpty(null)) {
            connection.setRequestProperty("Content-Type", null);
         }

         connection.connect();
         // getResponseCode sends the request and reads the status line; a 4xx or 5xx status
         // returns normally rather than throwing.
         responseCode = connection.getResponseCode();
         return new HttpResponse(responseCode, connection);
      } finally {
         // Read once, so another thread clearing the listener cannot make it null here.
         RequestObserver observer = this.listener;
         if(observer != null) {
            // GET sends no content type or body, so both are reported as null.
            observer.onRequestFinished(method, url, null, null, responseCode);
         }

      }
   }

   /**
    * Sends a body with the given method, POST or PUT.
    */
   public final HttpResponse post(URL url, String method, String contentType, Map<String, String> headers, byte[] body) throws IOException {
      // body must be non-null, since stream.write(body) dereferences it.
      HttpURLConnection connection = prepareConnection(url, method, headers);
      // Stays -1 when the request fails before a status is read, and the observer is given that
      // value.
      int responseCode = -1;

      try {
         connection.setDoOutput(true);
         // Zero asks for the default chunk length, so the body is streamed without a
         // Content-Length header.
         connection.setChunkedStreamingMode(0);
         connection.setRequestProperty("Content-Type", contentType);
         // The buffered stream is closed once written, or when writing fails; getResponseCode
         // completes the request.
         try (OutputStream stream = new BufferedOutputStream(connection.getOutputStream())) {
            stream.write(body);
         }
         responseCode = connection.getResponseCode();
         // The input stream is opened only when the server reports a success with a positive
         // length, as an error status keeps its body in the error stream; the result is
         // discarded and the caller reads from the connection.
         if(responseCode < 400 && connection.getContentLength() > 0) {
            connection.getInputStream();
         }

         return new HttpResponse(responseCode, connection);
      } catch (IOException e) {
         // A failed request hands back no connection, so its socket is released here.
         connection.disconnect();
         // Rethrown after disconnecting, so callers see the original exception, and the finally
         // block still notifies the observer.
         throw e;
      } finally {
         RequestObserver observer = this.listener;
         if(observer != null) {
            // The observer receives the body array itself, not a copy.
            observer.onRequestFinished(method, url, contentType, body, responseCode);
         }

      }
   }

   /**
    * Caller headers are applied first; the fixed Accept-Encoding value set afterwards overrides
    * any caller value for that name.
    */
   private static HttpURLConnection prepareConnection(URL uri, String method, Map<String, String> headers) throws IOException {
      HttpURLConnection connection = (HttpURLConnection)uri.openConnection();
      Map<String, String> requestHeaders = headers;
      // A null map is replaced by an empty one, so the null check that follows always passes.
      if(headers == null) {
         requestHeaders = new HashMap<>();
      }

      if(requestHeaders != null) {
         for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            // setRequestProperty replaces any earlier value for the same name, so each header name
            // carries one value.
            connection.setRequestProperty(entry.getKey(), entry.getValue());
         }
      }

      // Timeouts in milliseconds: 10 s read, 15 s connect.
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(15000);
      // Asks for uncompressed responses, so the response body is not gzip-encoded.
      connection.setRequestProperty("Accept-Encoding", "identity");

      try {
         // An unsupported method is logged, not thrown, and the connection keeps its default
         // method, GET.
         connection.setRequestMethod(method);
      } catch (ProtocolException e) {
         Logger.INSTANCE.error("HttpClient", "Protocol Exception: " + e.getMessage());
      }

      return connection;
   }

   /**
    * Called on the requesting thread once per request, whether it succeeded or threw.
    */
   public interface RequestObserver {
      void onRequestFinished(String method, URL url, String contentType, byte[] body, int statusCode);
   }
}
