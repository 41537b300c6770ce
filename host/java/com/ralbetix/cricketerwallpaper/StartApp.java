/*
 * Walks the app from its manifest's launcher activity through each activity it goes on to start,
 * under Robolectric with native graphics so views really draw. For each activity it runs the main
 * looper until that activity starts another or finishes, then prints the visible texts and page
 * URLs of its view tree and saves a PNG of its decor view. The next started intent becomes the
 * next activity to build, and the chain ends when one starts nothing. A WallServer reading
 * stubs/wall answers the app's requests for the whole run.
 */
package com.ralbetix.cricketerwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.WallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app: Robolectric creates the manifest's launcher activity with
 * the app's own Application, then each activity that the app starts, in turn, printing each
 * screen's texts and writing a PNG of it under target/. The backend stand-in serves stubs/wall.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so the first screen's requests already find a
        // server.
        WallServer server = WallServer.start(new File("stubs/wall"));
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest; if there is none the loop never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            // Builds the class the intent names, with the intent itself so the activity sees its
            // extras; asSubclass throws if that class is not an Activity.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // Polls for up to 5 s in 50 ms steps, idling the main looper each time so posted work
            // and replies run before checking for a started activity.
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                // A finishing activity that has started nothing will start nothing more, so
                // waiting out the 5 s would gain nothing.
                if (next == null && activity.isFinishing()) {
                    break;
                }
                Thread.sleep(50);
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            print(root);
            // A view never laid out has zero size, and a zero-sized bitmap cannot be created, so
            // such a screen gets no PNG.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Named by the activity's simple name, so a second visit to the same activity
                // overwrites its earlier picture; target/ must already exist.
                File png = new File("target", activity.getClass().getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   screen: " + png);
            }
            intent = next;
        }
        server.stop();
    }

    /**
     * Depth-first walk that returns before recursing on a non-visible view, so a hidden group's
     * whole subtree is skipped; every TextView subclass, buttons included, prints its text when
     * non-empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
