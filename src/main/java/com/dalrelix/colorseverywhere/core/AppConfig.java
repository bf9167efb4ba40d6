/*
 * Reads two service keys from string resources into memory. init needs AppState's context, so it
 * must run after AppState is constructed; before that, both values keep their initial values.
 */
package com.dalrelix.colorseverywhere.core;

import android.content.Context;

import com.dalrelix.colorseverywhere.R;

/**
 * The keys of the services the app uses, from the string resources.
 */
public class AppConfig {

    /**
     * Static and public, so any class can read it directly; the resource value arrives only once
     * init runs.
     */
    public static String FLURRY_KEY = "";

    private static AppConfig instance;

    private String apiKey = "";

    public static AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    public void init() {
        Context context = AppState.getContext();
        FLURRY_KEY = context.getString(R.string.flurry_key);
        apiKey = context.getString(R.string.youtube_api_key);
    }

    public String getApiKey() {
        return apiKey;
    }
}
