package com.evtaria.sensor.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evtaria.logging.EventRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed packages (app type 1), once an hour by default.
 */
public final class InstalledAppSensor extends AppSensor {

    public InstalledAppSensor(Context context, EventRecorder recorder) {
        super(context, recorder, 1, 3600);
    }

    @Override
    protected List<String> scan() {
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }
}
