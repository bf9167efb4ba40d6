/*
 * Sets the calling thread's StrictMode policy to permit everything, so it has to be called on the
 * main thread to cover that thread.
 */
package com.dalrelix.colorseverywhere.core;

import android.os.StrictMode;

public class StartupInit {

    /**
     * Lets the main thread do network I/O, which the remote control's synchronous thumbnail load
     * needs.
     */
    public static void init() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
