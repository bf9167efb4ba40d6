/*
 * Shares the single player WebView and the file last passed to play. Bootstrap sets the player and
 * PlaybackController.play sets the file; the setters are package-private, so only core classes can
 * change them, while the screen code reads both.
 */
package com.dalrelix.colorseverywhere.core;

import android.webkit.WebView;

import com.dalrelix.colorseverywhere.model.YouTubeFile;

/**
 * Holds the player WebView and the file it plays.
 */
public class PlayerHolder {

    private static PlayerHolder instance;

    private WebView player;
    private YouTubeFile currentFile;

    public static PlayerHolder getInstance() {
        if (instance == null)
            instance = new PlayerHolder();
        return instance;
    }

    public WebView getPlayer() {
        return player;
    }

    void setPlayer(WebView player) {
        this.player = player;
    }

    public YouTubeFile getCurrentFile() {
        return currentFile;
    }

    void setCurrentFile(YouTubeFile currentFile) {
        this.currentFile = currentFile;
    }
}
