/*
 * Turns system audio broadcasts into commands for RemoteControlService. When audio is becoming
 * noisy, such as when headphones are unplugged, it shows a toast and asks the service to pause.
 * For a media button, it maps the key code to one of the service's actions and starts the service
 * with that action. Both paths act only while AppState holds a context, and any exception, such as
 * one from a null action, is swallowed, so the broadcast ends quietly.
 */
package com.dalrelix.colorseverywhere.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dalrelix.colorseverywhere.core.AppState;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if (intent.getAction().
                    equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {


                // Without an AppState context the broadcast is ignored, and no toast is shown
                // either.
                if ( AppState.getContext()!=null){
                    Toast.makeText(context, "Headphones disconnected.",
                            Toast.LENGTH_SHORT).show();

                    // ask RemoteControlService to pause the audio
                    context.startService(new Intent(RemoteControlService.ACTION_PAUSE,null,AppState.getContext(), RemoteControlService.class));}
            }

            // Got the media button
            else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                if (AppState.getContext() != null) {
                    // Get the key event
                    KeyEvent keyEvent = (KeyEvent) intent
                            .getExtras().get(Intent.EXTRA_KEY_EVENT);

                    // Only key-down events pass, so a single press sends one command, not one for
                    // down and another for up.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                        return;

                    // Headset hook and play/pause both toggle; other key codes match no case and
                    // do nothing.
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            // The explicit Intent carries the action string with no data URI and
                            // targets RemoteControlService in AppState's context, where
                            // onStartCommand dispatches on the action.
                            context.startService(new Intent(
                                    RemoteControlService.ACTION_TOGGLE_PLAYBACK,null,AppState.getContext(),RemoteControlService.class));
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            context.startService(new Intent(
                                    RemoteControlService.ACTION_PLAY,null,AppState.getContext(),RemoteControlService.class));
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            context.startService(new Intent(
                                    RemoteControlService.ACTION_PAUSE,null,AppState.getContext(),RemoteControlService.class));
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            context.startService(new Intent(
                                    RemoteControlService.ACTION_STOP,null,AppState.getContext(),RemoteControlService.class));
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            context.startService(new Intent(
                                    RemoteControlService.ACTION_SKIP,null,AppState.getContext(),RemoteControlService.class));
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            context.startService(new Intent(
                                    RemoteControlService.ACTION_REWIND,null,AppState.getContext(),RemoteControlService.class));
                            break;
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }

}
