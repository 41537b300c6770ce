/*
 * Opens the Batsmen category and checks its wallpaper grid. Entries on the first page get ids from
 * 0 and URLs built from the category folder. Scrolling to the end fetches the next page into
 * MainActivity.wallpaperList and the adapter. Back returns to TabFragment and the app title.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.fragment.TabFragment;
import com.ralbetix.cricketerwallpaper.fragment.WallListFragment;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;

import org.junit.Test;

/** A category's wallpapers, page by page, and back to the tabs. */
public class WallListTest extends AppTestBase {

    @Test
    public void categoryShowsPagesAndBackReturnsToTabs() throws Exception {
        MainActivity main = openBatsmen().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof WallListFragment);
        assertEquals("Batsmen", main.getSupportActionBar().getTitle().toString());
        Wallpaper first = MainActivity.wallpaperList.get(0);
        // Ids are list positions: entry n has id n, so the first entry of page 2 has id loaded.
        assertEquals(0, first.getId());
        assertEquals("wall01.png", first.getFilename());
        assertEquals("http://www.wallsource.example/apps/cricketwall/assets/wall/category1/Batsmen/wall01.png", first.getFileUrl());

        RecyclerView grid = (RecyclerView) shown.getView().findViewById(R.id.recyclerview);
        int loaded = MainActivity.wallpaperList.size();
        assertEquals(loaded, grid.getAdapter().getItemCount());
        // Scrolls far past the end, reaching the last item, where the next page is fetched.
        grid.scrollBy(0, 100000);
        await(() -> MainActivity.wallpaperList.size() > loaded);
        // Names count from 1, so the entry at index loaded is named for loaded + 1.
        assertEquals(String.format("wall%02d.png", loaded + 1), MainActivity.wallpaperList.get(loaded).getFilename());
        assertEquals(loaded, MainActivity.wallpaperList.get(loaded).getId());
        assertEquals(MainActivity.wallpaperList.size(), grid.getAdapter().getItemCount());

        main.onBackPressed();
        // Runs the back-stack pop before the container is checked.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabFragment);
        assertEquals("Cricketer Wallpaper", main.getSupportActionBar().getTitle().toString());
    }
}
