/*
 * Tests the full-screen viewer's paging, its loading of further wallpaper pages and its one-time
 * guide overlay, against WallServer, which serves six files per page. The viewer works on
 * MainActivity.wallpaperList, so the pages it fetches grow the same list the grid later shows.
 * Retrying after a failed page fetch is checked by stopping and restarting the server. The grid is
 * checked to carry on correctly after the viewer has loaded extra pages.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.WallServer;

import com.ralbetix.cricketerwallpaper.activity.FullScreenActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The full-screen viewer, opened from a category's grid. */
public class FullScreenTest extends AppTestBase {

    @Test
    public void viewerMovesLoadsMoreAndHidesGuide() throws Exception {
        MainActivity main = openBatsmen().get();
        int loaded = MainActivity.wallpaperList.size();
        FullScreenActivity viewer = openViewer(main, 1);
        // The category folder reaches the viewer as the intent extra cat_dir.
        assertEquals("category1/Batsmen", viewer.getIntent().getStringExtra("cat_dir"));

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.imageViewNext).performClick();
        assertEquals(2, pager.getCurrentItem());
        viewer.findViewById(R.id.imageViewPre).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Five from the end the viewer asks for the category's next page.
        pager.setCurrentItem(loaded - 5);
        await(() -> MainActivity.wallpaperList.size() > loaded);
        // Filenames count from 1, so the first new entry at index loaded is named for loaded + 1:
        // wall07.png after six.
        assertEquals(String.format("wall%02d.png", loaded + 1), MainActivity.wallpaperList.get(loaded).getFilename());
        // The pager's count follows the shared list once the fetch lands.
        assertEquals(MainActivity.wallpaperList.size(), pager.getAdapter().getCount());

        View guide = viewer.findViewById(R.id.imageViewGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A fresh viewer built from the same intent still hides the guide, so the dismissal
        // outlives the activity.
        viewer = Robolectric.buildActivity(FullScreenActivity.class, viewer.getIntent()).setup().get();
        assertEquals(View.GONE, viewer.findViewById(R.id.imageViewGuide).getVisibility());
    }

    @Test
    public void failedPageIsAskedAgain3sLaterWhileTheViewerIsOpen() throws Exception {
        MainActivity main = openBatsmen().get();
        int loaded = MainActivity.wallpaperList.size();
        // Runs once with the viewer closed before the retry is due, and once with it left open.
        for (boolean close : new boolean[]{true, false}) {
            FullScreenActivity viewer = openViewer(main, 0);
            // With the server down, the page request triggered below fails.
            server.stop();
            ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(loaded - 5);
            settle();
            if (close) {
                viewer.finish();
            }
            // start() binds a new port and repoints the JVM's proxy port at it.
            server = WallServer.start(new File("stubs/wall"));
            settle();
            // Bringing the server back fetches nothing by itself; only the retry does.
            assertEquals(loaded, MainActivity.wallpaperList.size());
            idleFor(3000);
            settle();
            // A closed viewer drops its retry; an open one fetches the next page, which adds three
            // wallpapers here.
            assertEquals(close ? loaded : loaded + 3, MainActivity.wallpaperList.size());
        }
    }

    @Test
    public void gridGoesOnAfterThePagesTheViewerLoaded() throws Exception {
        ActivityController<MainActivity> controller = openBatsmen();
        int loaded = MainActivity.wallpaperList.size();
        // MainActivity is paused and stopped, as it is while the viewer sits on top of it.
        FullScreenActivity viewer = openViewer(controller.pause().stop().get(), 0);
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(loaded - 5);
        await(() -> MainActivity.wallpaperList.size() > loaded);
        settle();
        viewer.finish();

        // Back in the grid, its end is the viewer's last wallpaper, and past it no page comes twice.
        RecyclerView grid = (RecyclerView) controller.restart().resume().get().findViewById(R.id.recyclerview);
        // Scrolls to the bottom, where the grid would ask for its next page.
        grid.scrollBy(0, 100000);
        settle();
        int size = MainActivity.wallpaperList.size();
        // Names run wall01, wall02 and so on with no gap or repeat, so no page was appended twice.
        for (int i = 0; i < size; i++) {
            assertEquals(String.format("wall%02d.png", i + 1), MainActivity.wallpaperList.get(i).getFilename());
        }
        // The last visible item is the list's last, so the grid shows every wallpaper the viewer
        // loaded.
        assertEquals(size - 1, ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition());
    }
}
