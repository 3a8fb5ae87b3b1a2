package com.jpardogo.android.listbuddies.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launch activity that starts AdService, opens MainActivity and then finishes at once, so Back
 * never returns here.
 */
public class FirstActivity extends Activity {


    // Splash screen timer
    private static int SPLASH_TIME_OUT = 5000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in1 = new Intent(this, AdService.class);
        startService(in1);
        Intent i = new Intent(FirstActivity.this, MainActivity.class);
        startActivity(i);
        finish();

    }
}
