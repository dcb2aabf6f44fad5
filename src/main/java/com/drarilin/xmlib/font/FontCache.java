/*
 * Caches Typeface objects by asset path so each font file is read from assets once per process.
 */
package com.drarilin.xmlib.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String font, Context context) {
        Typeface tf = fontCache.get(font);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), font);
            } catch (Exception e) {
                // A failed load is not cached, so the next call with that path tries the asset
                // again.
                return null;
            }
            fontCache.put(font, tf);
        }
        return tf;
    }
}
