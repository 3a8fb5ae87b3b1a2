package com.evtaria.viewability;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evtaria.pgadtech.model.AdAttribution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Measures how much of the player is on screen and how much other views cover it, and turns the
 * player's events into one attribution record per ad, which AttributionStore keeps until it is
 * posted. Event codes: 2 ad shown (the transaction id), 6 player placed (its container), 10, 11 and
 * 12 the quartiles, 13 a viewability change (the play position in ms), 17 complete.
 */
public final class ViewabilityTracker {

    /** Whether the player counts as seen ({@code visible}) or not ({@code hidden}). */
    public interface ViewChangeListener {
        void onViewsChanged(List<View> visible, List<View> hidden);
    }

    /**
     * Whether the player is not viewable: other views cover more of it than the settings allow,
     * or too little of it shows.
     */
    public interface VisibilityListener {
        void onVisibilityChecked(boolean obstructed);
    }

    private static final long CHECK_MS = 250;

    private final Activity activity;
    private final ViewGroup container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewChangeListener viewChangeListener;
    private VisibilityListener visibilityListener;
    private View tracked;
    private int minPercent;
    private Boolean seen;
    private AdAttribution attribution = new AdAttribution();
    private long started;
    private float visibleSum;
    private float maxVisible;
    private float minVisible = 100f;
    private int samples;
    public float visiblePercent;
    public float overlapPercent;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            measure();
            handler.postDelayed(this, CHECK_MS);
        }
    };

    public ViewabilityTracker(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    /** Starts measuring the view; it counts as seen while at least minPercent of it shows. */
    public void trackView(View view, int minPercent) {
        this.tracked = view;
        this.minPercent = minPercent;
        handler.post(check);
    }

    void measure() {
        Rect visible = new Rect();
        int area = tracked.getWidth() * tracked.getHeight();
        // no sample counts before the player is laid out
        if (area == 0) {
            return;
        }
        visiblePercent = area > 0 && tracked.isShown() && tracked.getGlobalVisibleRect(visible)
                ? 100f * visible.width() * visible.height() / area : 0f;
        overlapPercent = area > 0 ? 100f * coveredArea() / area : 0f;
        visibleSum += visiblePercent;
        samples++;
        maxVisible = Math.max(maxVisible, visiblePercent);
        minVisible = Math.min(minVisible, visiblePercent);
        boolean nowSeen = visiblePercent >= minPercent;
        if (seen == null || seen != nowSeen) {
            seen = nowSeen;
            if (viewChangeListener != null) {
                List<View> views = Collections.singletonList(tracked);
                viewChangeListener.onViewsChanged(nowSeen ? views : new ArrayList<View>(), nowSeen ? new ArrayList<View>() : views);
            }
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChecked(overlapPercent > 100 - minPercent || !nowSeen);
        }
    }

    /** The part of the player under views drawn after it in the activity's window. */
    private int coveredArea() {
        Rect player = new Rect();
        if (!tracked.getGlobalVisibleRect(player)) {
            return 0;
        }
        int covered = 0;
        View child = tracked;
        for (ViewGroup parent = parentOf(child); parent != null; child = parent, parent = parentOf(parent)) {
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View above = parent.getChildAt(i);
                Rect rect = new Rect();
                if (above.isShown() && above.getGlobalVisibleRect(rect) && rect.intersect(player)) {
                    covered = Math.max(covered, rect.width() * rect.height());
                }
            }
        }
        return covered;
    }

    private static ViewGroup parentOf(View view) {
        return view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
    }

    public void sendEvent(int code, Object data) {
        attribution.setPst(code);
        switch (code) {
            case 2:
                started = System.currentTimeMillis();
                attribution.setTid(String.valueOf(data));
                attribution.setRdt(started);
                attribution.setAn(activity.getPackageName());
                break;
            case 6:
                attribution.setSbdy(container.getClass().getSimpleName());
                break;
            case 10:
            case 11:
            case 12:
                attribution.setQvi("q" + (code - 9), visiblePercent);
                break;
            case 13:
                attribution.setVts((int) (((Long) data) / 1000L), visiblePercent);
                break;
            case 17:
                attribution.setQvi("q4", visiblePercent);
                attribution.setAv(samples > 0 ? visibleSum / samples : 0f);
                attribution.setMxv(maxVisible);
                attribution.setMnv(samples > 0 ? minVisible : 0f);
                attribution.setTl((System.currentTimeMillis() - started) / 1000d);
                AttributionStore.getInstance(activity).store(attribution);
                AttributionStore.getInstance(activity).postStoredAttributions();
                handler.removeCallbacks(check);
                attribution = new AdAttribution();
                break;
            default:
                break;
        }
    }
}
