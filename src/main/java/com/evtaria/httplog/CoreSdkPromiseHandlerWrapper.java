/*
 * Wraps a ResponseCallback: successes pass straight through, while failures with an error status
 * have their body read and parsed for a core SDK error code. Code 1402 becomes a call to
 * onTokenExpired, any other nonzero code reaches the delegate as a PGException, and every other
 * failure reaches it with the original exception. Reading the body disconnects the connection, so
 * each failure's body is read once.
 */
package com.evtaria.httplog;

import android.text.TextUtils;
import android.util.Pair;

import com.evtaria.api.PGException;
import com.evtaria.network.HttpResponse;
import com.evtaria.network.ResponseCallback;
import com.evtaria.pgfoundation.util.Logger;
import com.evtaria.user.InvalidAccessTokenException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Handler to process core sdk errors.
 */
public abstract class CoreSdkPromiseHandlerWrapper extends ResponseCallback {

    /**
     * Receives every success and every failure except a 1402 token error.
     */
    public ResponseCallback delegate;

    public CoreSdkPromiseHandlerWrapper(ResponseCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        this.delegate.onSuccess(response);
    }

    @Override
    public final void onFailure(HttpResponse response, Exception exception) {
        // Each failure reaches exactly one callback: a normal return means processErrorResponse
        // already called the delegate, and an IOException while reading the body falls back to the
        // original exception, not the read error.
        try {
            processErrorResponse(response, exception);
        } catch (InvalidAccessTokenException e) {
            onTokenExpired(response);
        } catch (PGException e) {
            this.delegate.onFailure(response, e);
        } catch (IOException e) {
            this.delegate.onFailure(response, exception);
        }
    }

    private void processErrorResponse(HttpResponse response, Exception exception)
            throws InvalidAccessTokenException, PGException, IOException {
        // Error status: inspect the body for a core SDK error code
        if (response != null && (response.getStatusCode() < 0 || response.getStatusCode() >= 400)) {
            // Negative status codes count as errors too, and a null response skips parsing and
            // goes straight to the delegate below.
            final String responseBody = readResponseBody(response);
            final Pair<Integer, String> errorData = parseErrorBody(responseBody);
            // This is 0 when the body holds no usable code, such as invalid JSON or an empty
            // "error", so both checks below are skipped.
            final int coreErrorCode = errorData.first;
            final int code = response.getStatusCode();
            Logger.INSTANCE.debug("PgCoreSdkPromiseHandlerWrapper", "processErrorResponse core = " + code);
            final int WRONG_ACCESS_TOKEN_CODE = 1402;
            if (coreErrorCode == WRONG_ACCESS_TOKEN_CODE) {
                Logger.INSTANCE.error("PgCoreSdkPromiseHandlerWrapper", "Response with error code " + WRONG_ACCESS_TOKEN_CODE + ". Invalid access token.");
                throw new InvalidAccessTokenException();
            }
            if (coreErrorCode != 0) {
                Logger.INSTANCE.error("PgCoreSdkPromiseHandlerWrapper", "onPostExecute response with error code " + errorData.first + "(" + errorData.second + ")");
                throw new PGException(errorData.first);
            }
        }
        delegate.onFailure(response, exception);
    }

    /**
     * Returns the code and the error text; "code" is consulted only when "error" is non-empty but
     * not an integer. {"error":"1402"} gives (1402, "1402"), {"error":"bad","code":"7"} gives (7,
     * "bad"), and a zero or missing code or a non-JSON body gives (0, "").
     */
    private static Pair<Integer, String> parseErrorBody(String responseBody) {
        try {
            JSONObject obj = new JSONObject(responseBody);
            if (obj.has("error")) {
                String error = obj.optString("error");
                String code = obj.optString("code");
                int errorCode = 0;
                try {
                    errorCode = TextUtils.isEmpty(error) ? 0 : Integer.parseInt(error);
                } catch (NumberFormatException e) {
                    try {
                        errorCode = TextUtils.isEmpty(code) ? 0 : Integer.parseInt(code);
                    } catch (NumberFormatException ee) {
                        Logger.INSTANCE.error("PgCoreSdkPromiseHandlerWrapper", "Error parsing code error: " + code);
                    }
                }
                if (errorCode != 0) {
                    Logger.INSTANCE.error("PgCoreSdkPromiseHandlerWrapper", "Response with error code " + errorCode + "(" + error + ")");
                    return new Pair<>(errorCode, error);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.error("PgCoreSdkPromiseHandlerWrapper", "Error parsing response body on error:" + e.getMessage());
        }
        return new Pair<>(0, "");
    }

    @Override
    protected final String readResponseBody(HttpResponse response) throws IOException {
        HttpURLConnection conn = response.getConnection();
        try {
            // An error status keeps its body in the error stream.
            InputStream inputStream = response.getStatusCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (inputStream == null) {
                return "";
            }
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            char[] buffer = new char[8192];
            StringWriter writer = new StringWriter();
            int length;
            while (-1 != (length = reader.read(buffer, 0, buffer.length))) {
                writer.write(buffer, 0, length);
            }
            return writer.toString();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Called instead of the delegate when the error body carries core code 1402.
     */
    public abstract void onTokenExpired(HttpResponse response);
}
