/*
 * Checks what the launcher does with the category reply once privacy is accepted. A good reply
 * fills MainActivity's two static category lists and opens MainActivity. A network error, or a
 * reply without the error flag, still opens MainActivity but with no categories. A reply with the
 * error flag set keeps the launcher open. WallServer.categories() sets that flag when the wall
 * folder lacks category1 or category2, which an empty temporary folder brings about.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import backend.WallServer;

import com.sun.net.httpserver.HttpServer;

import com.ralbetix.cricketerwallpaper.activity.LauncherActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.model.Category;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** With privacy accepted, the launcher loads the categories and opens MainActivity. */
public class LaunchCategoriesTest extends AppTestBase {

    @Rule
    public TemporaryFolder emptyWall = new TemporaryFolder();

    private LauncherActivity launch() {
        // Storing the acceptance first skips the privacy screen, which PrivacyGateTest covers.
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
        // The thumb is the category path plus the thumbnail file WallServer found beside the
        // folder.
        assertEquals("category1/Batsmen.png", batsmen.getThumb());
        assertEquals("category1/Batsmen", batsmen.getFolder());
        // category1 in the wall folder holds two folders, each with its thumbnail.
        assertEquals(2, MainActivity.categoryList1.size());
        assertEquals("category2/Stadiums", MainActivity.categoryList2.get(0).getFolder());
    }

    private void opensMainWithNoCategories() throws Exception {
        LauncherActivity launcher = launch();
        await(launcher::isFinishing);
        startNext(launcher, MainActivity.class);
        assertEquals(0, MainActivity.categoryList1.size());
    }

    @Test
    public void networkErrorOrAReplyThatFailsToParseStillOpensMain() throws Exception {
        server.stop();
        opensMainWithNoCategories();

        // A reply without its error flag.
        HttpServer noFlag = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noFlag.createContext("/", exchange -> {
            // A length of 2 matches the two bytes of the body.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        noFlag.start();
        // Sends the app's HTTP requests to this server instead of WallServer.
        System.setProperty("http.proxyPort", "" + noFlag.getAddress().getPort());
        try {
            opensMainWithNoCategories();
        } finally {
            // Stops the server even when an assertion fails, freeing its port and thread.
            noFlag.stop(0);
        }
    }

    @Test
    public void errorReplyStaysOnLauncher() throws Exception {
        server.stop();
        // With an empty wall folder, categories() finds no category1 and replies with error set to
        // true.
        server = WallServer.start(emptyWall.getRoot());
        LauncherActivity launcher = launch();
        settle();
        // On an error reply, nothing finishes the launcher or starts another activity.
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
