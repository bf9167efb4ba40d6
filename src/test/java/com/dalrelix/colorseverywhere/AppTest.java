/*
 * Base class for the activity tests. Before each test it clears the PlaybackController and
 * PlayerHolder singletons, marks MainActivity's next start as a first launch, installs
 * YouTubeDataApi and makes AsyncTask work run on the calling thread. start builds MainActivity
 * through create, start and resume with a given intent and drains the main looper, and rows reads
 * the list's adapter as text so subclasses can assert what the screen shows.
 */
package com.dalrelix.colorseverywhere;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrelix.colorseverywhere.core.PlaybackController;
import com.dalrelix.colorseverywhere.core.PlayerHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import youtubeapi.YouTubeDataApi;

/**
 * Starts MainActivity as Android starts it, with the YouTube Data API stand-in answering, and
 * clears the app's singletons between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpApp() throws Exception {
        // Reflection sets the static instance fields to null, so each getInstance builds a fresh
        // object instead of reusing the previous test's state.
        for (Class<?> c : new Class<?>[]{PlaybackController.class, PlayerHolder.class})
            set(c, "instance", null);
        set(MainActivity.class, "firstLaunch", true);
        YouTubeDataApi.install();
        // Running AsyncTask work inline means a task's background part finishes during execute, so
        // one idle delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDownApp() {
        // Destroying the loader lets the next test initialise it again; destroy is skipped when it
        // was never initialised.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    /**
     * Static fields only: the null target fails on an instance field, and an unknown name throws
     * NoSuchFieldException.
     */
    protected static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected MainActivity start(Intent intent) {
        // setClass changes the caller's intent, so a reused intent keeps pointing at MainActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Runs whatever the main looper queued during setup before the test inspects the screen.
        idle();
        return activity;
    }

    protected MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row's text is its item's toString, read from the adapter rather than from laid-out
     * views, so rows off screen count too.
     */
    protected List<String> rows() {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return rows;
    }
}
