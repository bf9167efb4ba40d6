/*
 * Wraps the MainActivity and gives the other singletons their way to reach it, its context and the
 * default SharedPreferences. The constructor registers itself as the static instance and restores
 * the open playlist into PlaylistScreen. Search text and the context menu's Play go to whichever
 * screen PlaylistScreen.shown points at. destroy stops the progress timer and marks playback
 * disabled until Bootstrap binds views again.
 */
package com.dalrelix.colorseverywhere.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dalrelix.colorseverywhere.MainActivity;
import com.dalrelix.colorseverywhere.R;
import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.YouTubeFile;
import com.dalrelix.colorseverywhere.playlistmanager.PlaylistManager;

import java.util.ArrayList;

/**
 * The controller of MainActivity: the menus, the back key, the add-to-playlist popup and the
 * saved state go through here.
 */
public class AppState {

    /**
     * Bundle key that saveInstanceState writes the open playlist under and that the constructor
     * reads it back from.
     */
    private static final String OPEN_PLAYLIST = "open_playlist";
    private static final String VIDEO_QUALITY = "video_quality";

    private static AppState instance;

    private final MainActivity activity;
    private Menu menu;

    public AppState(MainActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Assigned before anything else reads it, so a newly created activity replaces the
        // previous instance for every caller of getInstance.
        instance = this;
        // On a fresh start there is no bundle, so the list opens at the playlist level. After a
        // recreation, the serialized playlist comes back together with its files, and rows() shows
        // those files.
        PlaylistScreen.getInstance().openPlaylist = savedInstanceState == null ? null
                : (Playlist) savedInstanceState.getSerializable(OPEN_PLAYLIST);
    }

    public static AppState getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Null until the first AppState is constructed, so initialisers such as Database,
        // DebugLogger and Migration must run after it.
        return instance == null ? null : instance.activity.getApplicationContext();
    }

    public MainActivity getActivity() {
        return activity;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void showLoading() {
        activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    public void setVideoQuality(int quality) {
        // commit writes synchronously, so the next getVideoQuality already sees the new value. The
        // value must be 0 to 3, because PlaybackController uses it as an index into its four
        // quality names.
        getPreferences().edit().putInt(VIDEO_QUALITY, quality).commit();
    }

    public int getVideoQuality() {
        // When nothing has been saved, the default 1 selects the second quality name.
        return getPreferences().getInt(VIDEO_QUALITY, 1);
    }

    public void createOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.main, menu);
        // Kept so that other code can reach the menu's items later through getMenu.
        this.menu = menu;
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuid_search));
        // Each change of the search text refilters the list of the shown screen. Returning false
        // on submit leaves the submission to the SearchView's own handling.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // The match is case-insensitive, because filter lowercases the text and show
                // compares it with lowercased row titles.
                PlaylistScreen.shown.filter(text);
                return true;
            }
        });
        // When the menu is built, the check mark is set from the stored preference.
        menu.findItem(R.id.menuid_background_play).setChecked(PlaybackController.getInstance().isBackgroundPlayEnabled());
    }

    public Menu getMenu() {
        return menu;
    }

    public void handleOptionsItem(MenuItem item) {
        if (item.getItemId() == R.id.menuid_background_play) {
            // The new value comes from the stored preference, not from the item's check state, and
            // PlaybackController reads the same key. The item's check mark is then set to match.
            boolean enabled = !PlaybackController.getInstance().isBackgroundPlayEnabled();
            getPreferences().edit().putBoolean(PlaybackController.BACKGROUND_PLAY_KEY, enabled).commit();
            item.setChecked(enabled);
        }
    }

    public void handleContextItem(MenuItem item) {
        // The menu info gives the adapter position of the long-pressed row, and playRow turns that
        // position into a playlist or a file.
        if (item.getItemId() == R.id.menuid_play)
            PlaylistScreen.shown.playRow(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
    }

    /**
     * True only while a playlist's files are shown. goBack then returns to the playlist level by
     * opening null.
     */
    public boolean canGoBack() {
        return PlaylistScreen.getInstance().openPlaylist != null;
    }

    public void goBack() {
        PlaylistScreen.getInstance().open(null);
    }

    public void addToPlaylistClick(View v) {
        // The popup adds the file last loaded into the player, so before anything has played the
        // user only sees a toast.
        final YouTubeFile file = PlayerHolder.getInstance().getCurrentFile();
        if (file == null) {
            Toast.makeText(activity, R.string.nothing_playing, Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<Playlist> playlists = PlaylistManager.getInstance().getPlaylists();
        PopupMenu popup = new PopupMenu(activity, v);
        // Each item's id is its index in the playlists list captured when the popup opens, and the
        // click listener uses that id to find the playlist again.
        for (int i = 0; i < playlists.size(); i++)
            popup.getMenu().add(Menu.NONE, i, i, playlists.get(i).getTitle());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Saving replaces any earlier row with the same playlist and video id, so adding a
                // file twice keeps one entry. The reload then refreshes the open playlist's files
                // and the playlist list.
                Database.getInstance().saveFile(playlists.get(item.getItemId()), file);
                PlaylistScreen.getInstance().reload(PlaylistScreen.Source.PLAYLIST);
                return true;
            }
        });
        popup.show();
    }

    public void saveInstanceState(Bundle bundle) {
        // Only the open playlist is saved; a null value restores as the playlist level.
        bundle.putSerializable(OPEN_PLAYLIST, PlaylistScreen.getInstance().openPlaylist);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The list is hidden in landscape and shown in any other orientation.
        activity.findViewById(R.id.list).setVisibility(
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    /**
     * Releases the player: the progress updater stops and the controller is disabled.
     */
    public void destroy() {
        // After this no tick is pending, and none is posted until a later play or resume calls
        // start again.
        PlaybackController.getInstance().progressUpdater.stop();
        PlaybackController.disabled = true;
    }
}
