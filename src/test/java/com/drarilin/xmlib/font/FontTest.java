/*
 * Robolectric tests for TextViewCustom and ButtonCustom. Both read a font asset path from the font
 * attribute and load the typeface through FontCache.
 */
package com.drarilin.xmlib.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarilin.xmlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	AttributeSet font(String path) {
		// An attribute set carrying only the font path.
		return Robolectric.buildAttributeSet().addAttribute(R.attr.font, path).build();
	}

	@Test
	public void customViewsTakeTheFontFromTheAssets() {
		TextViewCustom text = new TextViewCustom(activity, font("fonts/test.ttf"));
		ButtonCustom button = new ButtonCustom(activity, font("fonts/test.ttf"));
		// FontCache returns the same Typeface object for the same path. Both views hold that
		// object.
		assertNotNull(FontCache.get("fonts/test.ttf", activity));
		assertSame(FontCache.get("fonts/test.ttf", activity), text.getTypeface());
		assertSame(text.getTypeface(), button.getTypeface());
	}

	@Test
	public void aMissingFontLeavesTheDefaultTypeface() {
		// An asset that can't be loaded gives null from the cache. The view keeps the typeface a
		// plain TextView has.
		assertNull(FontCache.get("fonts/missing.ttf", activity));
		TextView plain = new TextView(activity);
		assertEquals(plain.getTypeface(), new TextViewCustom(activity, font("fonts/missing.ttf")).getTypeface());
	}
}
