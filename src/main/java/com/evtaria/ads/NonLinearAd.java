/*
 * Builds a full-size overlay for a non-linear ad. It is a dimmed RelativeLayout with a close
 * button at the right, holding either an image from the static resource URL or, when there is
 * none, a WebView showing the ad's web URL. The constructor does all the work, and the finished
 * view is reached only through getContainer. A tap on the overlay opens the click-through URL in
 * another app, while the close button only hides the overlay. The callback is stored, and the
 * shown code does not call it.
 */
package com.evtaria.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtaria.ads2.AdLogger;
import com.evtaria.imageloading.ImageLoader;
import com.evtaria.model.AdData;
import com.evtaria.utils.Base64ImageLoader;

public final class NonLinearAd {
    private Activity activity;
    /**
     * Root view of the overlay, filled in completely by the constructor.
     */
    private RelativeLayout container;

    public final RelativeLayout getContainer() {
        return this.container;
    }

    private ImageButton closeButton;
    private AdCallback controller;

    public NonLinearAd(Activity activity, final AdData adData, AdCallback adCallback) {
        // A final local copy lets the anonymous click listener below capture the context.
        final Context context = activity;
        this.activity = activity;
        this.controller = adCallback;
        this.container = new RelativeLayout(this.activity);
        // Half-transparent black, which dims the app behind the overlay.
        this.container.setBackgroundColor(0x80000000);
        // The close button is pinned to the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeButton = new ImageButton(this.activity);
        this.closeButton.setLayoutParams(layoutParams);
        // The close image is embedded as an encoded string and decoded onto the button by
        // Base64ImageLoader.
        Base64ImageLoader.loadBase64Image(this.activity, this.closeButton,
                "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABNtJREFUeNrs3UFLG0EUAOBxsDkYC3qoHpqCSkELKZZ48WRLvdiW/oWe/R/9E557Ly2UFi/2YCnkolRQaqAkSrcH95IcTA/2YPfJbFg32d2ZndmZN5t5sKCoye6X8e3M5GVm4vr6miCMueCYDo5q5EiLfuS4DA4f2wVNIjgHQJxnuLPBMaPocXvB0WXoF+xFMBYThlo04NaCY0khLA98Ozg8E+i6oQF2kbVekwGtvMPgSwUNwHWOXKs7oGUf6wAvGhorsHbwoqAhNaxpzL8q8/hBEb0W1dAV1oKXid3RYi38CiM0tOJ1C9KESDppqmrdqqChBTdIOeOQtXCj0BUGvEjKHR0GfmUCGpA3Lbzhydwo9/JiU4fMHTPsmiu6oMcRWRqbOmQ92NQh68EWgW445CHshmro5THowuWJRd5RMA/0XIkHIyqiQTimfbOgK2xY7SI91rPydRa09BTn61cvN56srr7BKgTnBuco+TBVZpUYkxkpY1kWeXfv6zZ8/WhlZern6ekOJuTgnLZ/nZ1tnLRacK7k0+cv+xIPB1bwNpkv2qLXVCFDwAXBhWFDDr+Hc1XQstdEU4fUm6ZxZGzYcWSF2DPMjhu6rhoZC3YSskLsOi/0kswN8Lf3ZyHrd0xhZyGH8b3ZfCF5Y1ziga7LXMyPo6N3DxcW9rFh8yLfrU6df3z/4a3k09WzoKVacxjQu8CELYq88ezpXwXdvVoatLJhNhZsA8jR7t5I6CpRXEFkGtsgcjgOqY6CrhXRokxhG0YeMqWx/EzKgI0E+ZYpjaSNQueadWEjQg4HMNUo9LyOLlbR2MiQSdSWRhI3sRkbKfLANoSe1TlCU42NGHlgSyO5hNiIjRx5YEuJwep7WWwLkAfpA6CnicHIi20RMsQ01N49lp1I0jnACF8Ui5AhjgF6nSApJeDF5glEyBAdShAVjvOmEcuQbwaElCALWWyEyENzHdZjY0VGC50HGzMyamjhCYV7c+dYkVFDi/ZAsNWNWAGdt5uHGZuWBRk7NkD3y4KMGLuLBlpk7gJj3UhG/EMBLTpBhK1uhCP6AH1pE3LYhbMM+xKgfduQRQc1CLD9sNfRsw3ZIuxetHvXtRHZEuxuFNq3FdkCbD8KfWEzMnJsLwrdLzpP63qPDxk2mF7Fh+Bt25ERYrdHzXV4ZUBGhu2Ngu6rvimaLgkwjH1rac747F2rLMgIsDvRb2jaq2A7skHsfjwVj5qPPpZ5BvhsNcbiFs3YQ4Y04U6Zu1U/qN0/w4Ysiq2gNbd5oKVaNXxwfWvz+Q42ZF5s+Jnk4gAj7WhK/6+nGhtLSUAStgLkXtJ4JO09wwOZi4ljY6u7iGMrQE41y1rJEZaxkV6zAz5bjbW4JbzxKUCGrvFhXmhYvmaLlGcF3SJvgLskZTnNrHID+MOmc8yMJslYs5SnrsNP+5dwcWOTOXXBW0DTig8pXQyG2VzTFlTwles521tdOe7/dBFoyEF7DnuALLSWtGjtncPOuWB3niLHccbOvSp63mrSccSWWnrebabA37swtplCNNz2IJqgIcq44c03oqiKy23hlDxAQ7uFU7x1u03JNECH4bbZ0wSNHbw0G0fGo8byN4atUCEPe7qe0G3uW3LoOHrR21V7KnsQtkIn9VrCDdjvkOxVzNBvwP5fgAEAW+bJfYG/BEUAAAAASUVORK5CYII=");
        // The padding is 5 px on the top, right and bottom, and none on the left.
        this.closeButton.setPadding(0, 5, 5, 5);
        // A transparent background removes the default button frame.
        this.closeButton.setBackgroundColor(Color.TRANSPARENT);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The overlay is only hidden, never removed from its parent, and the controller is
                // not told.
                NonLinearAd.this.container.setVisibility(View.GONE);
            }
        });
        this.container.addView(this.closeButton);
        // Taps land here only on overlay areas not covered by a child that handles its own
        // touches. The close button always handles its own, and the WebView consumes all of them.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The URL is read at tap time, so a null URL turns the tap into a no-op.
                String clickUrl = adData.getClickThroughUrl();
                if (clickUrl != null) {
                    // The URL is trimmed first because surrounding whitespace would give Uri.parse
                    // a URI the VIEW intent cannot resolve. With no app to open it, the tap is
                    // only logged.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl.trim())));
                    } catch (ActivityNotFoundException e) {
                        AdLogger.log("NAD", "No app opens " + clickUrl);
                    }
                }
            }
        });
        // A static resource takes priority, and the WebView is used only when there is none.
        if (adData.getStaticResource() != null) {
            String imageUrl = adData.getStaticResource().getUrl().trim();
            ImageView imageView = new ImageView(this.activity);
            // Opaque red shows behind the image until it loads.
            imageView.setBackgroundColor(Color.RED);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The image is centred and keeps its own size, so the dimmed background shows around
            // it.
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(layoutParams2);
            this.container.addView(imageView);
            // An ImageLoader built on the application context fetches imageUrl into imageView.
            new ImageLoader(this.activity.getApplicationContext()).displayImage(imageUrl, imageView);
        } else {
            // A null web URL would make the trim below throw NullPointerException.
            String webUrl = adData.getWebUrl();
            WebView webView = new WebView(this.activity);
            // The client set further down replaces this one, so only the later client takes
            // effect.
            webView.setWebViewClient(new WebViewClient());
            // Returning true consumes every touch, so the page itself never receives taps and the
            // container click listener is not reached through the WebView.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_UP is logged, so each completed tap logs once, however many move
                    // events it had.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        AdLogger.log("NAD", "AD clicked");
                    }
                    return true;
                }
            });
            webUrl = webUrl.trim();
            AdLogger.log("Non linear webURL", webUrl);
            webView.getSettings().setJavaScriptEnabled(true);
            // Together with the wide viewport, overview mode zooms the page out so its full width
            // fits the view.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    webView.loadUrl(url);
                    return false;
                }

                @Override
                public final void onPageFinished(WebView webView, String url) {
                    AdLogger.log("Page finished", "");
                }

                @Override
                public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    // Load errors are only logged, and the overlay stays up with whatever the
                    // WebView shows.
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    AdLogger.log("Error", "");
                }
            });
            webView.loadUrl(webUrl);
            // Index 0 puts the WebView first in child order, so it is drawn beneath the close
            // button added earlier instead of covering it.
            this.container.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
