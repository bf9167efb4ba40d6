/*
 * Holds one process-wide list of playlists that init rebuilds from the Database, with the favorite
 * playlists ahead of the rest, before asking the playlist screen to show. getPlaylists hands out
 * that live list, so callers see what the last init loaded and an empty list before any init.
 */
package com.dalrelix.colorseverywhere.playlistmanager;

import com.dalrelix.colorseverywhere.core.Database;
import com.dalrelix.colorseverywhere.core.PlaylistScreen;
import com.dalrelix.colorseverywhere.model.Playlist;

import java.util.ArrayList;

/**
 * The playlists of the app, favorites first, as the Database holds them.
 */
public class PlaylistManager {

    private static PlaylistManager instance;

    /**
     * Starts empty so getPlaylists never returns null before the first init.
     */
    private ArrayList<Playlist> playlists = new ArrayList<Playlist>();

    public static PlaylistManager getInstance() {
        if (instance == null)
            instance = new PlaylistManager();
        return instance;
    }

    /**
     * Loads the playlists from the Database and shows them.
     */
    public void init() {
        // The favorites query's list becomes the field and the other playlists are appended to it,
        // which puts favorites first.
        playlists = Database.getInstance().getFavoritePlaylists();
        playlists.addAll(Database.getInstance().getPlaylists());
        PlaylistScreen.getInstance().show();
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }
}
