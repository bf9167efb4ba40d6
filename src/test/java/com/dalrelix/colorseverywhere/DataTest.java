/*
 * Checks what the app keeps across activity restarts: playlists and their files, the play history
 * with each file's state, the favorites made on a first start, and the reset a lowered
 * data_version triggers. It also covers the history screen used below Lollipop, the keys taken
 * from resources and the debug logger's dependence on the debuggable flag. The helpers build
 * one-minute files, play one-file queues and render the history as videoId=state strings.
 */
package com.dalrelix.colorseverywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.ListView;

import com.dalrelix.colorseverywhere.core.AppConfig;
import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.Database;
import com.dalrelix.colorseverywhere.core.DebugLogger;
import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.core.PlayerHolder;
import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.YouTubeFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.httpclient.FakeHttp;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class DataTest extends AppTest {

    private static YouTubeFile file(String id) {
        return new YouTubeFile(id, "Song " + id, "Artist", "PT1M", "");
    }

    /**
     * A single-file queue started at index 0, so the given file becomes the current one.
     */
    private static void play(String id) {
        PlaybackController.getInstance().play(new ArrayList<YouTubeFile>(Arrays.asList(file(id))), 0);
    }

    private static ArrayList<String> states() {
        ArrayList<String> states = new ArrayList<String>();
        for (YouTubeFile f : Database.getInstance().getHistory())
            states.add(f.getVideoId() + "=" + f.getState());
        return states;
    }

    /**
     * Destroys the activity and starts a new one in the same process; Database is not among the
     * singletons AppTest clears, so what it saved stays.
     */
    private void restart() {
        controller.pause().stop().destroy();
        start();
    }

    /**
     * Saving file a twice and playlist best twice checks that a second save adds nothing; best is
     * a favorite, so it must come before mix although it was saved later.
     */
    @Test
    public void playlistsFilesAndHistoryOutliveTheActivityFavoritesFirstWithoutDuplicates() {
        start();
        Playlist mix = new Playlist("mix", "Mix", Playlist.TYPE_YOUTUBE);
        Database.getInstance().savePlaylist(mix);
        Database.getInstance().saveFile(mix, file("a"));
        Database.getInstance().saveFile(mix, file("a"));
        Database.getInstance().saveFile(mix, file("b"));
        Playlist best = new Playlist("best", "Best", Playlist.TYPE_LOCAL);
        best.setFavorite(true);
        Database.getInstance().savePlaylist(best);
        Database.getInstance().savePlaylist(best);
        play("a");

        restart();
        // Favorites from the first start, then the favorite Best, then Mix.
        assertEquals(Arrays.asList("Favorites", "Best", "Mix"), rows());
        assertEquals("[Song a, Song b]", Database.getInstance().getPlaylistFiles(mix).toString());
        // One play leaves a single history entry for a, with state 1.
        assertEquals(Arrays.asList("a=1"), states());
    }

    /**
     * The second start finds the favorites made by the first and adds no second one.
     */
    @Test
    public void theFirstStartAloneCreatesFavorites() {
        start();
        restart();
        assertEquals(Arrays.asList("Favorites"), rows());
        assertEquals(1, Database.getInstance().getFavoritePlaylists().size());
    }

    /**
     * A view intent with a short video link must start playback at once and record the video with
     * state 1.
     */
    @Test
    public void aVideoThatStartsPlayingLandsInTheHistory() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/kx3Mq1Zt7Ow")));
        assertEquals(Arrays.asList("kx3Mq1Zt7Ow=1"), states());
    }

    @Test
    public void anUpgradeResetsThePlaylistsOnceAndOtherStartsDoNot() {
        start();
        Playlist favorites = Database.getInstance().getFavoritePlaylists().get(0);
        Database.getInstance().saveFile(favorites, file("a"));
        Database.getInstance().saveFile(favorites, file("b"));
        play("a");
        restart();
        assertEquals(Arrays.asList("a=1"), states());

        SharedPreferences preferences = AppState.getInstance().getPreferences();
        // Lowering the stored data_version makes the next start act as an upgrade.
        preferences.edit().putInt("data_version", 0).commit();
        restart();
        // The upgrade keeps the history entry but resets its state to 0.
        assertEquals(Arrays.asList("a=0"), states());
        // With true as the getBoolean default, this passes only if the reset stored false under
        // PLAYLISTS_RESET_KEY.
        assertFalse(preferences.getBoolean(Database.PLAYLISTS_RESET_KEY, true));
        assertEquals("[Song a, Song b]", Database.getInstance().getPlaylistFiles(favorites).toString());

        // Playing again and restarting must leave state 1, showing the reset does not repeat on
        // the next start.
        play("a");
        restart();
        assertEquals(Arrays.asList("a=1"), states());
    }

    @Test
    public void belowLollipopTheLegacyScreenListsTheHistory() {
        start();
        play("a");
        play("b");
        // Reporting KitKat's SDK level makes the next start pick the legacy screen.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            restart();
        } finally {
            // Restores the level even when restart throws, so later tests run at level 35.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The legacy screen lists the history in play order.
        assertEquals(Arrays.asList("Song a", "Song b"), rows());
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // A click on row 0 plays that history entry.
        assertEquals("a", PlayerHolder.getInstance().getCurrentFile().getVideoId());
    }

    @Test
    public void keysComeFromTheResourcesAndTheApiKeyIsSent() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/kx3Mq1Zt7Ow")));
        assertEquals(activity.getString(R.string.flurry_key), AppConfig.FLURRY_KEY);
        assertEquals(activity.getString(R.string.youtube_api_key), AppConfig.getInstance().getApiKey());
        // The YouTube request made for the link must carry the resource key as its final key query
        // parameter.
        assertTrue(FakeHttp.getLatestSentHttpRequest().getRequestLine().getUri()
                .endsWith("&key=" + activity.getString(R.string.youtube_api_key)));
    }

    @Test
    public void theDebugLoggerLogsOnlyWhenTheAppIsDebuggable() {
        start();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The flag is changed on the shared ApplicationInfo and init is called again after each
        // change, because the test expects the flag to take effect from init on.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        DebugLogger.init();
        DebugLogger.log(new Exception("quiet"));
        // Nothing may be logged under the app's tag while not debuggable; with the flag back,
        // exactly one entry must appear.
        assertTrue(ShadowLog.getLogsForTag("ColorsEverywhere").isEmpty());

        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugLogger.init();
        DebugLogger.log(new Exception("heard"));
        assertEquals(1, ShadowLog.getLogsForTag("ColorsEverywhere").size());
    }
}
