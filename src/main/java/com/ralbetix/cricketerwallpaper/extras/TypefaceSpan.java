/*
 * Applies a typeface loaded from the app's assets to a span of text, both when the text is
 * measured and when it is drawn. Loaded typefaces sit in a static cache of up to 12 entries keyed
 * by asset path, so spans made with the same name share one Typeface object.
 */
package com.ralbetix.cricketerwallpaper.extras;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    /**
     * An <code>LruCache</code> for previously loaded typefaces.
     */
    private static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    private Typeface mTypeface;

    /**
     * Loads the {@link Typeface} from the assets, using the cache when possible.
     */
    public TypefaceSpan(Context context, String typefaceName) {
        // On a cache hit, no asset is read. On a miss, the font is loaded through the application
        // context's AssetManager and then cached.
        mTypeface = sTypefaceCache.get(typefaceName);

        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getApplicationContext()
                            .getAssets(), String.format("%s", typefaceName)
            );

            // Cache the loaded Typeface
            sTypefaceCache.put(typefaceName, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);

        // OR-ing in the subpixel flag keeps any flags already set. updateDrawState does the same,
        // so measured widths match drawn widths.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
