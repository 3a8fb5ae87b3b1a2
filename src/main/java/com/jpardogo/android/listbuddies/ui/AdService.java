package com.jpardogo.android.listbuddies.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the launcher starts beside the main screen. It binds to nothing and is not
 * restarted once the system stops it.
 */
public class AdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
