/*
 * Checks the path from hardware media keys and the headphone-unplug broadcast to
 * RemoteControlService commands, and from those commands to PlaybackController and the
 * RemoteControlClient. Broadcasts go through the Robolectric application and are idled so
 * receivers run; what they start is read back from the shadow's queue of started services, never
 * run. For service tests the app plays a two-file queue, Robolectric builds the service, and the
 * intent the app started is passed to onStartCommand by hand, after which each command is a plain
 * intent with an action. Private RemoteControlClient fields are read by reflection to see the
 * metadata and artwork it was given.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_TITLE;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrelix.colorseverywhere.AppTest;
import com.dalrelix.colorseverywhere.R;
import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.core.PlayerHolder;
import com.dalrelix.colorseverywhere.model.YouTubeFile;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class RemoteControlTest extends AppTest {

    /**
     * Its shadow records every startService call in order, and startedAction takes them off one at
     * a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String startedAction() {
        Intent started = shadowOf(app).getNextStartedService();
        // Null means no further service was started, which is how tests prove that a key or
        // broadcast did nothing.
        return started == null ? null : started.getAction();
    }

    private void mediaKey(int action, int keyCode) {
        // The key travels in EXTRA_KEY_EVENT, as Android delivers media buttons; idle lets the
        // receiver run before anything is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        idle();
    }

    /** Plays two files in the app, and hands the service what the app started it with. */
    private RemoteControlService playInAppThenStartService(String thumbnailUrl) {
        // No network here: the image loader's downloads from it fail at once.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).imageDownloader(new BaseImageDownloader(app) {
            @Override
            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                throw new IOException("no network");
            }
        }).build());
        start();
        PlaybackController.getInstance().play(new ArrayList<YouTubeFile>(Arrays.asList(
                new YouTubeFile("id0", "First", "Singer", "PT1M", thumbnailUrl),
                new YouTubeFile("id1", "Second", "Singer", "PT2M", thumbnailUrl))), 0);
        // create runs onCreate first, as the system does before any onStartCommand.
        RemoteControlService service = Robolectric.buildService(RemoteControlService.class).create().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemoteControlService.ACTION_PLAY, started.getAction());
        // Flags 0 and start id 1 stand for the first plain start of the service.
        service.onStartCommand(started, 0, 1);
        return service;
    }

    private static void command(RemoteControlService service, String action) {
        service.onStartCommand(new Intent(action), 0, 1);
    }

    private static String key(int metadataKey) {
        // RemoteControlClient keys its metadata Bundle by the decimal string of each
        // MediaMetadataRetriever key, so lookups must use the same form.
        return String.valueOf(metadataKey);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(RemoteControlClient client, String name) throws Exception {
        // The fields are private, with no getters; the cast is unchecked, so a wrong type fails
        // only where the value is used.
        Field f = RemoteControlClient.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(client);
    }

    private static String playing() {
        // Assumes a file is current; with none it throws NullPointerException.
        return PlayerHolder.getInstance().getCurrentFile().getVideoId();
    }

    @Test
    public void mediaKeyDownsStartTheirServiceCommands() {
        start();
        shadowOf(app).clearStartedServices();
        // keys and actions are parallel arrays: each key press must start exactly its matching
        // action, with play-pause and the headset hook both toggling.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS};
        String[] actions = {RemoteControlService.ACTION_TOGGLE_PLAYBACK, RemoteControlService.ACTION_TOGGLE_PLAYBACK,
                RemoteControlService.ACTION_PLAY, RemoteControlService.ACTION_PAUSE, RemoteControlService.ACTION_STOP,
                RemoteControlService.ACTION_SKIP, RemoteControlService.ACTION_REWIND};
        for (int i = 0; i < keys.length; i++) {
            mediaKey(KeyEvent.ACTION_DOWN, keys[i]);
            assertEquals(actions[i], startedAction());
        }
        // A key release starts nothing, so each press acts only once.
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertNull(startedAction());
    }

    @Test
    public void unpluggedHeadphonesPause() {
        start();
        shadowOf(app).clearStartedServices();
        // Android sends ACTION_AUDIO_BECOMING_NOISY when sound is about to move to the speaker, as
        // on unplugging headphones.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertEquals("Headphones disconnected.", ShadowToast.getTextOfLatestToast());
        assertEquals(RemoteControlService.ACTION_PAUSE, startedAction());
    }

    @Test
    public void nothingStartsBeforeAppStateExists() throws Exception {
        set(AppState.class, "instance", null);
        // With the AppState singleton cleared, as before the app first starts, neither a media key
        // nor an unplug may start the service.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertNull(startedAction());
    }

    @Test
    public void theServiceDrivesThePlaybackController() {
        RemoteControlService service = playInAppThenStartService("");
        // PAUSE sets paused, each TOGGLE flips it, and SKIP and REWIND step through the two-file
        // queue.
        command(service, RemoteControlService.ACTION_PAUSE);
        assertTrue(PlaybackController.getInstance().isPaused());
        command(service, RemoteControlService.ACTION_TOGGLE_PLAYBACK);
        assertFalse(PlaybackController.getInstance().isPaused());
        command(service, RemoteControlService.ACTION_TOGGLE_PLAYBACK);
        assertTrue(PlaybackController.getInstance().isPaused());

        command(service, RemoteControlService.ACTION_SKIP);
        assertEquals("id1", playing());
        command(service, RemoteControlService.ACTION_REWIND);
        assertEquals("id0", playing());
    }

    @Test
    public void playingInTheAppTakesFocusAndShowsTheFileOnTheRemote() throws Exception {
        RemoteControlService service = playInAppThenStartService("drawable://" + R.drawable.ic_launcher);
        // Starting with ACTION_PLAY takes audio focus and creates the remote client.
        assertEquals(RemoteControlService.PlaybackFocus.Focused, service.focusState);
        RemoteControlClientWrapper client = service.remoteControlClient;
        assertNotNull(client);

        // The artwork's load from the network fails, so the synchronous fallback gives it.
        Bundle metadata = field(client, "mMetadata");
        // The metadata may be set after an asynchronous image load, so this polls up to 100 times,
        // 50 ms apart (about five seconds), idling each time, until the title appears.
        for (int i = 0; i < 100 && !metadata.containsKey(key(METADATA_KEY_TITLE)); i++) {
            Thread.sleep(50);
            idle();
            metadata = field(client, "mMetadata");
        }
        assertEquals("Singer", metadata.getString(key(METADATA_KEY_ARTIST)));
        assertEquals("First", metadata.getString(key(METADATA_KEY_TITLE)));
        // PT1M reaches the remote as 60000 milliseconds.
        assertEquals(60000, metadata.getLong(key(METADATA_KEY_DURATION)));
        assertNotNull(field(client, "mOriginalArtwork"));

        command(service, RemoteControlService.ACTION_PLAY);
        // A second PLAY reuses the same client rather than creating another.
        assertSame(client, service.remoteControlClient);
    }

    @Test
    public void focusFollowsStopLossAndDestroy() {
        RemoteControlService service = playInAppThenStartService("");
        // STOP gives up focus entirely, with no ducking.
        command(service, RemoteControlService.ACTION_STOP);
        assertEquals(RemoteControlService.PlaybackFocus.NoFocusNoDuck, service.focusState);

        command(service, RemoteControlService.ACTION_PLAY);
        // The focus helper is called directly, as AudioManager would call it: a duckable transient
        // loss, then a gain, then a permanent loss.
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(RemoteControlService.PlaybackFocus.NoFocusCanDuck, service.focusState);
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(RemoteControlService.PlaybackFocus.Focused, service.focusState);
        service.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(RemoteControlService.PlaybackFocus.NoFocusNoDuck, service.focusState);

        command(service, RemoteControlService.ACTION_PLAY);
        // Destroying the service while playing must give up focus as well.
        service.onDestroy();
        assertEquals(RemoteControlService.PlaybackFocus.NoFocusNoDuck, service.focusState);
    }
}
