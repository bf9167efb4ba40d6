/*
 * Swaps in the history as the rows of the shared list code. init loads the history first because
 * the inherited init ends by filling the list from rows(). Every row is a file, so a click goes to
 * the inherited playFrom, which plays the history as the queue starting at that row.
 */
package com.dalrelix.colorseverywhere.core;

import com.dalrelix.colorseverywhere.model.YouTubeFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the screen below Lollipop: the history, and a click plays from there.
 */
public class LegacyScreen extends PlaylistScreen {

    private static LegacyScreen instance;

    private ArrayList<YouTubeFile> history = new ArrayList<YouTubeFile>();

    public static LegacyScreen getInstance() {
        if (instance == null)
            instance = new LegacyScreen();
        return instance;
    }

    @Override
    public void init() {
        history = Database.getInstance().getHistory();
        super.init();
    }

    @Override
    List<?> rows() {
        return history;
    }
}
