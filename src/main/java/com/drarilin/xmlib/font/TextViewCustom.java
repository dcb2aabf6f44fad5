/*
 * TextView that applies the font named by its XML font attribute when inflated with attributes;
 * the context-only constructor has no attributes, so it keeps the default typeface.
 */
package com.drarilin.xmlib.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustom extends TextView {

    public TextViewCustom(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public TextViewCustom(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CustomFontHelper.setCustomFont(this, context, attrs);
    }

    public TextViewCustom(final Context context) {

        super(context);
    }


}
