/*
 * Runs an action named by a string code only once the storage permission is held: checkPermission
 * runs it at once or stores the code and asks, and onRequestPermissionsResult later runs the
 * stored code on a grant or calls grantPermissionfailed on a refusal.
 */
package com.ralbetix.cricketerwallpaper.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.ralbetix.cricketerwallpaper.util.MarshMallowPermission;

/**
 * An activity whose actions need the storage permission: checkPermission runs the action given by
 * code once the permission is granted, asking for it first when needed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the code between asking and answer; a second ask before the answer replaces the first
     * code, so only the latest action runs.
     */
    private String permissionCode;

    public void checkPermission(String code) {
        MarshMallowPermission permission = new MarshMallowPermission(this);
        if (permission.checkPermissionForExternalStorage()) {
            proceedAfterPermission(code);
        } else {
            permissionCode = code;
            permission.commonPermissionForApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are left to the superclass alone.
        if (requestCode != MarshMallowPermission.STORAGE_PERMISSION_REQUEST_CODE) {
            return;
        }
        // An empty grantResults array counts as a refusal, as does a denial of the first
        // permission asked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission(permissionCode);
        } else {
            grantPermissionfailed();
        }
    }

    public abstract void proceedAfterPermission(String code);

    public abstract void grantPermissionfailed();
}
