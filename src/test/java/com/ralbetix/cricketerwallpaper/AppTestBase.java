package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import backend.WallServer;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.ralbetix.cricketerwallpaper.activity.FullScreenActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Runs each test against the backend stand-in serving stubs/wall, with fresh shared lists. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected WallServer server;

    @Before
    public void startServer() throws Exception {
        MainActivity.categoryList1 = new ArrayList<>();
        MainActivity.categoryList2 = new ArrayList<>();
        MainActivity.wallpaperList = new ArrayList<>();
        MainActivity.goBackToCategory = false;
        server = WallServer.start(new File("stubs/wall"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as replies and images arrive. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    /** Runs the main looper for 2 s, long enough for a reply from the local server. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The bitmap that Glide put into the view, once it has. */
    protected static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    /** Opens MainActivity, taps the first category of the first tab and waits for its pages. */
    protected static ActivityController<MainActivity> openBatsmen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView categories = (RecyclerView) controller.get().findViewById(R.id.recyclerview);
        await(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();
        await(() -> MainActivity.wallpaperList.size() > 0);
        settle();
        return controller;
    }

    /** Taps the wallpaper at position in the grid that MainActivity shows, and opens the viewer. */
    protected static FullScreenActivity openViewer(MainActivity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment grid = main.getSupportFragmentManager().findFragmentById(R.id.container);
        View list = grid.getView().findViewById(R.id.recyclerview);
        RecyclerView recyclerView = list != null ? (RecyclerView) list
                : ((SuperRecyclerView) grid.getView().findViewById(R.id.recyclerView)).getRecyclerView();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return startNext(main, FullScreenActivity.class);
    }

    /** Starts the activity that from started, as Android would, after checking its class. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
