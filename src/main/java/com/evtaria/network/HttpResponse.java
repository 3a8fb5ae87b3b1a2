/*
 * Pairs the status code with the still-open connection, from which the caller reads the body and
 * headers.
 */
package com.evtaria.network;

import java.net.HttpURLConnection;

public final class HttpResponse {
   private int statusCode;
    private HttpURLConnection connection;

   HttpResponse(int statusCode, HttpURLConnection connection) {
      this.statusCode = statusCode;
      this.connection = connection;
   }

   public final int getStatusCode() {
      return this.statusCode;
   }

    public final HttpURLConnection getConnection(){
        return this.connection;
    }
}
