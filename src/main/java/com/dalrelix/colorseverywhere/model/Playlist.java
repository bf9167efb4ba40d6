/*
 * Holds a playlist's identity and a mutable list of its files. The files are not stored in the
 * playlists table; they are set from the Database when the playlist is opened or reloaded. Being
 * Serializable, along with its files, lets AppState keep the open playlist in the saved-state
 * bundle.
 */
package com.dalrelix.colorseverywhere.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlist implements Serializable {

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_YOUTUBE = 1;

    private final String id;
    private final String title;
    private final int type;
    private boolean favorite;
    /**
     * Replaced as a whole by setFiles, and the list screens show this list directly.
     */
    private ArrayList<YouTubeFile> files = new ArrayList<YouTubeFile>();

    public Playlist(String id, String title, int type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public ArrayList<YouTubeFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<YouTubeFile> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        // The title is what the list shows and what the search matches.
        return title;
    }
}
