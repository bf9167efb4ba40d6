/*
 * Drives MainActivity through its user paths: the playlist list and its search filter, the
 * settings menu and menu key, back navigation between playlists and their files, clicks and the
 * context menu that start playback, adding the playing file to a playlist, activity results,
 * recreation and configuration changes. Most tests build on startWithTwoPlaylists, which leaves
 * Favorites and Road trip on screen with FIRST and SECOND in the latter. playing reads the current
 * video id from PlayerHolder, and AppTest's rows reads what the list shows.
 */
package com.dalrelix.colorseverywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.Database;
import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.core.PlayerHolder;
import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.YouTubeFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends AppTest {

    /**
     * Shared across tests; each test saves them into a fresh Road trip playlist rather than
     * changing them.
     */
    private static final YouTubeFile FIRST = new YouTubeFile("id1", "First song", "Artist", "PT1M", "");
    private static final YouTubeFile SECOND = new YouTubeFile("id2", "Second song", "Artist", "PT2M", "");

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * Goes through the list's item click listener with no view, so the row need not be laid out.
     */
    private void click(int position) {
        list().performItemClick(null, position, 0);
    }

    /**
     * Returns whether the activity handled the key.
     */
    private boolean keyUp(int keyCode) {
        return activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Starts with the favorites and a second playlist, whose files are FIRST and SECOND. */
    private Playlist startWithTwoPlaylists() {
        start();
        Playlist trip = new Playlist("trip", "Road trip", Playlist.TYPE_LOCAL);
        Database.getInstance().savePlaylist(trip);
        Database.getInstance().saveFile(trip, FIRST);
        Database.getInstance().saveFile(trip, SECOND);
        // Saving to the Database does not refresh the screen; an OK result for request 1231 makes
        // the activity reload the playlists.
        activity.onActivityResult(1231, Activity.RESULT_OK, null);
        return trip;
    }

    /**
     * Null when nothing has been played.
     */
    private String playing() {
        YouTubeFile file = PlayerHolder.getInstance().getCurrentFile();
        return file == null ? null : file.getVideoId();
    }

    @Test
    public void firstStartShowsThePlaylistScreenWithFavorites() {
        start();
        assertEquals(Arrays.asList("Favorites"), rows());
    }

    @Test
    public void searchFiltersTheVisibleRows() {
        startWithTwoPlaylists();
        Menu menu = shadowOf(activity).getOptionsMenu();
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuid_search));
        // TRIP matches Road trip, so the filter ignores case; it also hides Favorites.
        search.setQuery("TRIP", false);
        assertEquals(Arrays.asList("Road trip"), rows());
        // An empty query brings every row back.
        search.setQuery("", false);
        assertEquals(Arrays.asList("Favorites", "Road trip"), rows());
    }

    @Test
    public void backgroundPlayIsToggledFromSettings() {
        start();
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.menuid_background_play);
        // Background play starts off, and each selection flips both the check mark and
        // PlaybackController.
        assertFalse(item.isChecked());

        // True means the activity handled the item.
        assertTrue(activity.onOptionsItemSelected(item));
        assertTrue(item.isChecked());
        assertTrue(PlaybackController.getInstance().isBackgroundPlayEnabled());

        activity.onOptionsItemSelected(item);
        assertFalse(PlaybackController.getInstance().isBackgroundPlayEnabled());
    }

    @Test
    public void theMenuKeyOpensSettingsOnceTheMenuExists() {
        // Only create has run, so no options menu exists yet: the key is still consumed, but no
        // window may open.
        MainActivity created = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).create().get();
        assertTrue(created.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertEquals(0, WindowManagerGlobal.getInstance().getViewRootNames().length);

        start();
        assertTrue(keyUp(KeyEvent.KEYCODE_MENU));
        idle();
        // The newest window is the one the key opened, and it must show the Background play entry
        // exactly once.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        ArrayList<View> found = new ArrayList<View>();
        WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1])
                .findViewsWithText(found, "Background play", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void backGoesFromAPlaylistToThePlaylistsAndNoFurther() {
        startWithTwoPlaylists();
        // Row 1 is Road trip, behind Favorites; a click opens its files.
        click(1);
        assertEquals(Arrays.asList("First song", "Second song"), rows());

        // Back from the files returns to the playlists and is consumed.
        assertTrue(keyUp(KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("Favorites", "Road trip"), rows());
        // Back on the playlists is consumed too, so it never finishes the activity.
        assertTrue(keyUp(KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aClickOnAFilePlaysThePlaylistFromIt() {
        startWithTwoPlaylists();
        // The first click opens Road trip; the second plays its row 1, SECOND, starting the queue
        // there.
        click(1);
        click(1);
        assertEquals("id2", playing());
    }

    @Test
    public void theContextMenuPlaysTheLongPressedRow() {
        startWithTwoPlaylists();
        // Long-pressing the Road trip playlist row and choosing Play plays from its first file.
        longPressAndPlay(1);
        assertEquals("id1", playing());

        // Inside the playlist the same position is a file row, so Play starts SECOND.
        click(1);
        longPressAndPlay(1);
        assertEquals("id2", playing());
    }

    private void longPressAndPlay(int position) {
        // Idling first lets the list lay out its children, which getChildAt needs.
        idle();
        list().showContextMenuForChild(list().getChildAt(position));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The context menu appears as an AlertDialog whose first entry must be Play.
        assertEquals("Play", menu.getListView().getAdapter().getItem(0).toString());
        menu.getListView().performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void addToPlaylistSavesThePlayingFileInTheChosenPlaylist() {
        Playlist trip = startWithTwoPlaylists();
        ArrayList<YouTubeFile> queue = new ArrayList<YouTubeFile>(Arrays.asList(
                new YouTubeFile("id3", "Third song", "Artist", "PT3M", "")));
        PlaybackController.getInstance().play(queue, 0);

        // The add button opens a popup of the playlists, with Road trip at index 1.
        activity.findViewById(R.id.add_to_playlist).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Road trip", popup.getMenu().getItem(1).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));

        // The playing file is appended after FIRST and SECOND, at index 2.
        assertEquals("id3", Database.getInstance().getPlaylistFiles(trip).get(2).getVideoId());
    }

    @Test
    public void addToPlaylistWithNothingPlayingSaysSo() {
        start();
        activity.findViewById(R.id.add_to_playlist).performClick();
        assertEquals("Nothing is playing.", ShadowToast.getTextOfLatestToast());
        // With nothing playing the toast replaces the popup, so none is shown.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void onlyAnOkResultOfRequest1231ReloadsThePlaylists() {
        start();
        Database.getInstance().savePlaylist(new Playlist("new", "New list", Playlist.TYPE_LOCAL));
        // A cancelled result and an OK result for another request code both leave the rows
        // unrefreshed.
        activity.onActivityResult(1231, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(77, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Favorites"), rows());

        // Only an OK result for 1231 picks up the playlist saved earlier.
        activity.onActivityResult(1231, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Favorites", "New list"), rows());
    }

    @Test
    public void theOpenPlaylistComesBackAfterRecreation() {
        startWithTwoPlaylists();
        click(1);
        // Recreation keeps the opened playlist rather than going back to the playlist list.
        activity = controller.recreate().get();
        assertEquals(Arrays.asList("First song", "Second song"), rows());
    }

    @Test
    public void landscapeHidesTheListAndDestroyReleasesThePlayer() {
        start();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the list, and portrait shows it again.
        activity.onConfigurationChanged(config);
        assertEquals(View.GONE, list().getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(config);
        assertEquals(View.VISIBLE, list().getVisibility());

        // Destroying the activity must set PlaybackController.disabled.
        controller.pause().stop().destroy();
        assertTrue(PlaybackController.disabled);
    }
}
