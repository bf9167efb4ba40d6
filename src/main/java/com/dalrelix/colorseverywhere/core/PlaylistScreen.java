/*
 * Fills the main ListView from rows(), which gives either the playlist list or the open playlist's
 * files; a subclass can swap rows() for another source. init must run once the layout exists: it
 * creates the adapter, wires clicks and the context menu, clears the search and makes this screen
 * the one AppState's search and Play address. show refills the list whenever the query or the open
 * playlist changes, and playing uses the current rows as the queue.
 */
package com.dalrelix.colorseverywhere.core;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrelix.colorseverywhere.MainActivity;
import com.dalrelix.colorseverywhere.R;
import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.YouTubeFile;
import com.dalrelix.colorseverywhere.playlistmanager.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the screen from Lollipop on: the playlists, or the files of the open one.
 */
public class PlaylistScreen {

    public enum Source {PLAYLIST}

    private static PlaylistScreen instance;

    /**
     * The screen whose rows the list shows, which the search filters.
     */
    static PlaylistScreen shown;

    /**
     * Null means the playlist level. AppState saves and restores it across recreation and uses it
     * for back handling.
     */
    Playlist openPlaylist;
    ArrayAdapter<Object> adapter;
    /**
     * Always lowercase; the empty query matches every row.
     */
    private String query = "";

    public static PlaylistScreen getInstance() {
        if (instance == null)
            instance = new PlaylistScreen();
        return instance;
    }

    public void init() {
        final MainActivity activity = AppState.getInstance().getActivity();
        ListView list = (ListView) activity.findViewById(R.id.list);
        adapter = new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are Playlists at the playlist level and files inside one, so the row's type
                // decides between opening and playing.
                Object row = adapter.getItem(position);
                if (row instanceof Playlist)
                    open((Playlist) row);
                else
                    playFrom(row);
            }
        });
        list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                activity.getMenuInflater().inflate(R.menu.context, menu);
            }
        });
        shown = this;
        // A fresh init drops any earlier filter, so the whole list shows.
        query = "";
        show();
    }

    List<?> rows() {
        return openPlaylist == null ? PlaylistManager.getInstance().getPlaylists() : openPlaylist.getFiles();
    }

    /**
     * Fills the list with the rows that hold the search text.
     */
    public void show() {
        // Calls made before init has created the adapter do nothing.
        if (adapter == null)
            return;
        adapter.clear();
        for (Object row : rows())
            if (row.toString().toLowerCase().contains(query))
                adapter.add(row);
    }

    void filter(String text) {
        query = text.toLowerCase();
        show();
    }

    /**
     * Opens a playlist with its files from the Database; null goes back to the playlists.
     */
    void open(Playlist playlist) {
        // The files are read from the Database every time a playlist opens, so files added since
        // the last open show up.
        if (playlist != null)
            playlist.setFiles(Database.getInstance().getPlaylistFiles(playlist));
        openPlaylist = playlist;
        show();
    }

    @SuppressWarnings("unchecked")
    void playFrom(Object file) {
        // Only reached for file rows, so rows() holds files. The queue is the full, unfiltered
        // list, so playback continues through rows the search hides; indexOf finds the clicked
        // object because the adapter holds the same objects as rows().
        ArrayList<YouTubeFile> queue = (ArrayList<YouTubeFile>) rows();
        PlaybackController.getInstance().play(queue, queue.indexOf(file));
    }

    /**
     * The context menu's "Play": a playlist plays from its start, a file plays its list from it.
     */
    void playRow(int position) {
        Object row = adapter.getItem(position);
        if (row instanceof Playlist) {
            ArrayList<YouTubeFile> files = Database.getInstance().getPlaylistFiles((Playlist) row);
            // A playlist with no files plays nothing.
            if (!files.isEmpty())
                PlaybackController.getInstance().play(files, 0);
        } else
            playFrom(row);
    }

    /**
     * Reads the playlists, and the open playlist's files, from the Database again.
     */
    public void reload(Source source) {
        // Keeps the shown files in step after a save, such as one from the add-to-playlist popup.
        if (openPlaylist != null)
            openPlaylist.setFiles(Database.getInstance().getPlaylistFiles(openPlaylist));
        PlaylistManager.getInstance().init();
    }
}
