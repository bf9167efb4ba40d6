/*
 * Compares the installed version code with the one stored in preferences, then stores the current
 * one. On a first run the stored value defaults to the current version, so no reset is flagged.
 * Only an upgrade, e.g. stored 3 and installed 4, sets the reset flag. Both values go in one
 * commit, and if the version cannot be read nothing is written.
 */
package com.dalrelix.colorseverywhere.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Marks the playlists for a reset when the app was upgraded since the data was stored.
 */
public class Migration {

    private static final String DATA_VERSION_KEY = "data_version";

    public static void init() {
        Context context = AppState.getContext();
        int version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLogger.log(e);
            return;
        }
        SharedPreferences preferences = AppState.getInstance().getPreferences();
        int stored = preferences.getInt(DATA_VERSION_KEY, version);
        SharedPreferences.Editor editor = preferences.edit().putInt(DATA_VERSION_KEY, version);
        if (stored < version)
            editor.putBoolean(Database.PLAYLISTS_RESET_KEY, true);
        editor.commit();
    }
}
