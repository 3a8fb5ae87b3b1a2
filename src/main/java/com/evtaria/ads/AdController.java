/*
 * Coordinates one VAST ad response. startAd passes the first ad's creatives to an AdSequencer,
 * then takes one of two paths. In inline mode it optionally builds a ViewabilityTracker, moves the
 * player into the container and starts the first creative. Otherwise it registers itself with the
 * interstitial activity through a static setter and launches that activity. Player callbacks go to
 * the optional event listener and, when a tracker exists, to the tracker as numeric codes, and
 * completion also advances the sequencer. Viewability callbacks pause or resume the player under a
 * stored setting, and they report the position when the measured percent changes.
 */
package com.evtaria.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evtaria.pgadtech.adview.OnPGVastVideoAdEventListener;
import com.evtaria.pgadtech.vast.VastInterstitial;
import com.evtaria.model.AdResponse;
import com.evtaria.model.Creative;
import com.evtaria.viewability.AttributionStore;
import com.evtaria.viewability.ViewabilityTracker;

import java.util.List;

/**
 * Drives playback of a VAST response: creates the VastAdView and the AdSequencer,
 * and forwards player events to the listener and the ViewabilityTracker.
 */
public final class AdController implements OnPGVastVideoAdEventListener, ViewabilityTracker.ViewChangeListener, ViewabilityTracker.VisibilityListener {
    Activity activity;
    public AdResponse adResponse;
    private String adId;
    Context context;
    /**
     * Inline host view, which the player is moved into and which the tracker measures.
     */
    final ViewGroup container;
    private OnPGVastVideoAdEventListener eventListener;
    /**
     * Chooses between the inline path and the interstitial path in startAd.
     */
    boolean inline;
    public VastAdView player;
    /**
     * Last overlap percent reported to the tracker. It starts at 0.0, so the first non-zero
     * reading triggers a report.
     */
    private float savedOverlap;
    /**
     * Last visible percent reported to the tracker. It starts at 0.0, as above.
     */
    private float savedVisible;
    /**
     * Null until startAd runs, and pgVastAdCompleted calls it without a check, so startAd must
     * come first.
     */
    public AdSequencer sequencer;
    /**
     * Created only on the inline path when the stored setting enables it, and otherwise null,
     * which is why every use is guarded.
     */
    public ViewabilityTracker tracker;

    public AdController(Activity activity, Context context, ViewGroup container, boolean inline) {
        this.activity = activity;
        this.context = context;
        this.container = container;
        this.inline = inline;
        // The player is built at once and gets this controller as its event listener, so its
        // callbacks arrive in the methods below.
        this.player = new VastAdView(activity, context, this, inline);
    }

    public final void startAd(AdResponse adResponse, String adId) {
        this.adResponse = adResponse;
        this.adId = adId;
        // Only the first ad in the response supplies creatives.
        List<Creative> creatives = adResponse.ads.get(0).inLine.getCreatives();
        this.sequencer = new AdSequencer(creatives, this);
        if (this.inline) {
            // Boolean.parseBoolean returns true only for "true" in any letter case, and null or
            // any other text leaves the tracker off.
            if (Boolean.parseBoolean(AttributionStore.getInstance(this.activity).settings.getIve())) {
                this.tracker = new ViewabilityTracker(this.activity, this.container);
                this.tracker.setVisibilityListener(this);
                this.tracker.setViewChangeListener(this);
                // A value that is not an integer makes parseInt throw NumberFormatException and
                // ends startAd before playback starts.
                this.tracker.trackView(this.player, Integer.parseInt(AttributionStore.getInstance(this.activity).settings.getVsMp()));
                // Codes 2 and 6 are sent right after tracking starts, carrying the ad id and the
                // container.
                dispatchEvent(2, this.adId);
                dispatchEvent(6, this.container);
            }
            // The player is placed first, then the first linear ad is loaded, and later ads are
            // loaded from pgVastAdCompleted.
            this.player.moveTo(this.container);
            this.sequencer.playNext();
            return;
        }
        VastInterstitial.setAdManager(this);
        Intent intent = new Intent(this.context, VastInterstitial.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
        // The interstitial reaches this controller through the static setAdManager.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity receives the response's jsVpaid flag under the key "isJsVpaid".
        intent.putExtra("isJsVpaid", adResponse.jsVpaid);
        this.context.startActivity(intent);
    }

    public final void setEventListener(OnPGVastVideoAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public final void pgVastAdFirstQuartileCompleted() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdFirstQuartileCompleted();
        }
        if (this.tracker != null) {
            // Each quartile callback forwards to the listener, then sends its tracker code: 10 for
            // the first quartile, 11 for the midpoint and 12 for the third.
            this.tracker.sendEvent(10, null);
        }
    }

    @Override
    public final void pgVastAdMidPointCompleted() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdMidPointCompleted();
        }
        if (this.tracker != null) {
            this.tracker.sendEvent(11, null);
        }
    }

    @Override
    public final void pgVastAdThirdQuartileCompleted() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdThirdQuartileCompleted();
        }
        if (this.tracker != null) {
            this.tracker.sendEvent(12, null);
        }
    }

    @Override
    public final void pgVastAdCompleted() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdCompleted();
        }
        // Loads the next linear ad, or shows the fallback companion once the list is used up. Code
        // 17 is sent after that.
        this.sequencer.playNext();
        if (this.tracker != null) {
            this.tracker.sendEvent(17, null);
        }
    }

    @Override
    public final void pgVastAdMuted() {
        // Mute, unmute, click and close events only reach the listener, and send nothing to the
        // tracker.
        if (this.eventListener != null) {
            this.eventListener.pgVastAdMuted();
        }
    }

    @Override
    public final void pgVastAdUnmuted() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdUnmuted();
        }
    }

    @Override
    public final void pgVastAdClicked() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdClicked();
        }
    }

    @Override
    public final void pgVastAdDidClose() {
        if (this.eventListener != null) {
            this.eventListener.pgVastAdDidClose();
        }
    }

    @Override
    public final void onViewsChanged(List<View> visible, List<View> hidden) {
        // When no view is visible, playback pauses, and it resumes when none is hidden.
        // This happens only if getVsAp is "true". tracker cannot be null here because this
        // listener is registered only with a tracker.
        if (visible.isEmpty()) {
            if (AttributionStore.getInstance(this.activity).settings.getVsAp().equalsIgnoreCase("true")) {
                this.player.pausePlayback();
            }
        } else if (hidden.isEmpty() && AttributionStore.getInstance(this.activity).settings.getVsAp().equalsIgnoreCase("true")) {
            this.player.resumePlayback();
        }
        // Exact float comparison means any change, however small, produces one code-13 report
        // carrying the player's current position.
        if (this.tracker.visiblePercent != this.savedVisible) {
            this.savedVisible = this.tracker.visiblePercent;
            // Any exception while reading the position or sending drops this report. savedVisible
            // is already updated, so the report is not retried until the percent changes again.
            try {
                this.tracker.sendEvent(13, Long.valueOf(this.player.getPlayer().getCurrentPosition()));
            } catch (Exception e) {
            }
        }
    }

    public final void setMuted(boolean muted) {
        // This only copies the flag into the player's autoStart field.
        this.player.autoStart = muted;
    }

    @Override
    public final void onVisibilityChecked(boolean obstructed) {
        // With getVsAp set to "true" in any letter case, an obstructed check pauses the player and
        // a clear one resumes it.
        if (obstructed) {
            if (AttributionStore.getInstance(this.activity).settings.getVsAp().equalsIgnoreCase("true")) {
                this.player.pausePlayback();
            }
        } else if (AttributionStore.getInstance(this.activity).settings.getVsAp().equalsIgnoreCase("true")) {
            this.player.resumePlayback();
        }
        // Same rule as the visible percent: any change sends code 13 with the position, and a
        // failure is dropped silently.
        if (this.tracker.overlapPercent != this.savedOverlap) {
            this.savedOverlap = this.tracker.overlapPercent;
            try {
                this.tracker.sendEvent(13, Long.valueOf(this.player.getPlayer().getCurrentPosition()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing while no tracker exists.
     */
    public final void dispatchEvent(int code, Object data) {
        if (this.tracker != null) {
            this.tracker.sendEvent(code, data);
        }
    }
}
