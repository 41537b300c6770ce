package com.ralbetix.cricketerwallpaper.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media scanner scan one file, so that a downloaded wallpaper shows in the gallery.
 */
public class SingleMediaScanner {

    public SingleMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
