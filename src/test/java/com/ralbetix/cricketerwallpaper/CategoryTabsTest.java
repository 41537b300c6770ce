/*
 * Checks the home screen's tabs against a local WallServer. The first test starts with the server
 * down, checks the styled title, the TabFragment and the three tabs, then restarts the server and
 * moves the clock 3 s so the tabs' retries fill both category lists. The second leaves the tabs
 * for favorites while the server is down, then shows that bringing it back and passing the retry
 * delay loads nothing. Both stop the server the base class started, so the first requests fail.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.WallServer;

import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.extras.TypefaceSpan;
import com.ralbetix.cricketerwallpaper.fragment.TabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The category tabs, each loading category.php itself while the shared lists are empty. */
public class CategoryTabsTest extends AppTestBase {

    @Test
    public void tabsShowCategoryGridsFromTheirOwnRequest() throws Exception {
        // With no server, every first category request fails.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title is a SpannableString with exactly one TypefaceSpan over its text.
        SpannableString title = (SpannableString) main.getSupportActionBar().getTitle();
        assertEquals("Cricketer Wallpaper", title.toString());
        assertEquals(1, title.getSpans(0, title.length(), TypefaceSpan.class).length);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabFragment);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("About", tabs.getTabAt(2).getText().toString());

        // With the server down each tab asks again 3 s after a failure, its spinner showing, until
        // a reply comes.
        View spinner = main.findViewById(R.id.avi);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerview);
        // Lets the failed requests come back: the spinner stays and the grid has no cells.
        settle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(0, grid.getChildCount());
        server = WallServer.start(new File("stubs/wall"));
        // Idling runs only what is due now, and the 3 s retry is not yet due, so both lists are
        // still empty with the server back up.
        settle();
        assertEquals(0, MainActivity.categoryList1.size() + MainActivity.categoryList2.size());
        // Moves the clock past the retry delay, so each tab asks again and this time gets a reply.
        idleFor(3000);
        // Two cells, from the categories stubs/wall holds for the first tab.
        await(() -> grid.getChildCount() == 2);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("Batsmen", ((TextView) grid.getChildAt(0).findViewById(R.id.textView_Name)).getText().toString());
        ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.imageView_Thumb);
        await(() -> shown(thumb) != null);
        // The second tab filled its list through its own request, not the first tab's.
        assertEquals(2, MainActivity.categoryList2.size());
    }

    @Test
    public void tabsThatAreGoneAskNoMore() throws Exception {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Favorites replaces the tabs in the container, so their fragments are gone before any
        // retry falls due.
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        server = WallServer.start(new File("stubs/wall"));
        idleFor(3000);
        settle();
        // Both lists still empty: no request was made after the tabs went away.
        assertEquals(0, MainActivity.categoryList1.size() + MainActivity.categoryList2.size());
    }
}
