/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: init only records that it was
 * called, with which key. Not the real library.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        // The key is ignored here, while the real SDK sets up its analytics sessions under it.
        Log.i("FlurryAgent", "Stand-in started for " + context.getPackageName());
    }
}
