package com.evtaria.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * What a {@link HttpPromise} reports to: a 2xx response, or a failure with the response and the
 * exception where there are any.
 */
public abstract class ResponseCallback {

    public void onSuccess(HttpResponse response) {
    }

    public void onFailure(HttpResponse response, Exception error) {
    }

    /**
     * Reads the whole body into memory, then closes the stream and the connection even on failure.
     * Call it at most once per response.
     */
    protected String readResponseBody(HttpResponse response) throws IOException {
        HttpURLConnection connection = response.getConnection();
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
