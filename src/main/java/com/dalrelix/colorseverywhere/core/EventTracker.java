/*
 * Registers itself with PlaybackController in init. After that, every play call sets the file's
 * state to "1" and records it in the history; before init, nothing is recorded.
 */
package com.dalrelix.colorseverywhere.core;

import com.dalrelix.colorseverywhere.model.YouTubeFile;

/**
 * Puts every video that starts playing into the history.
 */
public class EventTracker {

    private static EventTracker instance;

    public static EventTracker getInstance() {
        if (instance == null)
            instance = new EventTracker();
        return instance;
    }

    public void init() {
        PlaybackController.getInstance().setPlayListener(this);
    }

    void onPlay(YouTubeFile file) {
        file.setState("1");
        Database.getInstance().saveHistoryFile(file);
    }
}
