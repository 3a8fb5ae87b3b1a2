package com.evtaria.sensor.app;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.evtaria.logging.EventRecorder;
import com.evtaria.pgfoundation.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans the device on its interval (in seconds) and logs what it finds as an app status event
 * (type 201) of its app type.
 */
public abstract class AppSensor {
    protected final Context context;
    private final EventRecorder recorder;
    private final int appType;
    private final HandlerThread thread;
    private final Handler handler;
    private volatile int scanInterval;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject event = new JSONObject().put("appType", appType).put("apps", new JSONArray(scan()));
                recorder.logEvent(event, 201);
            } catch (JSONException | RuntimeException e) {
                Logger.INSTANCE.error(getClass().getSimpleName(), "Scan failed: " + e.getMessage());
            }
            handler.postDelayed(this, scanInterval * 1000L);
        }
    };

    protected AppSensor(Context context, EventRecorder recorder, int appType, int scanInterval) {
        this.context = context;
        this.recorder = recorder;
        this.appType = appType;
        this.scanInterval = scanInterval;
        thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** The package names this sensor sees now. */
    protected abstract List<String> scan();

    /** Scans now, then on the interval; a second start restarts the cycle. */
    public final void start() {
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public final void stop() {
        handler.removeCallbacks(scan);
        thread.quit();
    }

    public final int getScanInterval() {
        return scanInterval;
    }

    /** Takes effect from the next scan on. */
    public final void setScanInterval(int seconds) {
        scanInterval = seconds;
        handler.removeCallbacks(scan);
        handler.postDelayed(scan, seconds * 1000L);
    }
}
