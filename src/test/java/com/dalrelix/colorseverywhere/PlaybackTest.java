/*
 * Drives the app through Robolectric: each test starts the activity, sometimes with a view or send
 * intent, lets the main looper run, then reads back what PlayerHolder loaded, what
 * PlaybackController reports and what the toast and started-service shadows recorded. The helpers
 * build an ACTION_VIEW intent from a URL, read the current video id or the player's last loaded
 * URL, and build numbered queues of files from ISO-8601 durations. start, controller, activity and
 * idle come from AppTest, and the tests share singletons such as PlayerHolder, PlaybackController
 * and AppState, so every check depends on that setup.
 */
package com.dalrelix.colorseverywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.Database;
import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.core.PlayerHolder;
import com.dalrelix.colorseverywhere.model.YouTubeFile;
import com.dalrelix.colorseverywhere.remotecontrol.RemoteControlService;
import com.dalrelix.colorseverywhere.util.DurationParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class PlaybackTest extends AppTest {

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Gives null when no file is current, so tests can assert that a bad link plays nothing.
     */
    private static String playing() {
        YouTubeFile file = PlayerHolder.getInstance().getCurrentFile();
        return file == null ? null : file.getVideoId();
    }

    private static String loadedUrl() {
        // The player is a WebView, so its shadow keeps the embed URL of the last video it was
        // asked to load.
        return shadowOf(PlayerHolder.getInstance().getPlayer()).getLastLoadedUrl();
    }

    /**
     * Ids are id0, id1 and so on by position, so tests can tell which entry is playing; durations
     * such as PT3S set the progress bar's maximum in seconds.
     */
    private static ArrayList<YouTubeFile> queue(String... durations) {
        ArrayList<YouTubeFile> queue = new ArrayList<YouTubeFile>();
        for (int i = 0; i < durations.length; i++)
            queue.add(new YouTubeFile("id" + i, "Title " + i, "Artist", durations[i], ""));
        return queue;
    }

    @Test
    public void aLinkPlaysItsVideoWithTheFetchedDetails() {
        // The extra feature parameter must not reach the embed URL, which carries only the id,
        // autoplay and the quality.
        start(view("https://www.youtube.com/watch?v=kx3Mq1Zt7Ow&feature=share"));

        assertEquals("https://www.youtube.com/embed/kx3Mq1Zt7Ow?autoplay=1&vq=large", loadedUrl());
        YouTubeFile file = PlayerHolder.getInstance().getCurrentFile();
        // Title, artist, duration and thumbnail are not in the link, so they can only come from a
        // lookup of the id.
        assertEquals(Arrays.asList("Morning Colors", "Blue Hour Band", "PT4M13S",
                        "https://i.ytimg.com/vi/kx3Mq1Zt7Ow/default.jpg"),
                Arrays.asList(file.getTitle(), file.getArtist(), file.getDuration(), file.getThumbnailUrl()));
        // Playing also records the file in the database's history.
        assertEquals("kx3Mq1Zt7Ow", Database.getInstance().getHistory().get(0).getVideoId());
        // The shadow application records the service start with ACTION_PLAY instead of running the
        // service.
        assertEquals(RemoteControlService.ACTION_PLAY,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void everyLinkFormGivesItsId() {
        // Covers the /v/ path form, the youtu.be short host with a time parameter, and a send
        // whose text wraps a link among other words.
        start(view("http://www.youtube.com/v/Rb81nVc2LpE?version=3"));
        assertEquals("Rb81nVc2LpE", playing());

        start(view("https://youtu.be/p0Tz5yHa9Qs?t=5"));
        assertEquals("p0Tz5yHa9Qs", playing());

        start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Watch https://youtu.be/kx3Mq1Zt7Ow?t=5"));
        assertEquals("kx3Mq1Zt7Ow", playing());
    }

    @Test
    public void anUnknownIdOrASendWithoutTextPlaysNothing() {
        // An id the lookup doesn't know gives a toast and leaves no file current.
        start(view("https://youtu.be/noSuchVideo"));
        assertEquals("Video not found.", ShadowToast.getTextOfLatestToast());
        assertNull(playing());

        // A send with no EXTRA_TEXT has no link to read and must neither play nor throw.
        start(new Intent(Intent.ACTION_SEND));
        assertNull(playing());
    }

    @Test
    public void aLinkArrivingWhileOpenIsPlayed() {
        start();
        // The new intent arrives between pause and resume, as Android delivers it to a running
        // activity, so playing it can't rely on onCreate.
        controller.pause().newIntent(view("https://youtu.be/Rb81nVc2LpE")).resume();
        idle();
        assertEquals("Rb81nVc2LpE", playing());
    }

    @Test
    public void leavingPausesAndComingBackResumesWhatWasPlaying() {
        start(view("https://youtu.be/kx3Mq1Zt7Ow"));
        WebView player = PlayerHolder.getInstance().getPlayer();
        SeekBar progress = (SeekBar) activity.findViewById(R.id.progress);

        // Leaving pauses the WebView itself; with the looper moved three seconds on, the bar must
        // still read 0, so the per-second updates stop too.
        controller.pause();
        assertTrue(shadowOf(player).wasOnPauseCalled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, progress.getProgress());

        controller.resume();
        // Resuming clears a pause that only leaving caused.
        assertFalse(PlaybackController.getInstance().isPaused());
    }

    @Test
    public void whatTheUserPausedStaysPausedAfterComingBack() {
        start(view("https://youtu.be/kx3Mq1Zt7Ow"));
        // The toggle is a pause by the user; the later resume must keep it and leave shouldResume
        // false.
        PlaybackController.getInstance().togglePlayPause();
        controller.pause().resume();
        idle();
        assertTrue(PlaybackController.getInstance().isPaused());
        assertFalse(PlaybackController.getInstance().shouldResume());
    }

    @Test
    public void withBackgroundPlayLeavingDoesNotPause() {
        start(view("https://youtu.be/kx3Mq1Zt7Ow"));
        AppState.getInstance().getPreferences().edit().putBoolean(PlaybackController.BACKGROUND_PLAY_KEY, true).commit();
        // Clearing leaves only the services started by the pause, so the next one read must come
        // from it.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        controller.pause();
        assertFalse(PlaybackController.getInstance().isPaused());
        assertEquals(RemoteControlService.ACTION_PLAY,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void volumeKeysMoveTheBarAndTheMusicVolume() {
        start();
        SeekBar volume = (SeekBar) activity.findViewById(R.id.volume);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int before = volume.getProgress();

        // Returning true tells Android the key was handled, so it won't also change the volume
        // itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // One bar step equals one STREAM_MUSIC step, so the bar and the stream each move by
        // exactly one.
        assertEquals(before + 1, volume.getProgress());
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void onlyTheFirstResumeInAProcessSetsTheQuality() {
        start();
        // A first start gives quality 2.
        assertEquals(2, AppState.getInstance().getVideoQuality());
        AppState.getInstance().setVideoQuality(0);
        // The quality was set to 0 after the first resume; this second resume must not overwrite
        // it, so the next play loads with vq=small.
        controller.pause().resume();
        PlaybackController.getInstance().play(queue("PT1M"), 0);
        assertTrue(loadedUrl().endsWith("&vq=small"));
    }

    @Test
    public void progressMovesEachSecondAndTheNextFilePlaysAtTheEnd() {
        start();
        SeekBar progress = (SeekBar) activity.findViewById(R.id.progress);
        PlaybackController.getInstance().play(queue("PT3S", "PT1M"), 0);
        // A PT3S first file gives a maximum of 3, one step per second.
        assertEquals(3, progress.getMax());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, progress.getProgress());
        // Two more seconds reach the end of PT3S, so the controller moves to id1 and the maximum
        // becomes 60 for PT1M.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("id1", playing());
        assertEquals(60, progress.getMax());
    }

    @Test
    public void nextAndPreviousStopAtTheQueuesEnds() {
        start();
        PlaybackController controller = PlaybackController.getInstance();
        controller.play(queue("PT1M", "PT1M"), 0);
        // previous at the first index and next at the last keep the current file rather than
        // wrapping around.
        controller.previous();
        assertEquals("id0", playing());
        controller.next();
        controller.next();
        assertEquals("id1", playing());
        controller.previous();
        assertEquals("id0", playing());
    }

    @Test
    public void durationsAreReadAsIso8601() {
        // Results are milliseconds: PT1H2M3S is 3600 + 120 + 3 = 3723 s, and P1DT5M is 86400 + 300
        // = 86700 s; a clock form, empty text and null all give 0.
        assertEquals(3723000, DurationParser.parse("PT1H2M3S"));
        assertEquals(253000, DurationParser.parse("PT4M13S"));
        assertEquals(86700000, DurationParser.parse("P1DT5M"));
        assertEquals(0, DurationParser.parse("4:13"));
        assertEquals(0, DurationParser.parse(""));
        assertEquals(0, DurationParser.parse(null));
    }
}
