/*
 * Runs the main screen: onCreate keeps the screen on, points the volume stream at music, loads the
 * layout, and then initialize sets up startup singletons in a fixed order around an AppState kept
 * in controller. Menu, context-menu, back and add-to-playlist actions are delegated to that
 * controller. Pause and resume hand playback to PlaybackController, and each resume also reads a
 * video id from the current intent and starts a VideoInfoFetcher for it. onNewIntent only stores
 * the intent so the next resume reads it, and fetchVideoFromIntent swaps it for a bare ACTION_MAIN
 * intent so each link is read once.
 */
package com.dalrelix.colorseverywhere;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.dalrelix.colorseverywhere.core.AppConfig;
import com.dalrelix.colorseverywhere.core.ApiVersionProvider;
import com.dalrelix.colorseverywhere.core.AppState;
import com.dalrelix.colorseverywhere.core.AdManager;
import com.dalrelix.colorseverywhere.core.Bootstrap;
import com.dalrelix.colorseverywhere.core.Database;
import com.dalrelix.colorseverywhere.core.DebugLogger;
import com.dalrelix.colorseverywhere.core.DisplayOptions;
import com.dalrelix.colorseverywhere.core.EventTracker;
import com.dalrelix.colorseverywhere.core.LegacyScreen;
import com.dalrelix.colorseverywhere.core.Migration;
import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.core.PlaylistScreen;
import com.dalrelix.colorseverywhere.core.StartupInit;
import com.dalrelix.colorseverywhere.model.Playlist;
import com.dalrelix.colorseverywhere.model.VideoInfoFetcher;
import com.dalrelix.colorseverywhere.model.YouTubeFile;
import com.dalrelix.colorseverywhere.playlistmanager.PlaylistInitializer;
import com.dalrelix.colorseverywhere.playlistmanager.PlaylistManager;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity {

    /**
     * Assigned in initialize and used by most callbacks; onSaveInstanceState checks it for null
     * before use.
     */
    AppState controller;

    /**
     * True from onResume until the next onPause; static, so it is read without an activity
     * reference and shared by every instance.
     */
    public static boolean visible = false;

    /*
    *
    *  Save State
    *
    * */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // controller is null until initialize has run, so in that case only the framework state is
        // saved.
        if (controller != null)
            controller.saveInstanceState(bundle);
    }


    // ////////////// on Create   /////////////////


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // always on

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // Sets the default stream for volume keys, though onKeyDown below intercepts those keys
        // and moves the volume bar instead.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        initialize(savedInstanceState);
    }

    /**
     * Order matters: AppState must exist before the reset check reads its preferences, and
     * Database.init runs before resetPlaylists calls Database.getInstance().
     */
    private void initialize(Bundle savedInstanceState) {

        StartupInit.init();

        // The new Bootstrap is not kept; only its construction with this activity has an effect
        // here.
        new Bootstrap(this);

        // <editor-fold desc ="App State">
        controller = new AppState(this, savedInstanceState);
        Database.init();
        DisplayOptions.init();
        AdManager.getInstance().init();
        AppConfig.getInstance().init();
        DebugLogger.init();
        EventTracker.getInstance().init();
        Migration.init();
        // The flag defaults to false, so a missing key means no reset; resetPlaylists clears it
        // after a full pass.
        if (controller.getPreferences().getBoolean(Database.PLAYLISTS_RESET_KEY, false))
            resetPlaylists();
        // </editor-fold>

        if (ApiVersionProvider.getInstance().getApiVersion() == ApiVersionProvider.ApiVersion.V2) {
            PlaylistScreen.getInstance().init();
        } else {
            LegacyScreen.getInstance().init();
        }

        PlaylistManager.getInstance().init();
        PlaylistInitializer.init();

    }

    ////////////////// On Create Options Menu ///////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        controller.createOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item goes to the framework's default handling; every other item is passed to
        // controller and reported handled.
        boolean res = false;

        if (item.getItemId() == R.id.menuid_search) {
            res = super.onOptionsItemSelected(item);
        } else {
            res = true;
            controller.handleOptionsItem(item);
        }
        return res;
    }


    ////////////////// On Create Context Menu ///////////////////////

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every context item is passed on and reported as consumed, whether or not controller used
        // it.
        controller.handleContextItem(item);
        return true;
    }




    ////////////////////// on Back Pressed ////////////////////////

    @Override
    public void onBackPressed() {
    }



    ////////////// On Pause  ////////////////////////////////////


    static private boolean firstLaunch = true;

    @Override
    protected void onPause() {
        visible = false;
        // When PlaybackController.disabled is set, pausing leaves playback untouched.
        if (!PlaybackController.disabled) {

            // With background play on, playback keeps going after the screen is left; otherwise it
            // is paused and the progress updater stopped.
            if (PlaybackController.getInstance().isBackgroundPlayEnabled())
                PlaybackController.getInstance().continueInBackground();
            else {
                PlaybackController.getInstance().pause();
                PlaybackController.getInstance().progressUpdater.stop();
            }
        }

        super.onPause();
    }

    //////////////// On Resume /////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;

        if (!PlaybackController.disabled) {


            if (PlaybackController.getInstance().shouldResume())
                PlaybackController.getInstance().resume();
        }

        // firstLaunch is static, so it stays false across recreated activities in the same process
        // and video quality 2 is set only on the first resume.
        if (firstLaunch) {
            firstLaunch = false;
            AppState.getInstance().setVideoQuality(2);
        }
        // This runs on every resume; a link is fetched once, and a new one comes through
        // onNewIntent.
        fetchVideoFromIntent();
    }


    /**
     * Reads every favorite and regular playlist from Database with its files and saves each
     * playlist and file back, then saves every history file with state "0". Any exception ends the
     * pass and is dropped, so the reset flag stays set and the reset runs again on the next start;
     * the loading indicator is hidden either way.
     */
    private void resetPlaylists() {


        controller.showLoading();

        try {
            ArrayList<Playlist> favs = Database.getInstance().getFavoritePlaylists();
            ArrayList<Playlist> playlists = Database.getInstance().getPlaylists();

            for (Playlist p : favs) {

                // Files are loaded onto the playlist first because the save loop below iterates
                // p.getFiles().
                p.setFiles(Database.getInstance().getPlaylistFiles(p));

                Database.getInstance().savePlaylist(p);

                for (YouTubeFile f : p.getFiles())
                    Database.getInstance().saveFile(p, f);

            }

            for (Playlist p : playlists) {

                p.setFiles(Database.getInstance().getPlaylistFiles(p));
                Database.getInstance().savePlaylist(p);

                for (YouTubeFile f : p.getFiles())
                    Database.getInstance().saveFile(p, f);
            }

            ArrayList<YouTubeFile> history = Database.getInstance().getHistory();
            for (YouTubeFile f : history) {
                f.setState("0");

                Database.getInstance().saveHistoryFile(f);
            }


            // Reached only after every save succeeded; commit writes the preference synchronously.
            controller.getPreferences().edit().putBoolean(Database.PLAYLISTS_RESET_KEY, false).commit();

        } catch (Exception e) {

        }

        controller.hideLoading();

    }


    @Override
    protected void onDestroy() {

        // controller is torn down before the framework's own onDestroy.
        controller.destroy();
        super.onDestroy();
    }

    ////////////////Key Down //////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys move the volume bar by one step and return true, which consumes the event so
        // the system volume does not change. ProgressBar.setProgress clamps to its range, so
        // pressing down at 0 asks for -1 and stays at 0. The key is consumed even when no volume
        // bar exists.
        boolean res = true;

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (PlaybackController.getInstance().getVolumeBar() != null) {
                int pro = PlaybackController.getInstance().getVolumeBar().getProgress();
                PlaybackController.getInstance().getVolumeBar().setProgress(pro + 1);
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (PlaybackController.getInstance().getVolumeBar() != null) {
                int pro = PlaybackController.getInstance().getVolumeBar().getProgress();
                PlaybackController.getInstance().getVolumeBar().setProgress(pro - 1);
            }
        } else


            return super.onKeyDown(keyCode, event);
        return res;
    }


    //////Key Up //////////////////////////////////////


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back acts on the first key-up only (repeat count 0): it steps back inside controller
        // when it can and otherwise does nothing, and with true returned and onBackPressed empty,
        // back never closes the activity. Menu runs the settings item when controller has a menu.
        boolean res = true;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (controller.canGoBack()) {
                controller.goBack();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (controller.getMenu() != null)
                controller.getMenu().performIdentifierAction(R.id.action_settings, 0);
        } else
            return super.onKeyUp(keyCode, event);
        return res;
    }


    /// Add To Playlist Click   ///////////////////////


    public void addToPlaylistClick(View v)
    {
        controller.addToPlaylistClick(v);
    }


    /**
     * Only request code 1231 is handled; other results are ignored and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads the playlist screen.
        if (requestCode == 1231) {
            if (resultCode == RESULT_OK) {
                PlaylistScreen.getInstance().reload(PlaylistScreen.Source.PLAYLIST);
            }
        }
    }


    /**
     * The fetcher runs on the thread-pool executor, so it does not wait behind other AsyncTasks on
     * the default serial executor. Replacing the intent with a bare ACTION_MAIN makes later
     * resumes find no id; if extraction throws, the exception is dropped and the intent is left as
     * it was.
     */
    private void fetchVideoFromIntent() {
        try {
            String vid = getVideoIdFromIntent();

            if (vid != null)
                new VideoInfoFetcher(vid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            setIntent(new Intent(Intent.ACTION_MAIN));
        } catch (Exception e) {
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // getIntent would otherwise keep returning the first intent; storing the new one lets the
        // following onResume extract its video id.
        setIntent(intent);
    }


    /**
     * For VIEW intents, checks in order for text after "?v=" up to "&", after "/v/" up to "?", or
     * after "youtu.be/" up to "?"; "watch?v=abc123&t=10" gives "abc123" and "embed/v/xyz?rel=0"
     * gives "xyz". Only "?v=" is matched, so "watch?list=L&v=abc" gives null.
     */
    private String getVideoIdFromIntent() {
        String res = null;
        String action = getIntent().getAction();


        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = getIntent().getData();

            if (data != null) {
                String url = data.toString();

                if (url.contains("?v=")) {
                    res = url.substring(url.indexOf("?v=") + 3, url.length());
                    if (res.indexOf("&") != -1)
                        res = res.substring(0, res.indexOf("&"));
                } else if (url.contains("/v/")) {
                    res = url.substring(url.indexOf("/v/") + 3, url.length());
                    if (res.indexOf("?") != -1)
                        res = res.substring(0, res.indexOf("?"));
                } else if (url.contains("youtu.be")) {
                    // Keeps the text after "youtu.be/" up to any "?", as for "/v/".
                    res = url.substring(url.indexOf("youtu.be/") + 9, url.length());
                    if (res.indexOf("?") != -1)
                        res = res.substring(0, res.indexOf("?"));
                }
            }
        }

        else if (Intent.ACTION_SEND.equals(action)) {
            // Missing extras or text would throw here, which fetchVideoFromIntent catches. Only
            // short links are recognized: "see youtu.be/abc?t=5" gives "abc".
            Bundle extras = getIntent().getExtras();
            String url = extras.getString(Intent.EXTRA_TEXT);
            if (url.contains("youtu.be/")) {
                res = url.substring(url.indexOf("youtu.be/") + 9, url.length());
                if (res.indexOf("?") != -1)
                    res = res.substring(0, res.indexOf("?"));
            }
        }
        // null when the action is neither VIEW nor SEND or no pattern matched.
        return res;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each start-to-stop span forms one Flurry session.
        FlurryAgent.onStartSession(this, AppConfig.FLURRY_KEY);
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    /**
     * Listen for configuration changes to the device - for example when
     * rotating the device orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for changes the manifest declares this activity handles itself; AppState is
        // told before the framework's handler runs.
        AppState.getInstance().onConfigurationChanged(newConfig);

        super.onConfigurationChanged(newConfig);
    }


}
