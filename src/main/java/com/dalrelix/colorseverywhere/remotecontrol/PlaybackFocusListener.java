/*
 * Callbacks a player implements to react to gaining or losing audio focus.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

/**
 * Told by AudioFocusHelper when the audio focus comes or goes.
 */
public interface PlaybackFocusListener {

    void onAudioFocusGained();

    void onAudioFocusLost(boolean canDuck);
}
