package com.drarilin.pronounce;

import static com.drarilin.Robo.idle;
import static com.drarilin.Robo.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.a.b.j;
import com.d.a.a.c_2;
import com.drarilin.Robo;
import com.drarilin.pronounce.db.DBWordHistoryEntry;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	c_2 facebook = c_2.getInstance(null);

	@After
	public void tearDown() {
		Robo.reset();
	}

	UserProfileActivity openProfile() {
		startMain();
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		idle();
		return profile;
	}

	String text(UserProfileActivity profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	static void saveHistory(String word, String lang, int score) {
		DBWordHistoryEntry entry = new DBWordHistoryEntry(word, lang);
		entry.addHistory(score, "");
		entry.insertOrUpdate();
	}

	/** The colour at the middle of an image: a flag or the ic_country placeholder. */
	static int colour(Drawable image) {
		return ((BitmapDrawable) image).getBitmap().getPixel(16, 16);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsLevelScoreAndARowPerLanguageFromHistory() throws Exception {
		startMain();
		saveHistory("hello", "en-US", 5);
		saveHistory("world", "en-US", 5);
		saveHistory("colour", "en-GB", 3);
		saveHistory("น้ำ", "th-TH", 4);
		UserProfileActivity profile = openProfile();
		assertEquals("Level 2", text(profile, R.id.rankingLevel));
		assertEquals("Score 17", text(profile, R.id.rankingTotalScore));
		LinearLayout rows = (LinearLayout) profile.findViewById(R.id.nationDiv);
		assertEquals(3, rows.getChildCount());
		assertEquals("10", ((TextView) rows.getChildAt(0).findViewById(R.id.nationText)).getText().toString());
		assertEquals("4", ((TextView) rows.getChildAt(1).findViewById(R.id.nationText)).getText().toString());
		assertEquals("3", ((TextView) rows.getChildAt(2).findViewById(R.id.nationText)).getText().toString());
		// Once Picasso's worker has loaded them, the three flags and the placeholder differ.
		Set<Integer> colours = new HashSet<>();
		Robo.waitFor(() -> {
			colours.clear();
			colours.add(colour(profile.getResources().getDrawable(R.drawable.ic_country)));
			for (int i = 0; i < 3; i++) {
				colours.add(colour(((ImageView) rows.getChildAt(i).findViewById(R.id.nationIcon)).getDrawable()));
			}
			return colours.size() == 4;
		});
	}

	@Test
	public void buyShowsComingSoon() {
		UserProfileActivity profile = openProfile();
		profile.findViewById(R.id.buyButton).performClick();
		assertEquals("Coming soon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void signedOutShowsTutorialAndLoginFails() {
		UserProfileActivity profile = openProfile();
		assertTrue(Robo.has(profile.getWindow().getDecorView(), v -> v instanceof ShowcaseView));
		assertEquals("Login via Facebook...", text(profile, R.id.profileName));
		profile.findViewById(R.id.sharingButton).performClick();
		assertFalse(facebook.isLogin());
		assertEquals(null, facebook.lastFeed);
	}

	@Test
	public void signedInShowsNameAndSharesLevelAndScore() {
		facebook.signIn("42", "Ann");
		UserProfileActivity profile = openProfile();
		assertEquals("Ann", text(profile, R.id.profileName));
		profile.findViewById(R.id.sharingButton).performClick();
		j feed = facebook.lastFeed;
		assertEquals("Ann at level 1 with a score of 0", feed.message);
		assertEquals("file:///android_asset/logo.png", feed.picture);
	}

	@Test
	public void logoutAsksForConfirmationAndSignsOut() {
		facebook.signIn("42", "Ann");
		UserProfileActivity profile = openProfile();
		profile.findViewById(R.id.profileName).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(facebook.isLogin());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(facebook.isLogin());
		assertEquals("Logout", ShadowToast.getTextOfLatestToast());
		assertEquals("Login via Facebook...", text(profile, R.id.profileName));

		facebook.signIn("7", "Bob");
		profile.updateFBUI();
		assertEquals("Bob", text(profile, R.id.profileName));
	}
}
