package com.jpardogo.android.listbuddies.ui;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Base of the app's screens that have a background image which slowly moves back and forth.
 */
public abstract class BaseActivity extends Activity {
    private static final long MOVE_DURATION_MS = 20000;

    protected ImageView mBackground;

    /** Starts the background's slow sideways drift; mBackground must be set first. */
    protected void moveBackground() {
        TranslateAnimation drift = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        drift.setDuration(MOVE_DURATION_MS);
        drift.setRepeatCount(Animation.INFINITE);
        drift.setRepeatMode(Animation.REVERSE);
        drift.setInterpolator(new LinearInterpolator());
        drift.setFillAfter(true);
        mBackground.setScaleX(1.2f);
        mBackground.setScaleY(1.2f);
        mBackground.startAnimation(drift);
    }
}
