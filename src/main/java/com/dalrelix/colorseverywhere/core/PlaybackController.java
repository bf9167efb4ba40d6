/*
 * Plays one queue at a time inside the WebView held by PlayerHolder. play loads the file's embed
 * page, sizes the progress bar to the file and starts a once-a-second timer that moves the bar and
 * calls next at the end. next and previous stay within the queue's ends, while pause and resume go
 * through the WebView's own pause and resume. bind and AppState must both be set up before play;
 * each play also notifies the registered listener and starts the remote control service.
 */
package com.dalrelix.colorseverywhere.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.dalrelix.colorseverywhere.model.YouTubeFile;
import com.dalrelix.colorseverywhere.remotecontrol.RemoteControlService;
import com.dalrelix.colorseverywhere.util.DurationParser;

import java.util.ArrayList;

/**
 * Plays a queue of files in the player WebView, with the progress and volume bars.
 */
public class PlaybackController {

    public static final String BACKGROUND_PLAY_KEY = "background_play";

    /**
     * Filled with the video id and one of the QUALITIES names.
     */
    private static final String EMBED_URL = "https://www.youtube.com/embed/%s?autoplay=1&vq=%s";
    /**
     * Indexed by the stored video quality, so that value must be 0 to 3; the default 1 picks
     * medium.
     */
    private static final String[] QUALITIES = {"small", "medium", "large", "hd720"};

    /**
     * True while no player views are bound.
     */
    public static boolean disabled = true;

    private static PlaybackController instance;

    /**
     * Public and final so that AppState can stop its timer in destroy.
     */
    public final ProgressUpdater progressUpdater = new ProgressUpdater();

    /**
     * play assigns the caller's list itself, so next and previous walk that same list.
     */
    private ArrayList<YouTubeFile> queue = new ArrayList<YouTubeFile>();
    private int position;
    /**
     * Starts true, so the timer does nothing before the first play.
     */
    private boolean paused = true;
    private boolean resumeOnReturn;
    private SeekBar volumeBar;
    private SeekBar progressBar;
    private EventTracker playListener;

    public static PlaybackController getInstance() {
        if (instance == null)
            instance = new PlaybackController();
        return instance;
    }

    /**
     * The volume bar shows and sets the music stream's volume.
     */
    void bind(SeekBar volume, SeekBar progress) {
        // The bar's range is the music stream's range, and it starts at the current volume. Every
        // change, whether by touch or by setProgress, sets the stream volume with flag 0, which
        // shows no system volume UI.
        final AudioManager audio = (AudioManager) volume.getContext().getSystemService(Context.AUDIO_SERVICE);
        volume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        volumeBar = volume;
        progressBar = progress;
    }

    void setPlayListener(EventTracker listener) {
        playListener = listener;
    }

    public void play(ArrayList<YouTubeFile> queue, int position) {
        this.queue = queue;
        this.position = position;
        // position must lie within the queue, or get throws.
        YouTubeFile file = queue.get(position);
        PlayerHolder.getInstance().setCurrentFile(file);
        // The WebView is resumed first, because an earlier pause called its onPause.
        PlayerHolder.getInstance().getPlayer().onResume();
        PlayerHolder.getInstance().getPlayer().loadUrl(String.format(EMBED_URL, file.getVideoId(),
                QUALITIES[AppState.getInstance().getVideoQuality()]));
        paused = false;
        // The bar counts seconds: a parsed duration of 253000 gives a max of 253, which the
        // timer's 253rd tick reaches. A result under 1000 gives a max of 0, and that turns off the
        // automatic advance.
        progressBar.setMax((int) (DurationParser.parse(file.getDuration()) / 1000));
        progressBar.setProgress(0);
        // start removes any pending tick first, so playing a new file never runs two timers.
        progressUpdater.start();
        // Null until EventTracker.init registers itself. After that, every play, including each
        // automatic next, adds to the history.
        if (playListener != null)
            playListener.onPlay(file);
        startRemoteControl();
    }

    public void next() {
        // At the last file nothing is played, and because run posts nothing further at that point,
        // the timer stops.
        if (position + 1 < queue.size())
            play(queue, position + 1);
    }

    public void previous() {
        if (position > 0)
            play(queue, position - 1);
    }

    /**
     * Remembers whether it was playing, for shouldResume.
     */
    public void pause() {
        // A pause while already paused sets this to false, so shouldResume only reports whether
        // this last pause interrupted playback.
        resumeOnReturn = !paused;
        // A tick that is already pending still fires once, sees paused and posts nothing more.
        paused = true;
        PlayerHolder.getInstance().getPlayer().onPause();
    }

    public void resume() {
        paused = false;
        PlayerHolder.getInstance().getPlayer().onResume();
        // Restarts the timer, which stopped while paused; the bar continues from where it was.
        progressUpdater.start();
    }

    public void togglePlayPause() {
        if (paused)
            resume();
        else
            pause();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True when the last pause stopped a file that was playing.
     */
    public boolean shouldResume() {
        return resumeOnReturn;
    }

    public boolean isBackgroundPlayEnabled() {
        // Read from preferences on every call, so a toggle in the options menu takes effect at
        // once; the default is off.
        return AppState.getInstance().getPreferences().getBoolean(BACKGROUND_PLAY_KEY, false);
    }

    /**
     * Playback goes on with the screen away; the remote control service keeps focus and controls.
     */
    public void continueInBackground() {
        startRemoteControl();
    }

    private void startRemoteControl() {
        Context context = AppState.getContext();
        // Starting a service that is already running only delivers this play intent to it again.
        context.startService(new Intent(RemoteControlService.ACTION_PLAY, null, context, RemoteControlService.class));
    }

    public SeekBar getVolumeBar() {
        return volumeBar;
    }

    /**
     * Once a second while playing, moves the progress bar one second on; at the end of the file,
     * the next one plays.
     */
    public class ProgressUpdater implements Runnable {

        /**
         * Bound to the main looper, so ticks run on the UI thread, where the progress bar can be
         * changed.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void start() {
            // Removing before posting keeps at most one tick pending, however often start is
            // called.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (paused)
                return;
            progressBar.setProgress(progressBar.getProgress() + 1);
            // At the end, next plays the following file, and play restarts the timer. Otherwise
            // another tick is posted for a second later; with a max of 3, for example, the ticks
            // come at 1, 2 and 3 seconds and the third one calls next.
            if (progressBar.getMax() > 0 && progressBar.getProgress() >= progressBar.getMax())
                next();
            else
                handler.postDelayed(this, 1000);
        }
    }
}
