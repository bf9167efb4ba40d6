/*
 * Registers a component as the receiver of media button events through the given AudioManager.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import android.content.ComponentName;
import android.media.AudioManager;

public class RemoteControlRegistrar {

    public static void registerMediaButtonReceiver(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
