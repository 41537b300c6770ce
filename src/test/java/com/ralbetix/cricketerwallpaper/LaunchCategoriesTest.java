package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import backend.WallServer;

import com.ralbetix.cricketerwallpaper.activity.LauncherActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.model.Category;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 2: with privacy accepted, the launcher loads the categories and opens MainActivity. */
public class LaunchCategoriesTest extends AppTestBase {

    @Rule
    public TemporaryFolder emptyWall = new TemporaryFolder();

    private LauncherActivity launch() {
        MySharedPreferences.saveBooleanToPreference(RuntimeEnvironment.getApplication(), "privacy_done", true);
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void replyFillsBothListsAndOpensMain() throws Exception {
        LauncherActivity launcher = launch();
        await(launcher::isFinishing);
        startNext(launcher, MainActivity.class);
        Category batsmen = MainActivity.categoryList1.get(0);
        assertEquals("Batsmen", batsmen.getName());
        assertEquals("category1/Batsmen.png", batsmen.getThumb());
        assertEquals("category1/Batsmen", batsmen.getFolder());
        assertEquals(2, MainActivity.categoryList1.size());
        assertEquals("category2/Stadiums", MainActivity.categoryList2.get(0).getFolder());
    }

    @Test
    public void networkErrorStillOpensMain() throws Exception {
        server.stop();
        LauncherActivity launcher = launch();
        await(launcher::isFinishing);
        startNext(launcher, MainActivity.class);
        assertEquals(0, MainActivity.categoryList1.size());
    }

    @Test
    public void errorReplyStaysOnLauncher() throws Exception {
        server.stop();
        server = WallServer.start(emptyWall.getRoot());
        LauncherActivity launcher = launch();
        settle();
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
