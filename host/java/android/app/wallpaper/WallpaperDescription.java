/*
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this class, which
 * SDK 35 lacks, so WallpaperManager could not load under the host. Its presence is all it needs.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
