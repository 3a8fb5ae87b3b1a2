package com.evtaria.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evtaria.pgfoundation.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the Activities within the application
 */
public final class ActivityTracker {

    private LifecycleCallbacks lifecycleCallbacks;
    /**
     * Set of listeners for app lifecycle callbacks
     */
    List<ForegroundListener> listeners;

    /**
     * List of active activities. If it ever reaches zero, app
     * is in background
     */
    List<Context> activeActivities;

    /**
     * Flag to mark onActivityStop has been received
     */
    private boolean stopPending;

    /**
     * Not read anywhere in this class.
     */
    private final int maxDepth = 100;

    private static ActivityTracker instance;

    /**
     * Singleton instance accessor
     */
    public final static ActivityTracker getInstance() {
        // Lazy creation without synchronisation; relies on being called from one thread, such as
        // the main thread.
        if (null == instance) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Private constructor, use {@link #getInstance()}
     */
    private ActivityTracker() {
        activeActivities = new ArrayList<Context>();
        listeners = new ArrayList<ForegroundListener>();
    }

    /**
     * ActivityLifeCycle handler, decides when the app is in background and
     * when it comes to foreground.
     */
    final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(final Activity activity) {
            onActivityStart(activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) {

        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityStopped(Activity activity) {
            scheduleActivityStop(activity);
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Register as activity lifecycle delegate for application
     *
     * @param application may be null, then nothing is registered
     * @param enabled whether to register at all
     * @return ActivityTracker this instance
     */
    public final ActivityTracker registerCallbacks(Application application, boolean enabled) {
        // Lifecycle callbacks exist from API 14 on; below that, or when disabled, activities are
        // not tracked automatically.
        if (enabled && null != application && Build.VERSION.SDK_INT >= 14) {
            if (null != lifecycleCallbacks) {
                // Unregistering the previous handler keeps repeated calls from delivering every
                // lifecycle event twice.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            lifecycleCallbacks = new LifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            Logger.INSTANCE.info("PGActivityCallBackListener", "registerActivityLifecycleCallbacks");
        }
        return this;
    }

    /**
     * Foreground listener with app lifecycle hooks
     */
    public interface ForegroundListener {
        /**
         * Gets called when application goes to background
         */
        void onBecameBackground();
        /**
         * Gets called when application goes to foreground
         */
         void onBecameForeground();
    }

    public final void addListener(ForegroundListener callback) {
        listeners.add(callback);
    }

    public final void removeListener(ForegroundListener callback) {
        listeners.remove(callback);
    }

    /**
     * Public hook to cancel tracking, for forced termination
     */
    public final void notifyBackgroundAndClear() {
        // Clearing first means the next started activity counts as the first and fires
        // onBecameForeground again.
        activeActivities.clear();

        for (ForegroundListener listener : listeners) {
            listener.onBecameBackground();
        }
    }

    /**
     * Notifies foreground when the first activity starts
     * @param context the started activity
     */
    public final void onActivityStart(final Activity context) {

        Logger.INSTANCE.info("PGActivityCallBackListener", "Activity START" + context + "stack size " + activeActivities.size());

        // The size is checked before adding, so foreground fires only on the 0 to 1 transition.
        if (activeActivities.size() == 0) {
            for(ForegroundListener listener : listeners) {
                listener.onBecameForeground();
            }
        }

        // The contains check stops a restarted activity from being counted twice, which would
        // block the background signal.
        if (!activeActivities.contains(context)) {
            activeActivities.add(context);
        }
    }

    /**
     * Removes the stopped activity after a short delay and notifies background
     * when no activity is left
     */
    public final void scheduleActivityStop(final Activity context) {
        // Set here but never read or cleared in this class.
        stopPending = true;

        Handler handler = new Handler(Looper.getMainLooper());
        // The 100 ms delay lets the next activity's start arrive first during an in-app switch, so
        // the count never reaches zero and no false background is reported.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (context != null) {
                            Logger.INSTANCE.info("PGActivityCallBackListener", "Activity STOP : " + context + "stack size " + activeActivities.size());

                            activeActivities.remove(context);
                            // Background fires only when the last tracked activity is removed;
                            // stopping an untracked activity still fires it if the list is already
                            // empty.
                            if (activeActivities.size() == 0) {
                                for(ForegroundListener listener : listeners) {
                                    listener.onBecameBackground();
                                }
                            }
                        }
                    }
                }, 100L);
    }
}
