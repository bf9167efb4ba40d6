/*
 * Turns on JavaScript in the screen's player WebView and hands the WebView, the volume bar and the
 * progress bar to the shared player singletons, then clears the disabled flag. It must run after
 * the activity's layout is set, because every view is looked up by id.
 */
package com.dalrelix.colorseverywhere.core;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.dalrelix.colorseverywhere.R;

/**
 * Binds the player views of the screen and enables the PlaybackController.
 */
public class Bootstrap {

    public Bootstrap(Activity activity) {
        WebView player = (WebView) activity.findViewById(R.id.player);
        player.getSettings().setJavaScriptEnabled(true);
        // The setter exists only from API 17 on, hence the level check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            player.getSettings().setMediaPlaybackRequiresUserGesture(false);
        PlayerHolder.getInstance().setPlayer(player);
        PlaybackController.getInstance().bind((SeekBar) activity.findViewById(R.id.volume),
                (SeekBar) activity.findViewById(R.id.progress));
        PlaybackController.disabled = false;
    }
}
