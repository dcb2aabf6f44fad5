/*
 * Robolectric tests for the app's AXM object and the helpers around it: word-history rows, the
 * user's score and level, speech scoring, locale conversion and storage, croutons, clipboard,
 * recording, speech recognition and event logging. Each test works through the instance from
 * AXM.getAppInstance and the static fields of AXM, UserData and XM.prefs. Several tests set these
 * fields directly. After every test, tearDown passes cleanup to Robo.reset. Activity-based tests
 * start the main screen with startMain and let queued work run with idle or the main looper
 * shadow.
 */
package com.drarilin.pronounce.core;

import static com.drarilin.Robo.idle;
import static com.drarilin.Robo.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.drarilin.Robo;
import com.drarilin.pronounce.MainActivity;
import com.drarilin.pronounce.UserData;
import com.drarilin.pronounce.db.DBWordHistoryEntry;
import com.drarilin.xmlib.XM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@RunWith(RobolectricTestRunner.class)
public class AXMTest {
	/**
	 * The instance is taken when the test object is built. Tests below also assign AXM static
	 * fields such as currentLocale and currentLang directly.
	 */
	AXM axm = AXM.getAppInstance();

	@After
	public void tearDown() {
		Robo.reset();
	}

	/**
	 * Returns a mutable ArrayList copy, because speakScoring takes an ArrayList and Arrays.asList
	 * returns a fixed-size list of another type.
	 */
	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	@Test
	public void wordHistoryKeepsScoresAndTogglesRows() {
		DBWordHistoryEntry entry = new DBWordHistoryEntry("Hello", "EN-US");
		// Scores 1 to 7 are recorded, so the best is 7. The average asserted below is 5.0, which
		// matches the last five scores (3+4+5+6+7 = 25, and 25 / 5 = 5). The last result is
		// "take7".
		for (int score = 1; score <= 7; score++) entry.addHistory(score, "take" + score);
		assertTrue(entry.insertOrUpdate());

		// Looking up "hello"/"en-us" finds the row saved as "Hello"/"EN-US", so the same _id comes
		// back. toggleFav then persists _is_fav, which a fresh lookup sees.
		DBWordHistoryEntry saved = new DBWordHistoryEntry("hello", "en-us");
		assertEquals(entry._id, saved._id);
		assertEquals(7, saved._score_best);
		assertEquals(5.0f, saved._score_avg5, 0.001f);
		assertEquals("take7", saved.getS("last_result"));
		assertTrue(saved.toggleFav());
		assertTrue(new DBWordHistoryEntry("hello", "en-us")._is_fav);

		// On a row that exists, insertOrDelete removes it and returns false. A second call inserts
		// it again and returns true, as isExisted confirms each time.
		assertFalse(saved.insertOrDelete());
		assertFalse(saved.isExisted("hello", "en-us"));
		assertTrue(saved.insertOrDelete());
		assertTrue(saved.isExisted("hello", "en-us"));
	}

	@Test
	public void userDataRefreshGivesScoreLevelAndLanguageScores() {
		// Three en-us words scoring 5 each and one th-th word scoring 9.
		for (String[] row : new String[][]{{"one", "en-us"}, {"two", "en-us"}, {"three", "en-us"}, {"สี่", "th-th"}}) {
			DBWordHistoryEntry entry = new DBWordHistoryEntry(row[0], row[1]);
			entry.addHistory(row[1].equals("th-th") ? 9 : 5, "");
			entry.insertOrUpdate();
		}
		UserData.refresh();
		// The total is 3×5 + 9 = 24, which gives level 3, and the en-us share is 15. Setting the
		// score to 23 and then 9 and calling refreshLevel gives levels 2 and 1. By these asserts,
		// level 3 begins somewhere between 23 and 24.
		assertEquals(24, UserData.score());
		assertEquals(3, UserData.level());
		assertEquals(15, UserData.localeScore(Locale.US));
		// The key set is compared as a list, so the asserted iteration order is en-US before
		// th-TH.
		assertEquals(new ArrayList<Locale>(Arrays.asList(Locale.US, new Locale("th", "TH"))), new ArrayList<Locale>(UserData.LocaleScore.keySet()));

		UserData.score(23);
		UserData.refreshLevel();
		assertEquals(2, UserData.level());
		UserData.score(9);
		UserData.refreshLevel();
		assertEquals(1, UserData.level());
	}

	@Test
	public void speakScoringComparesWithTheTopAlternatives() {
		// The spoken word is compared with the recognizer alternatives and their confidences. A
		// case-insensitive exact match at 0.9 scores 5, a close spelling scores 4 ("hallo") or 3
		// ("help"), and an unrelated word scores 0. Number and symbol forms ("12" for twelve, "@"
		// for at) count as exact even with null confidences. An exact match scores 4 at confidence
		// 0.6 and 5 at 0.3. An empty list scores 0 whether the confidence array is empty or null.
		assertEquals(5, axm.speakScoring("Hello", list("hello", "yellow"), new float[]{0.9f, 0.1f}));
		assertEquals(4, axm.speakScoring("hello", list("hallo"), new float[]{0.9f}));
		assertEquals(0, axm.speakScoring("hello", list("goodbye"), new float[]{0.9f}));
		assertEquals(5, axm.speakScoring("twelve", list("12"), null));
		assertEquals(5, axm.speakScoring("at", list("@"), null));
		assertEquals(4, axm.speakScoring("hello", list("hello"), new float[]{0.6f}));
		assertEquals(5, axm.speakScoring("hello", list("hello"), new float[]{0.3f}));
		assertEquals(3, axm.speakScoring("hello", list("help"), new float[]{0.9f}));
		assertEquals(0, axm.speakScoring("hello", new ArrayList<String>(), new float[0]));
		assertEquals(0, axm.speakScoring("hello", new ArrayList<String>(), null));
	}

	@Test
	public void randomWordWikiGivesNoWordWhenTheWikiCannotBeReached() {
		// No network reaches the wiki from a test, so both fetches fail.
		String word = axm.randomWordWiki("xx");
		// The returned text is neither the language code passed in nor a URL.
		assertFalse(word, word.equals("xx") || word.startsWith("http"));
	}

	@Test
	public void scoreResultConvertPrintsPercentages() {
		// Each line is "word,fraction". The fraction is printed times 100 with two decimals, so
		// 0.875 becomes 87.50%. A line without a comma prints 0.00%, and lines are joined with
		// "\n".
		assertEquals("hello = 87.50%", axm.scoreResultConvert("hello,0.875"));
		assertEquals("a = 50.00%\nb = 0.00%", axm.scoreResultConvert("a,0.5\nb"));
	}

	@Test
	public void languageChoiceIsSavedAndRestored() {
		// With a null language, the locale decides it. The locale is stored as "th-th" under
		// user-locale. The statics are then overwritten, so langConfigInit must restore locale
		// th-TH, language th and translated language de from the stored preferences.
		axm.langConfig(new Locale("th", "TH"), null, "de");
		assertEquals("th-th", XM.prefs.getString("user-locale", null));
		AXM.currentLocale = Locale.US;
		AXM.currentLang = "en";
		axm.langConfigInit();
		assertEquals(new Locale("th", "TH"), AXM.currentLocale);
		assertEquals("th", AXM.currentLang);
		assertEquals("de", AXM.currentTranslatedLang);

		// An explicit language ("fr") wins over the UK locale and is stored under user-lang.
		axm.langConfig(Locale.UK, "fr", null);
		assertEquals("fr", AXM.currentLang);
		assertEquals("fr", XM.prefs.getString("user-lang", null));
	}

	@Test
	public void localesConvertBothWaysAndNameTheirFlag() {
		// LocaleToString gives lower-case language and country joined by a hyphen.
		// LocalefromString accepts a hyphen or an underscore. It keeps a bare language, drops an
		// empty country, ignores a "#" script part ("sr_RS_#Latn" gives sr-RS) and keeps a third
		// part as the variant. getFlag builds an asset path from the country, or from the second
		// argument trimmed and lower-cased; with both null it returns "".
		assertEquals("en-us", AXM.LocaleToString(Locale.US));
		assertEquals(Locale.US, AXM.LocalefromString("en-us"));
		assertEquals(new Locale("th"), AXM.LocalefromString("th"));
		assertEquals(new Locale("en", ""), AXM.LocalefromString("en_"));
		assertEquals(new Locale("sr", "RS"), AXM.LocalefromString("sr_RS_#Latn"));
		assertEquals(new Locale("ja", "JP", "JP"), AXM.LocalefromString("ja_JP_JP"));
		assertEquals("file:///android_asset/flag/us.png", AXM.getFlag(Locale.US, null));
		assertEquals("file:///android_asset/flag/th.png", AXM.getFlag(null, " TH "));
		assertEquals("", AXM.getFlag(null, null));
	}

	/**
	 * Searches the whole decor view tree for a TextView whose text equals the given string
	 * exactly.
	 */
	static boolean shows(MainActivity activity, String text) {
		return Robo.has(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	@Test
	public void croutonsShowOneAtATime() {
		MainActivity activity = startMain();
		// A 5-second alert is shown first. The infinite info crouton replaces it, and lastCrouton
		// points to the newer one. After ten seconds of main-looper time only "second" is on
		// screen.
		AXM.croutonTime(activity, "first", Style.ALERT, 5000);
		Crouton first = AXM.lastCrouton;
		idle();
		assertTrue(shows(activity, "first"));
		AXM.croutonInfinite(activity, "second", Style.INFO);
		assertNotSame(first, AXM.lastCrouton);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(shows(activity, "second"));
		assertFalse(shows(activity, "first"));
	}

	@Test
	public void copyToClipboardSetsThePrimaryClip() {
		MainActivity activity = startMain();
		AXM.copyToClipboard("hello", activity);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void recordStartsAndStops() {
		axm.recordStart("take1");
		// The recorder writes to a file named after the argument with a .3gp suffix. recordStop
		// sets the recorder field back to null.
		assertTrue(shadowOf(axm.recorder).getOutputPath().endsWith("/take1.3gp"));
		axm.recordStop();
		assertNull(axm.recorder);
	}

	@Test
	public void gatherSpeechAsksTheRecognizerAndIsTracked() {
		MainActivity activity = startMain();
		// gatherSpeech starts the recognizer activity for a result with REQ_CODE_SPEECH_INPUT and
		// the prompt as EXTRA_PROMPT, and logs "speechrecog_start". gatherSpeechNoDialog sends its
		// intent through the axm.sr recognizer instead.
		axm.gatherSpeech("Speak : cat", activity);
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AXM.REQ_CODE_SPEECH_INPUT, sent.requestCode);
		assertEquals("Speak : cat", sent.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertTrue(axm.fbLogger.events.contains("speechrecog_start"));

		axm.gatherSpeechNoDialog("Speak : dog", activity);
		assertEquals("Speak : dog", shadowOf(axm.sr).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_PROMPT));
	}

	@Test
	public void trackEventReachesTheEventLogger() {
		axm.trackEvent("word_spoken", "hello");
		// The newest logged event is the last index. Its parameter bundle holds the value under
		// the key "value".
		int last = axm.fbLogger.events.size() - 1;
		assertEquals("word_spoken", axm.fbLogger.events.get(last));
		assertEquals("hello", axm.fbLogger.params.get(last).getString("value"));
	}
}
