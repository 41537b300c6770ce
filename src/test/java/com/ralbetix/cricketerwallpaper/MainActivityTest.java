/*
 * Exercises MainActivity's toolbar menu, its offline layout and retry button, back presses on the
 * tabs and the offline exit dialog, the ad timers and the first-run storage permission request.
 * Connectivity is set through Robolectric's shadow ConnectivityManager. viewed() reads store links
 * off the next started intent. Time moves only through idleFor, so the two-second back window and
 * the ad delays are checked exactly. No ad ever loads, and StartAppAd.showAd reports each ad as
 * not displayed.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.fragment.TabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainActivity's menu, no connection, back and exit, ads and first-run permission. */
public class MainActivityTest extends AppTestBase {

    /**
     * The store URL prefix, used by both the share text and the more-apps fallback.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private static final String PACKAGE = "com.ralbetix.cricketerwallpaper";

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Uri viewed(MainActivity main) {
        // Pops the intent, so each call uses up one started activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void setOnline(NetworkInfo network) {
        // Null means there is no active network, which the app treats as offline.
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    @Test
    public void menuSharesLikesAndOpensMoreAppsWithFallback() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE + "details?id=" + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_like).getActionView().performClick();
        assertEquals("market://details?id=" + PACKAGE, viewed(main).toString());

        // No app takes market://: the store's web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Uri developerPage = Uri.parse(STORE + "developer?id=SampleSoft");
        // Only the web developer-page intent resolves, to a made-up browser.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, developerPage), browser);
        shadowOf(main).clickMenuItem(R.id.action_more_app);
        assertEquals(developerPage, viewed(main));
    }

    @Test
    public void offlineShowsRetryUntilConnected() {
        // Keeps the current network so the test can go back online later.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        setOnline(null);
        MainActivity main = start();
        View noConnection = main.findViewById(R.id.lay_no_connection);
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        main.findViewById(R.id.button_try_again).performClick();
        // A retry while still offline keeps the layout and adds no fragment.
        assertEquals(View.VISIBLE, noConnection.getVisibility());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));

        setOnline(network);
        main.findViewById(R.id.button_try_again).performClick();
        // Runs the fragment transaction the retry committed.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, noConnection.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabFragment);
    }

    @Test
    public void backReturnsToTabsThenExitsOnSecondPress() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        // The first back press from favorites returns to the tabs without the exit prompt.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabFragment);
        assertEquals("Cricketer Wallpaper", main.getSupportActionBar().getTitle().toString());

        main.onBackPressed();
        // On the tabs, back shows the prompt and opens a two-second window.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s lets the window lapse, so the next back press prompts again instead of exiting.
        idleFor(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Within the window, a second back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineSecondBackAsksInExitDialog() {
        MainActivity main = start();
        // Goes offline only after start, so the tabs load first.
        setOnline(null);
        // Looked up by name with getIdentifier, so these are view ids in the dialog's layout.
        String[] answers = {"button_no", "button_rate_app", "button_yes"};
        for (String answer : answers) {
            main.onBackPressed();
            main.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(main.getResources().getIdentifier(answer, "id", PACKAGE)).performClick();
            assertFalse(dialog.isShowing());
            // Lets the back window lapse before the next round.
            idleFor(2100);
        }
        // Only the rate-app answer started an activity, the market link; yes then finished the
        // activity.
        assertEquals("market://details?id=" + PACKAGE, viewed(main).toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsRunThroughStandInsAndPermissionIsAskedOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // StartApp's ad at 5 s, the interstitial 15 s after it is not displayed, then every 2 minutes.
        idleFor(5000 + 15000 + 2 * 120000);
        // One full interval passes while paused, then another after resume.
        controller.pause();
        idleFor(120000);
        controller.resume();
        idleFor(120000);
        // Neither the loading layout nor the banner shows, since no ad ever loads.
        assertEquals(View.GONE, main.findViewById(R.id.lay_loading).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        controller.pause().stop().destroy();

        // Closed while the interstitial request after StartApp's ad waits, it leaves nothing queued.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A second MainActivity makes no request, so the first-run request is remembered past the
        // activity.
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        idleFor(5000);
        controller.pause().stop().destroy();
        // Runs every task already due, so only future ones remain.
        shadowOf(Looper.getMainLooper()).idle();
        // ZERO means no task is left on the main looper: destroy dropped the pending ad request.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
