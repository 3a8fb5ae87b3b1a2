/*
 * Shows an interstitial ad full screen. Markup passed in the launching intent's "currentAd" extra
 * is loaded into a web view, and a close button is laid over its top-right corner. A one-shot
 * timer checks the rendered view after ten seconds. If the check finds a visible pixel, the ad is
 * cached and the timer stopped; otherwise it falls back to a cached portrait ad or closes. The
 * close button notifies the shared listener in AdWebContainer before finishing, and onDestroy
 * cancels the timer.
 */
package com.evtaria.pgadtech.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evtaria.ads.AdWebContainer;
import com.evtaria.ads.BasicAdView;
import com.evtaria.ads2.AdCache;
import com.evtaria.utils.Base64ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

// Interstitial Activity ads
public class InterstitialActivity extends Activity {

    /**
     * Public so the timer task and this activity share the same view; its web view holds the ad
     * markup.
     */
    public BasicAdView interstitial;
    private ImageButton closeButton;
    /**
     * Fires once; it is cancelled when the ad is seen to render, when the web view is null, on any
     * error in the check, and in onDestroy.
     */
    private Timer dismissTimer;
    private FrameLayout.LayoutParams adLayoutParams;
    /**
     * Kept so the render check can cache exactly the markup that was shown.
     */
    private String currentAd;

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before setContentView adds content, which is why
            // this runs first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            interstitial = new BasicAdView(this);
            interstitial.adType = 2;
            FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            // Layout failures are ignored here so the ad can still load with default sizing.
            try {
                adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                interstitial.setLayoutParams(adLayoutParams);
                interstitial.webView.setLayoutParams(adLayoutParams);
            } catch (Exception e) {
            }
            interstitial.addView(createCloseButton(), closeButtonLayoutParams);
            // getExtras returns null when the intent carries no extras. The resulting exception
            // reaches the outer catch and the activity finishes without showing anything.
            currentAd = getIntent().getExtras().getString("currentAd");
            interstitial.webView.loadDataWithBaseURL(null, currentAd, "text/html", "UTF-8", null);
            try {
                dismissTimer = new Timer();
                // The delay is 10000 ms, so the check runs once, ten seconds after creation.
                dismissTimer.schedule(new CloseTimerTask(), 10000);
            } catch (Exception e) {
            }
            setContentView(interstitial);
        } catch (Exception e) {
            // Any failure during setup closes the screen at once.
            finish();
        }
    }

    /**
     * Builds the close button and stores it in the field. Setup errors are swallowed, so a button
     * is always returned, possibly without its icon or click handler.
     */
    private ImageButton createCloseButton() {

        closeButton = new ImageButton(this);

        try {

            // Sets the button's image from the embedded base64 image data.
            Base64ImageLoader.loadBase64Image(
                    this,
                    closeButton,
                    "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABNtJREFUeNrs3UFLG0EUAOBxsDkYC3qoHpqCSkELKZZ48WRLvdiW/oWe/R/9E557Ly2UFi/2YCnkolRQaqAkSrcH95IcTA/2YPfJbFg32d2ZndmZN5t5sKCoye6X8e3M5GVm4vr6miCMueCYDo5q5EiLfuS4DA4f2wVNIjgHQJxnuLPBMaPocXvB0WXoF+xFMBYThlo04NaCY0khLA98Ozg8E+i6oQF2kbVekwGtvMPgSwUNwHWOXKs7oGUf6wAvGhorsHbwoqAhNaxpzL8q8/hBEb0W1dAV1oKXid3RYi38CiM0tOJ1C9KESDppqmrdqqChBTdIOeOQtXCj0BUGvEjKHR0GfmUCGpA3Lbzhydwo9/JiU4fMHTPsmiu6oMcRWRqbOmQ92NQh68EWgW445CHshmro5THowuWJRd5RMA/0XIkHIyqiQTimfbOgK2xY7SI91rPydRa09BTn61cvN56srr7BKgTnBuco+TBVZpUYkxkpY1kWeXfv6zZ8/WhlZern6ekOJuTgnLZ/nZ1tnLRacK7k0+cv+xIPB1bwNpkv2qLXVCFDwAXBhWFDDr+Hc1XQstdEU4fUm6ZxZGzYcWSF2DPMjhu6rhoZC3YSskLsOi/0kswN8Lf3ZyHrd0xhZyGH8b3ZfCF5Y1ziga7LXMyPo6N3DxcW9rFh8yLfrU6df3z/4a3k09WzoKVacxjQu8CELYq88ezpXwXdvVoatLJhNhZsA8jR7t5I6CpRXEFkGtsgcjgOqY6CrhXRokxhG0YeMqWx/EzKgI0E+ZYpjaSNQueadWEjQg4HMNUo9LyOLlbR2MiQSdSWRhI3sRkbKfLANoSe1TlCU42NGHlgSyO5hNiIjRx5YEuJwep7WWwLkAfpA6CnicHIi20RMsQ01N49lp1I0jnACF8Ui5AhjgF6nSApJeDF5glEyBAdShAVjvOmEcuQbwaElCALWWyEyENzHdZjY0VGC50HGzMyamjhCYV7c+dYkVFDi/ZAsNWNWAGdt5uHGZuWBRk7NkD3y4KMGLuLBlpk7gJj3UhG/EMBLTpBhK1uhCP6AH1pE3LYhbMM+xKgfduQRQc1CLD9sNfRsw3ZIuxetHvXtRHZEuxuFNq3FdkCbD8KfWEzMnJsLwrdLzpP63qPDxk2mF7Fh+Bt25ERYrdHzXV4ZUBGhu2Ngu6rvimaLgkwjH1rac747F2rLMgIsDvRb2jaq2A7skHsfjwVj5qPPpZ5BvhsNcbiFs3YQ4Y04U6Zu1U/qN0/w4Ysiq2gNbd5oKVaNXxwfWvz+Q42ZF5s+Jnk4gAj7WhK/6+nGhtLSUAStgLkXtJ4JO09wwOZi4ljY6u7iGMrQE41y1rJEZaxkV6zAz5bjbW4JbzxKUCGrvFhXmhYvmaLlGcF3SJvgLskZTnNrHID+MOmc8yMJslYs5SnrsNP+5dwcWOTOXXBW0DTig8pXQyG2VzTFlTwles521tdOe7/dBFoyEF7DnuALLSWtGjtncPOuWB3niLHccbOvSp63mrSccSWWnrebabA37swtplCNNz2IJqgIcq44c03oqiKy23hlDxAQ7uFU7x1u03JNECH4bbZ0wSNHbw0G0fGo8byN4atUCEPe7qe0G3uW3LoOHrR21V7KnsQtkIn9VrCDdjvkOxVzNBvwP5fgAEAW+bJfYG/BEUAAAAASUVORK5CYII="
            );

            closeButton.setPadding(0, 0, 0, 0);
            closeButton.setBackgroundColor(Color.TRANSPARENT);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener is a static field set by PGInterstitial when the ad loaded. The
                    // check lets the screen close even when no listener was registered.
                    if (AdWebContainer.globalListener != null) {
                        AdWebContainer.globalListener.onDismissAdScreen();
                    }
                    finish();
                }
            });
            closeButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
        return closeButton;
    }

    final class CloseTimerTask extends TimerTask {

        @Override
        public final void run() {
            // TimerTask runs on the Timer's own background thread, and views may only be touched
            // on the UI thread, so the check is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (interstitial.webView != null) {
                            boolean blank = true;
                            // Enabling the drawing cache makes getDrawingCache return a bitmap of
                            // what the web view has rendered.
                            interstitial.webView.setDrawingCacheEnabled(true);
                            Bitmap drawingCache = interstitial.webView.getDrawingCache();
                            // The diagonal runs to the shorter side, so a 320x480 capture is
                            // sampled at (0,0) through (319,319) and every sample stays inside the
                            // bitmap.
                            int diagonal = drawingCache.getWidth() < drawingCache.getHeight() ?
                                    drawingCache.getWidth() : drawingCache.getHeight();

                            // Look along the diagonal for any visible pixel of the rendered ad
                            for (int i = 0; i < diagonal; i++) {
                                int alpha = Color.alpha(drawingCache.getPixel(i, i));
                                // The pixel at (0,0) is read but never counts; the first
                                // non-transparent pixel from (1,1) onward marks the ad as drawn.
                                // If getDrawingCache returned null, the exception lands in the
                                // catch below and the timer is cancelled.
                                if (i != 0 && alpha != 0) {
                                    blank = false;
                                    break;
                                }
                            }
                            if (!blank) {
                                dismissTimer.cancel();
                                // Caching happens only after a confirmed render, using the
                                // application context.
                                new AdCache().cacheAd(currentAd, getApplicationContext());
                            } else if (AdCache.hasPortraitAd) {
                                // Fallback: the same web view shows the cached portrait markup
                                // instead of closing.
                                interstitial.webView.loadDataWithBaseURL(null, AdCache.portraitAdMarkup, "text/html", "UTF-8", null);
                            } else {
                                // Unlike the close button, this path finishes without calling
                                // onDismissAdScreen.
                                finish();
                            }
                            // The capture is released in all three branches by turning the cache
                            // off, so it must not be used afterwards.
                            interstitial.webView.setDrawingCacheEnabled(false);
                        } else {
                            // With no web view there is nothing to check, so the timer is stopped.
                            dismissTimer.cancel();
                        }
                    } catch (Exception e) {
                        if (dismissTimer != null) {
                            dismissTimer.cancel();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The check timer ends with the screen, however the screen closed.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        super.onDestroy();
    }
}
