package com.evtaria.sensor.app;

import android.app.ActivityManager;
import android.content.Context;

import com.evtaria.logging.EventRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * The running app processes (app type 2), every ten minutes by default.
 */
public final class RunningAppSensor extends AppSensor {

    public RunningAppSensor(Context context, EventRecorder recorder) {
        super(context, recorder, 2, 600);
    }

    @Override
    protected List<String> scan() {
        List<String> apps = new ArrayList<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                apps.add(process.processName);
            }
        }
        return apps;
    }
}
