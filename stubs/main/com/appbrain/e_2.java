/*
 * b only sets a flag, a returns one shared instance, and c shows nothing and returns false.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the AppBrain ad SDK (stubs/), under the renamed name the app calls: init and an
 * interstitial that shows nothing and answers false.
 */
public class e_2 {

    private static e_2 instance;
    private static boolean initialized;

    /**
     * Initialises the SDK.
     */
    public static void b(Context context) {
        initialized = true;
    }

    public static e_2 a() {
        if (instance == null)
            instance = new e_2();
        return instance;
    }

    /**
     * Shows an interstitial: no ad is shown here.
     */
    public boolean c(Activity activity) {
        return false;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
