/*
 * Keeps three tables in one SQLite file and is created by init from AppState's context, so
 * getInstance returns null before init. Reads return new lists in rowid order. Each insert with
 * replace deletes the clashing row and inserts a fresh one, and the fresh row gets a new rowid, so
 * a re-saved playlist, file or history entry moves to the end of its list.
 */
package com.dalrelix.colorseverywhere.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.YouTubeFile;

import java.util.ArrayList;

/**
 * The playlists, their files and the history, kept in SQLite. Saving replaces a row of the same
 * key.
 */
public class Database extends SQLiteOpenHelper {

    public static final String PLAYLISTS_RESET_KEY = "playlists_reset";

    /**
     * Shared by files and history so that readFiles can map rows from both tables by column name.
     */
    private static final String FILE_COLUMNS = "video_id TEXT, title TEXT, artist TEXT, duration TEXT, thumbnail TEXT, state TEXT";

    private static Database instance;

    private Database(Context context) {
        // At version 1, SQLiteOpenHelper calls onCreate only when the database file does not exist
        // yet.
        super(context, "colorseverywhere.db", null, 1);
    }

    public static void init() {
        // Closing the previous helper releases its connection before a new one is made with the
        // current context.
        if (instance != null)
            instance.close();
        instance = new Database(AppState.getContext());
    }

    public static Database getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlists (id TEXT PRIMARY KEY, title TEXT, type INTEGER, favorite INTEGER)");
        // The composite key lets one video sit in many playlists but only once in each.
        db.execSQL("CREATE TABLE files (playlist_id TEXT, " + FILE_COLUMNS + ", PRIMARY KEY (playlist_id, video_id))");
        // Keyed by video id alone, so replaying a video replaces its row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE history (" + FILE_COLUMNS + ", PRIMARY KEY (video_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<Playlist> getFavoritePlaylists() {
        // The 1 and 0 are bound as text; because the column has INTEGER affinity, SQLite converts
        // them to integers before comparing.
        return readPlaylists("1");
    }

    public ArrayList<Playlist> getPlaylists() {
        return readPlaylists("0");
    }

    private ArrayList<Playlist> readPlaylists(String favorite) {
        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, title, type, favorite FROM playlists WHERE favorite = ? ORDER BY rowid", new String[]{favorite});
        while (c.moveToNext()) {
            Playlist p = new Playlist(c.getString(0), c.getString(1), c.getInt(2));
            // Only the value 1 counts as favourite; any other value reads as false.
            p.setFavorite(c.getInt(3) == 1);
            playlists.add(p);
        }
        c.close();
        return playlists;
    }

    public ArrayList<YouTubeFile> getPlaylistFiles(Playlist playlist) {
        // Returns a new list in the order the files were added to this playlist; callers attach it
        // to the Playlist with setFiles.
        return readFiles("SELECT * FROM files WHERE playlist_id = ? ORDER BY rowid", new String[]{playlist.getId()});
    }

    public ArrayList<YouTubeFile> getHistory() {
        // The query has no placeholders, hence the null arguments. Because each play replaces its
        // row, the entry played least recently comes first.
        return readFiles("SELECT * FROM history ORDER BY rowid", null);
    }

    private ArrayList<YouTubeFile> readFiles(String sql, String[] args) {
        ArrayList<YouTubeFile> files = new ArrayList<YouTubeFile>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext()) {
            YouTubeFile f = new YouTubeFile(text(c, "video_id"), text(c, "title"), text(c, "artist"),
                    text(c, "duration"), text(c, "thumbnail"));
            // State is not a constructor argument, so the stored value is set afterwards and
            // overrides the "0" default.
            f.setState(text(c, "state"));
            files.add(f);
        }
        c.close();
        return files;
    }

    private static String text(Cursor c, String column) {
        // Columns are looked up by name, so SELECT * works for files despite its extra playlist_id
        // column. A missing name throws IllegalArgumentException.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public void savePlaylist(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("id", playlist.getId());
        values.put("title", playlist.getTitle());
        values.put("type", playlist.getType());
        // Stored as 1 or 0 to match readPlaylists' filter.
        values.put("favorite", playlist.isFavorite() ? 1 : 0);
        getWritableDatabase().insertWithOnConflict("playlists", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveFile(Playlist playlist, YouTubeFile file) {
        ContentValues values = fileValues(file);
        values.put("playlist_id", playlist.getId());
        // The row is keyed by the playlist's id only; the playlist's own row in playlists is not
        // written here.
        getWritableDatabase().insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveHistoryFile(YouTubeFile file) {
        // Writes the same columns as a file row, without playlist_id.
        getWritableDatabase().insertWithOnConflict("history", null, fileValues(file), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues fileValues(YouTubeFile file) {
        ContentValues values = new ContentValues();
        values.put("video_id", file.getVideoId());
        values.put("title", file.getTitle());
        values.put("artist", file.getArtist());
        values.put("duration", file.getDuration());
        values.put("thumbnail", file.getThumbnailUrl());
        values.put("state", file.getState());
        return values;
    }
}
