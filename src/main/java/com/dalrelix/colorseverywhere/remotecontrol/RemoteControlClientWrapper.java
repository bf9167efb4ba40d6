/*
 * A RemoteControlClient subclass that adds no behaviour of its own; it is the type
 * RemoteClientRegistrar takes.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The remote control client of RemoteControlService; its media button presses reach the given
 * PendingIntent.
 */
public class RemoteControlClientWrapper extends RemoteControlClient {

    public RemoteControlClientWrapper(PendingIntent mediaButtonIntent) {
        super(mediaButtonIntent);
    }
}
