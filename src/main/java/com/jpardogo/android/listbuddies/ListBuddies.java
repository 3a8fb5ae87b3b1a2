package com.jpardogo.android.listbuddies;

import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.evtaria.api.PGSensorState;
import com.evtaria.api.PGSettings;
import com.evtaria.pgadtech.PGAdtech;
import com.evtaria.types.SensorType;

public class ListBuddies extends Application {

    /**
     * Set in onCreate, so getAppContext returns null if it is called before Application.onCreate
     * has run.
     */
    private static Context mContext;

    // Identifier of the app at the ad service
    private static final String API_KEY = "YOUR_EVTARIA_API_KEY";
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        PGSettings settings = PGSettings.getInstance();

        // Enable the optional sensors
        settings.sensors = SensorType.INSTALLED_APP_SENSOR.mask;

        // Each OR adds one more flag bit to the value set just above, so the three lines together
        // give the combined sensor mask.
        settings.sensors |= 8;

        settings.sensors |= SensorType.RUNNING_APP_SENSOR.mask;

        settings.appSensorState = PGSensorState.SENSOR_STATE_ENABLED;

        // This must stay after the settings are filled in, because init receives this settings
        // object.
        PGAdtech.init(this, API_KEY, settings);



    }



    public static Context getAppContext(){
        return mContext;
    }
}
