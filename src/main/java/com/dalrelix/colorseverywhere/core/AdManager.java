/*
 * Launches the ad activity from the MainActivity held by AppState, so AppState must be constructed
 * first. The started flag is set before the launch, so every later init call in the same process
 * returns at once.
 */
package com.dalrelix.colorseverywhere.core;

import android.app.Activity;
import android.content.Intent;

import com.dalrelix.colorseverywhere.AppBrainActivity;

/**
 * Starts the ad screen once per process.
 */
public class AdManager {

    /**
     * Created on first use and kept for the life of the process, so the started flag lasts as long
     * as the process does.
     */
    private static AdManager instance;

    private boolean started;

    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public void init() {
        if (started)
            return;
        started = true;
        Activity activity = AppState.getInstance().getActivity();
        activity.startActivity(new Intent(activity, AppBrainActivity.class));
    }
}
