/*
 * Only stores the last key and counts sessions with no floor, so an unmatched end takes the count
 * below zero.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics service (stubs/): it keeps the count of open sessions and
 * sends nothing.
 */
public class FlurryAgent {

    private static int openSessions;
    private static String apiKey;

    public static void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static void onEndSession(Context context) {
        openSessions--;
    }

    public static int getOpenSessions() {
        return openSessions;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
