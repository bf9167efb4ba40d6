/*
 * Decides from the debuggable flag of the installed application, read once in init. Until init
 * runs, enabled stays false and log drops everything.
 */
package com.dalrelix.colorseverywhere.core;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logs caught exceptions when the app is debuggable.
 */
public class DebugLogger {

    private static final String TAG = "ColorsEverywhere";

    private static boolean enabled;

    public static void init() {
        enabled = (AppState.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(Exception e) {
        if (enabled)
            Log.d(TAG, e.toString(), e);
    }
}
