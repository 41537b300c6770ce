/*
 * Checks the privacy gate. With no stored acceptance, the launcher finishes and starts
 * PrivacyActivity, which loads the bundled policy page. Declining finishes it without starting
 * anything. Accepting starts MainActivity and stores privacy_done as true, the flag
 * LaunchCategoriesTest sets to skip the gate. It uses RobolectricTestRunner directly rather than
 * AppTestBase.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralbetix.cricketerwallpaper.activity.LauncherActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.activity.PrivacyActivity;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy gate. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    private PrivacyActivity launchToPrivacy() {
        // Declining stores nothing, so the second launch reaches the privacy screen again.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Built from the launcher's own intent, as the platform would start it.
        return Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
    }

    @Test
    public void declineClosesAndAcceptOpensMain() {
        PrivacyActivity privacy = launchToPrivacy();
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        privacy.findViewById(R.id.buttonDecline).performClick();
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());

        privacy = launchToPrivacy();
        privacy.findViewById(R.id.buttonAccept).performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // The stored flag is what lets later launches skip this screen.
        assertTrue(MySharedPreferences.readBooleanFromPreference(privacy, "privacy_done", false));
    }
}
