/*
 * Registers a remote control client with the given AudioManager on the caller's behalf.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import android.media.AudioManager;

public class RemoteClientRegistrar {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientWrapper client) {
        audioManager.registerRemoteControlClient(client);
    }
}
