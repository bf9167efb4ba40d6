/*
 * Wraps the AudioManager. requestFocus asks for lasting focus on the music stream and abandonFocus
 * gives it up, each reporting whether the system granted the request. The same object is
 * registered as the focus listener, so later changes arrive in onAudioFocusChange and become the
 * two PlaybackFocusListener calls.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for and gives up the music stream's audio focus, and passes its changes on.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private final PlaybackFocusListener listener;

    public AudioFocusHelper(Context context, PlaybackFocusListener listener) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean requestFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonFocus() {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every change other than AUDIOFOCUS_GAIN counts as a loss; canDuck is true only for a
        // transient loss that allows ducking.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
            listener.onAudioFocusGained();
        else
            listener.onAudioFocusLost(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    }
}
