/*
 * A runnable start of the app rather than a check. It starts MainActivity from a launcher intent,
 * or from a view intent when the link system property is set, then prints the action bar title,
 * each list row and, for a link, what plays or the latest toast. Drawing the decor view into a
 * bitmap writes the screen to target/screen.png. It resets no singletons, unlike AppTest.
 */
package com.dalrelix.colorseverywhere;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalrelix.colorseverywhere.core.PlayerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import youtubeapi.YouTubeDataApi;

/**
 * The start command: mvn -B test -Dtest=Launch [-Dlink=URL] starts MainActivity as a launcher
 * (or a link) starts it, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        YouTubeDataApi.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // An empty property, the default, means a launcher start.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Advancing the clock by 100 ms also runs messages posted with short delays, which a plain
        // idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("Row: " + list.getAdapter().getItem(i));
        // For a link, no current file means playback never started, and the latest toast is
        // printed as the reason.
        if (!link.isEmpty()) {
            System.out.println(PlayerHolder.getInstance().getCurrentFile() == null
                    ? "Nothing plays: " + ShadowToast.getTextOfLatestToast()
                    : "Playing: " + PlayerHolder.getInstance().getCurrentFile().getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, with full ARGB colour.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The native graphics mode set on the class is what makes this draw produce real pixels.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compression fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
