package com.ralbetix.cricketerwallpaper.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission that downloading wallpapers needs, on platforms that ask at run
 * time. The answer comes back to the activity's onRequestPermissionsResult with
 * STORAGE_PERMISSION_REQUEST_CODE.
 */
public class MarshMallowPermission {

    public static final int STORAGE_PERMISSION_REQUEST_CODE = 2;

    private Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void commonPermissionForApp() {
        if (!checkPermissionForExternalStorage()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }
}
