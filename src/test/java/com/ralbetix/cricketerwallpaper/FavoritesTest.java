/*
 * Drives the viewer's heart button and the favorites grid through Robolectric. heart() reads which
 * drawable resource the heart icon was created from, so each toggle is checked by resource id. The
 * one test hearts two wallpapers and opens favorites from the menu. It checks the grid's count and
 * newest-first order, then unhearts each favorite from a viewer opened on the grid, with a pause
 * and resume of MainActivity refreshing the grid after each.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.ralbetix.cricketerwallpaper.activity.FullScreenActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The viewer's heart and the favorites grid. */
public class FavoritesTest extends AppTestBase {

    /**
     * Compares the resource id the drawable was inflated from, which Robolectric's shadow records,
     * rather than any pixels.
     */
    private static int heart(FullScreenActivity viewer) {
        return shadowOf(((ImageView) viewer.findViewById(R.id.imageView_favorite)).getDrawable()).getCreatedFromResId();
    }

    private static void tapHeart(FullScreenActivity viewer) {
        viewer.findViewById(R.id.imageView_favorite).performClick();
    }

    private static void showFavorites(ActivityController<MainActivity> controller) {
        shadowOf(controller.get()).clickMenuItem(R.id.action_favorite);
        // Runs any fragment transaction the menu click committed, so the favorites grid is in
        // place before it is read.
        controller.get().getSupportFragmentManager().executePendingTransactions();
    }

    private static int gridCount(MainActivity main) {
        return ((SuperRecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void heartTogglesAndGridShowsCurrentFavoritesNewestFirst() throws Exception {
        ActivityController<MainActivity> controller = openBatsmen();
        MainActivity main = controller.get();
        FullScreenActivity viewer = openViewer(main, 0);
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(viewer));
        tapHeart(viewer);
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(viewer));
        tapHeart(viewer);
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(viewer));
        // A third tap hearts wallpaper 0 again, then Next moves to wallpaper 1 and hearts it as
        // well: two favorites in all.
        tapHeart(viewer);
        viewer.findViewById(R.id.imageViewNext).performClick();
        tapHeart(viewer);

        showFavorites(controller);
        assertEquals("Favorites", main.getSupportActionBar().getTitle().toString());
        assertEquals(2, gridCount(main));
        // wall02.png was hearted last, so it heads the static list that MainActivity shares with
        // the grid.
        assertEquals("wall02.png", MainActivity.wallpaperList.get(0).getFilename());

        // Removed in the viewer, the favorite leaves the grid on return.
        viewer = openViewer(main, 0);
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(viewer));
        tapHeart(viewer);
        // Pause then resume plays the return from the viewer; the grid count drops only after the
        // resume.
        controller.pause().resume();
        assertEquals(1, gridCount(main));
        viewer = openViewer(main, 0);
        assertEquals("wall01.png", MainActivity.wallpaperList.get(0).getFilename());
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(viewer));
        tapHeart(viewer);
        controller.pause().resume();
        // With the last favorite gone, the empty-favorites message is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoFav).getVisibility());
    }
}
