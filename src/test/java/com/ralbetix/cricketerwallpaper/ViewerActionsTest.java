/*
 * Tests the viewer's set-wallpaper, share and messaging-share buttons. Each needs
 * WRITE_EXTERNAL_STORAGE and first downloads the current wallpaper to CricketWallpaper/ on
 * external storage. Permission is either granted up front through the shadow application or
 * answered by hand with answerPermission, which feeds the result to onRequestPermissionsResult.
 * The saved file is checked against the served bytes, reused when it already exists, absent after
 * a failed or refused download, and passed as EXTRA_STREAM in the share intents.
 */
package com.ralbetix.cricketerwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ralbetix.cricketerwallpaper.activity.FullScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Set as wallpaper, share and WhatsApp share, each behind the storage permission. */
public class ViewerActionsTest extends AppTestBase {

    /**
     * Where the first Batsmen wallpaper lands once downloaded.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "CricketWallpaper/wall01.png");

    private static void answerPermission(FullScreenActivity viewer, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Empties the started-activity queue, so later getNextStartedActivity calls see only the
        // app's own intents.
        while (shadowOf(viewer).getNextStartedActivity() != null) {
            // drops the platform's permission dialogs
        }
        // Delivers the answer the way the platform would after its dialog.
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void setDownloadsOnceAndSetsWallpaper() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullScreenActivity viewer = openViewer(openBatsmen().get(), 0);
        viewer.findViewById(R.id.imageViewSet).performClick();
        // await polls, since the download finishes asynchronously.
        await(() -> "Set successfully!".equals(ShadowToast.getTextOfLatestToast()));
        // Byte for byte the same as the file WallServer serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/wall/category1/Batsmen/wall01.png").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Already downloaded: set again with the server gone.
        server.stop();
        ShadowToast.reset();
        // This succeeds with the server gone, so the existing file is used without a download.
        viewer.findViewById(R.id.imageViewSet).performClick();
        assertEquals("Set successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadRunsNoAction() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullScreenActivity viewer = openViewer(openBatsmen().get(), 0);
        server.stop();
        viewer.findViewById(R.id.imageViewShare).performClick();
        // valueOf turns a missing toast into the text null, so the polling never throws.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download error: "));
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());
        // No share intent was started and no partial file was kept.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(saved.exists());
    }

    @Test
    public void refusedPermissionDownloadsNothing() throws Exception {
        FullScreenActivity viewer = openViewer(openBatsmen().get(), 0);
        viewer.findViewById(R.id.imageViewSet).performClick();
        // Denied: the toast shows and no download starts.
        answerPermission(viewer, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission Required.", ShadowToast.getTextOfLatestToast());
        // Lets any background work finish before the file is checked.
        settle();
        assertFalse(saved.exists());
    }

    @Test
    public void shareAndWhatsAppSendTheDownloadedFile() throws Exception {
        FullScreenActivity viewer = openViewer(openBatsmen().get(), 0);
        viewer.findViewById(R.id.imageViewShare).performClick();
        answerPermission(viewer, PackageManager.PERMISSION_GRANTED);
        // Share waits for the download, then starts a chooser wrapping the send intent.
        await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.isFile());

        // Granted now, so the second button goes ahead without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.imageViewWhatsApp).performClick();
        // The file already exists, so the chooser starts at once and needs no await.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent is bound to the messaging app's package.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
