/*
 * Starts AdService and MainActivity when created, then calls finish so that going back from
 * MainActivity does not return to this screen.
 */
package com.jpardogo.android.listbuddies.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FirstActivity extends Activity {


    // Splash screen timer
    private static int SPLASH_TIME_OUT = 5000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, AdService.class));
        startActivity(new Intent(this, MainActivity.class));
        finish();

    }
}
