/*
 * Creates the local favorites playlist when a start finds no playlists, saves it to the Database
 * and has PlaylistManager reload, which also shows the playlist screen.
 */
package com.dalrelix.colorseverywhere.playlistmanager;

import com.dalrelix.colorseverywhere.R;
import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.Database;
import com.dalrelix.colorseverywhere.model.Playlist;

/**
 * Gives a first start its favorite playlist.
 */
public class PlaylistInitializer {

    private static final String FAVORITES_ID = "favorites";

    public static void init() {
        // Until PlaylistManager.init has run this list is empty, so the check only reflects the
        // Database after a load; any loaded playlist, favorite or not, means nothing is created.
        if (!PlaylistManager.getInstance().getPlaylists().isEmpty())
            return;
        Playlist favorites = new Playlist(FAVORITES_ID, AppState.getContext().getString(R.string.favorites), Playlist.TYPE_LOCAL);
        favorites.setFavorite(true);
        Database.getInstance().savePlaylist(favorites);
        PlaylistManager.getInstance().init();
    }
}
