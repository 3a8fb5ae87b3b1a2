package com.evtaria.pgadtech.vast;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evtaria.ads.AdController;

/**
 * Full-screen host of a VAST ad that does not play inline. The AdController hands itself over
 * through setAdManager before starting this activity. A JavaScript VPAID ad (extra "isJsVpaid")
 * runs its media file in a web view; any other plays in the controller's player.
 */
public class VastInterstitial extends Activity {
    /**
     * Static so it can be handed over before the activity exists. It must be set before onCreate,
     * or onCreate throws.
     */
    private static AdController adManager;

    public static void setAdManager(AdController controller) {
        adManager = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        if (getIntent().getBooleanExtra("isJsVpaid", false)) {
            WebView vpaid = new WebView(this);
            vpaid.getSettings().setJavaScriptEnabled(true);
            // mediaFiles is trimmed before loading; a null vpaidResponse or mediaFiles fails here.
            vpaid.loadUrl(adManager.adResponse.vpaidResponse.mediaFiles.trim());
            root.addView(vpaid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        // The player view moves into this activity's root before playback starts.
        adManager.player.moveTo(root);
        adManager.sequencer.playNext();
    }
}
