/*
 * Runs as a started service that turns action intents, mainly from MusicIntentReceiver, into calls
 * on the shared PlaybackController. It also keeps the system remote control client, used for lock
 * screen and media button controls, in step with playback. onStartCommand dispatches each action
 * to a method. play() requests audio focus, registers the media button receiver, creates the
 * RemoteControlClientWrapper once, and pushes title, artist, duration and artwork to it.
 * focusState is updated both by these methods and by AudioFocusHelper callbacks through
 * PlaybackFocusListener.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.IBinder;
import android.view.View;

import com.dalrelix.colorseverywhere.R;
import com.dalrelix.colorseverywhere.core.DisplayOptions;
import com.dalrelix.colorseverywhere.core.PlayerHolder;
import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.model.YouTubeFile;
import com.dalrelix.colorseverywhere.util.DurationParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class RemoteControlService extends Service implements PlaybackFocusListener {

    /**
     * Action strings that onStartCommand matches; MusicIntentReceiver builds its intents from
     * these same constants.
     */
    public static final String ACTION_TOGGLE_PLAYBACK = "com.musicplayer.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.musicplayer.action.PLAY";
    public static final String ACTION_PAUSE = "com.musicplayer.action.PAUSE";
    public static final String ACTION_STOP = "com.musicplayer.action.STOP";
    public static final String ACTION_SKIP = "com.musicplayer.action.SKIP";
    public static final String ACTION_REWIND = "com.musicplayer.action.REWIND";
    public static final String ACTION_URL = "com.musicplayer.action.URL";
    static final String TAG = "RandomMusicPlayer";
   /**
    * Names MusicIntentReceiver. It is used both to register for media button events and as the
    * target of the client's PendingIntent.
    */
   ComponentName componentName;
    AudioManager audioManager;
    AudioFocusHelper focusHelper = null;

    /**
     * Starts without focus; onCreate sets Focused at once when no AudioFocusHelper is made.
     */
    PlaybackFocus focusState = PlaybackFocus.NoFocusNoDuck;

    /**
     * Null until the first play() that has a current file; the methods that use it check for null
     * first.
     */
    RemoteControlClientWrapper remoteControlClient;

    /*
    Track and album artwork information
     */
    String currentArtist = "";
    Bitmap albumArt;


    @Override
    public void onCreate() {
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Audio focus needs API level 8. On older versions focusHelper stays null and playback
        // counts as always focused, so requestAudioFocus and giveUpAudioFocus do nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            focusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            focusState = PlaybackFocus.Focused;
        }

        albumArt = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

        componentName = new ComponentName(this, MusicIntentReceiver.class);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service; it only keeps the
        // service running. Actions not listed here are ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals(ACTION_TOGGLE_PLAYBACK)) togglePlayback();
            else if (action.equals(ACTION_PLAY)) play();
            else if (action.equals(ACTION_PAUSE)) pause();
            else if (action.equals(ACTION_SKIP)) skip();
            else if (action.equals(ACTION_STOP)) stop();
            else if (action.equals(ACTION_REWIND)) rewind();
        }

        return START_STICKY; // keep the service running; restart it if it is killed
    }

    void togglePlayback() {
        // The branch follows the state before togglePlayPause, so a paused player is resumed and
        // then play() updates the remote controls.
        if (PlaybackController.getInstance().isPaused())
        {
            PlaybackController.getInstance().togglePlayPause();
            this.play();
        } else {
            PlaybackController.getInstance().togglePlayPause();
            this.pause();
        }
    }

    void play() {
        // Focus is requested first, even when there is no current file.
        requestAudioFocus();
		final YouTubeFile file = PlayerHolder.getInstance().getCurrentFile();
        // Update the remote controls
        if (file != null)
        {
            currentArtist = file.getTitle();
            // Registered on each play that has a file; onDestroy unregisters it only when a client
            // exists.
            RemoteControlRegistrar.registerMediaButtonReceiver(audioManager, componentName);


            // The client is created once and reused. Its PendingIntent broadcasts
            // ACTION_MEDIA_BUTTON to MusicIntentReceiver, which routes presses back to this
            // service.
            if (remoteControlClient == null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.setComponent(componentName);
                remoteControlClient = new    RemoteControlClientWrapper(PendingIntent.getBroadcast(
                        this /*context*/,
                        0 /*requestCode, ignored*/,
                        intent /*intent*/,
                        0 /*flags*/));
                // register the new remote control client
                RemoteClientRegistrar.registerRemoteControlClient(audioManager,remoteControlClient);
            }
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            // Advertises play, pause, previous, next and stop, matching the key codes
            // MusicIntentReceiver handles.
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    | RemoteControlClient.FLAG_KEY_MEDIA_STOP);




            try {
                    // Builds the hqdefault thumbnail URL from the video id. The image loads
                    // asynchronously, so the metadata is applied only inside the listener.
                    String url = String.format("https://i.ytimg.com/vi/%s/hqdefault.jpg",file.getVideoId());
                    ImageLoader.getInstance().loadImage(url, DisplayOptions.DEFAULT,new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap result) {

                            // editMetadata(true) starts from empty metadata, so each apply
                            // replaces every field. The artist fills both ARTIST and ALBUM, and
                            // the title fills both TITLE and ALBUMARTIST.
                            remoteControlClient
                                    .editMetadata(true)
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, file.getArtist())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, file.getArtist())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, file.getTitle())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, file.getTitle())
                                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,DurationParser.parse(file.getDuration()))
                                    .putBitmap(android.media.RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, result)
                                    .apply();
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Falls back to the file's own thumbnail URL, loaded synchronously
                            // inside the callback.
                            Bitmap noimage = ImageLoader.getInstance().loadImageSync(file.getThumbnailUrl());


                            // Update the remote controls
                            remoteControlClient
                                    .editMetadata(true)
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, file.getArtist())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, file.getArtist())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, file.getTitle())
                                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, file.getTitle())
                                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,DurationParser.parse(file.getDuration()))
                                    .putBitmap(android.media.RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, noimage)
                                    .apply();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });




            } catch (Exception e) {
                // Reached when starting the asynchronous load throws; the same metadata is set,
                // with the thumbnail fetched synchronously instead.
                Bitmap cacheResult = ImageLoader.getInstance().loadImageSync(file.getThumbnailUrl());

                remoteControlClient
                        .editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, file.getArtist())
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, file.getArtist())
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, file.getTitle())
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, file.getTitle())
                        .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, DurationParser.parse(file.getDuration()))
                        .putBitmap(android.media.RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, cacheResult)
                        .apply();

            }
        }
		// Also covers calls where there is no current file but a client exists from an earlier
		// play.
		if (remoteControlClient != null){
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    void pause() {
        // The controller is paused before the remote state shows PAUSED.
        PlaybackController.getInstance().pause();

        if (remoteControlClient != null) {
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    /**
     * Like pause(), but it changes only the remote control state and leaves playback untouched.
     */
    void setPausedState() {
		if (remoteControlClient != null) {
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    /**
     * Both rewind and skip request focus before moving to another track.
     */
    void rewind() {
        requestAudioFocus();
        PlaybackController.getInstance().previous();
    }

    void skip() {
        requestAudioFocus();
        PlaybackController.getInstance().next();
    }

    /**
     * Releases focus and marks the client stopped; PlaybackController is not called here.
     */
    void stop() {
        giveUpAudioFocus();
        if (remoteControlClient != null) {
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        }
    }

    /**
     * Focus is marked lost only when abandonFocus reports success; otherwise focusState stays
     * Focused.
     */
    void giveUpAudioFocus() {
        // release the audio focus
        if (focusState == PlaybackFocus.Focused && focusHelper != null && focusHelper.abandonFocus())
            focusState = PlaybackFocus.NoFocusNoDuck;
    }

    /**
     * Skipped while already Focused, so repeated play, skip and rewind calls send a single request
     * until focus is lost.
     */
    void requestAudioFocus() {
        // request the focus again
        if (focusState != PlaybackFocus.Focused && focusHelper != null && focusHelper.requestFocus())
            focusState = PlaybackFocus.Focused;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only through
        // startService.
        return null;
    }

    @Override
    public void onAudioFocusGained() {
        focusState = PlaybackFocus.Focused;

    }

    @Override
    public void onAudioFocusLost(boolean canDuck) {
        // canDuck selects between the two no-focus states. Either one makes the next
        // requestAudioFocus ask again.
        focusState = canDuck ? PlaybackFocus.NoFocusCanDuck : PlaybackFocus.NoFocusNoDuck;

    }

    @Override
    public void onDestroy() {
        giveUpAudioFocus();
        // play() registers both together with the client, so both are released with it.
        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(componentName);
        }
    }

    enum PlaybackFocus {
        NoFocusNoDuck,    // we don't have audio focus, but can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }





    }
