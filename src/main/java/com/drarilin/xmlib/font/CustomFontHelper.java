/*
 * Sets a TextView's typeface from an asset font path, taken from the CustomFont font attribute in
 * XML or passed directly, loading it through FontCache.
 */
package com.drarilin.xmlib.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarilin.xmlib.R;

public class CustomFontHelper {
    public static void setCustomFont(final TextView textView, final Context context,
                                     final AttributeSet attrs) {
        final TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        final String customFont = attributeArray.getString(R.styleable.CustomFont_font);
        CustomFontHelper.setCustomFont(textView, customFont, context);
        // Recycled only after the string is read, since the TypedArray must not be used after
        // recycle.
        attributeArray.recycle();
    }

    public static void setCustomFont(final TextView inputView, final String font, final Context context) {

        // A missing attribute or an asset that cannot be loaded leaves the current typeface
        // unchanged.
        if (font == null) {
            return;
        }

        final Typeface customFont = FontCache.get(font, context);
        if (customFont == null) {
            return;
        }

        inputView.setTypeface(customFont);
    }
}
