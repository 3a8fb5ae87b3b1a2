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
public final class HttpClient2 {
   private static HttpClient2 instance = new HttpClient2();
   private RequestObserver listener;

   /**
    * Only one observer is kept; a later call replaces the earlier one. Passing null turns
    * notification off.
    */
   public final void setListener(RequestObserver listener) {
      this.listener = listener;
   }

   private HttpClient2() {
   }

   public static HttpClient2 getInstance() {
      return instance;
   }

   public final HttpResponse2 get(URL url, Map<String, String> headers) throws IOException {
      return this.execute(url, "GET", headers);
   }

   /**
    * Used only for GET here. The observer is told about every attempt, including ones that throw,
    * with status -1 if no response code was read.
    */
   private HttpResponse2 execute(URL url, String method, Map<String, String> headers) throws IOException {
      HttpURLConnection connection = prepareConnection(url, method, headers);
      connection.setDoInput(true);
      int responseCode = -1;

      try {
         // This condition is always false, so no Content-Type header is ever set on GET requests.
         if(!TextUtils.isEmpty(null)) {
            connection.setRequestProperty("Content-Type", null);
         }

         connection.connect();
         responseCode = connection.getResponseCode();
         return new HttpResponse2(responseCode, connection);
      } finally {
         if(this.listener != null) {
            this.listener.onRequestFinished(method, url, null, null, responseCode);
         }

      }
   }

   /**
    * Also used for PUT by HttpPromise, but the method sent on the wire is always POST.
    */
   public final HttpResponse2 post(URL url, String contentType, Map<String, String> headers, byte[] body) throws IOException {
      HttpURLConnection connection = prepareConnection(url, "POST", headers);
      int responseCode = -1;

      try {
         connection.setDoOutput(true);
         // Zero asks for the default chunk length, so the body is streamed without a
         // Content-Length header.
         connection.setChunkedStreamingMode(0);
         connection.setRequestProperty("Content-Type", contentType);
         // The buffered stream is flushed but never closed here; getResponseCode completes the
         // request.
         OutputStream stream = new BufferedOutputStream(connection.getOutputStream());
         stream.write(body);
         stream.flush();
         responseCode = connection.getResponseCode();
         // The input stream is opened only when the server reports a positive length; the result
         // is discarded and the caller reads from the connection.
         if(connection.getContentLength() > 0) {
            connection.getInputStream();
         }

         return new HttpResponse2(responseCode, connection);
      } finally {
         if(this.listener != null) {
            this.listener.onRequestFinished("POST", url, contentType, body, responseCode);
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
            connection.setRequestProperty(entry.getKey(), entry.getValue());
         }
      }

      // Timeouts in milliseconds: 10 s read, 15 s connect.
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(15000);
      // Asks for uncompressed responses, so the response body is not gzip-encoded.
      connection.setRequestProperty("Accept-Encoding", "identity");

      try {
         connection.setRequestMethod(method);
      } catch (ProtocolException e) {
         Logger.INSTANCE.d("HttpClient", "Protocol Exception: " + e.getMessage());
      }

      return connection;
   }

   public interface RequestObserver {
      void onRequestFinished(String method, URL url, String contentType, byte[] body, int statusCode);
   }
}
