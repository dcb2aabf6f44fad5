package com.drarilin.pronounce;

import static com.drarilin.Robo.idle;
import static com.drarilin.Robo.startMain;
import static com.drarilin.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarilin.Robo;
import com.drarilin.pronounce.core.AXM;
import com.drarilin.pronounce.db.DBWordRandomEntry;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.db.XMDBUtil;
import com.e.a.a_2;
import com.e.a.b_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@After
	public void tearDown() {
		Robo.reset();
	}

	TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	@Test
	public void mainScreenOpensWithItsViews() {
		MainActivity activity = startMain();
		for (int id : new int[]{R.id.edtWord, R.id.btnTalk, R.id.btnListen, R.id.btnReplay, R.id.btnTranslate,
				R.id.btnRandom, R.id.btnRandom2, R.id.btnRandom3, R.id.txtShow, R.id.spnLang, R.id.spnTrans}) {
			assertNotNull(activity.findViewById(id));
		}
	}

	@Test
	public void talkSendsRecognizerIntentAndShowsMatches() {
		MainActivity activity = startMain();
		text(activity, R.id.edtWord).setText("hello");
		activity.findViewById(R.id.btnTalk).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, sent.intent.getAction());
		assertEquals("Speak : hello", sent.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals(AXM.currentLocale.toString(), sent.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("hello", "yellow")))
				.putExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES, new float[]{0.9f, 0.25f});
		shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, data);
		assertEquals("matches: hello ( 0.9 ) \nyellow ( 0.25 ) \n", text(activity, R.id.txtShow).getText().toString());

		activity.findViewById(R.id.btnTalk).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Error", text(activity, R.id.txtShow).getText().toString());
	}

	/** The device's engine answers the app's TextToSpeech. */
	static void initTextToSpeech() {
		shadowOf(AXM.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	@Test
	public void listenSpeaksTheWordInTheCurrentLocale() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		MainActivity activity = startMain();
		text(activity, R.id.edtWord).setText("hello");
		activity.findViewById(R.id.btnListen).performClick();
		initTextToSpeech();
		assertEquals("hello", shadowOf(AXM.tts).getLastSpokenText());
		assertEquals(Locale.US, shadowOf(AXM.tts).getCurrentLanguage());
	}

	@Test
	public void listenInAnUnsupportedLanguageOfflineShowsNoInternet() throws Exception {
		MainActivity activity = startMain();
		Robo.offline();
		AXM.currentLocale = new Locale("xx");
		text(activity, R.id.edtWord).setText("hello");
		activity.findViewById(R.id.btnListen).performClick();
		initTextToSpeech();
		assertEquals(XM._l(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(AXM.tts).getLastSpokenText());
	}

	@Test
	public void listenHidesItsProgressWhenTheEngineFailsOrLacksVoiceData() {
		MainActivity activity = startMain();
		activity.findViewById(R.id.btnListen).performClick();
		shadowOf(AXM.tts).getOnInitListener().onInit(TextToSpeech.ERROR);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(AXM.tts);

		Robo.offline();
		AXM.tts = new TextToSpeech(activity, null) {
			@Override
			public int setLanguage(Locale loc) {
				return TextToSpeech.LANG_MISSING_DATA;
			}
		};
		activity.findViewById(R.id.btnListen).performClick();
		idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void translateShowsTheResultOrError() throws Exception {
		MainActivity activity = startMain();
		text(activity, R.id.edtWord).setText("hello");
		AXM.currentTranslatedLang = "th";
		activity.findViewById(R.id.btnTranslate).performClick();
		waitFor(() -> text(activity, R.id.txtShow).getText().length() > 0);
		assertEquals("Translated : hello => hello", text(activity, R.id.txtShow).getText().toString());

		AXM.currentTranslatedLang = "xx";
		activity.findViewById(R.id.btnTranslate).performClick();
		waitFor(() -> "Error".equals(text(activity, R.id.txtShow).getText().toString()));
	}

	@Test
	public void translateAnsweringAfterTheScreenClosedShowsItsResult() throws Exception {
		MainActivity activity = startMain();
		TextView show = text(activity, R.id.txtShow);
		text(activity, R.id.edtWord).setText("hello");
		AXM.currentTranslatedLang = "th";
		// The translator answers only once the screen has gone.
		synchronized (b_2.class) {
			activity.findViewById(R.id.btnTranslate).performClick();
			activity.getSupportFragmentManager().beginTransaction()
					.remove(activity.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
		}
		waitFor(() -> show.getText().length() > 0);
		assertEquals("Translated : hello => hello", show.getText().toString());
	}

	@Test
	public void randomButtonsFillAWordOfTheirRangeOffline() throws Exception {
		MainActivity activity = startMain();
		Robo.offline();
		EditText word = (EditText) activity.findViewById(R.id.edtWord);
		int[] buttons = {R.id.btnRandom, R.id.btnRandom2, R.id.btnRandom3};
		float[][] ranges = {{0, 2}, {3, 6}, {7, 10}};
		for (int i = 0; i < 3; i++) {
			word.setText("");
			activity.findViewById(buttons[i]).performClick();
			waitFor(() -> word.getText().length() > 0);
			DBWordRandomEntry entry = (DBWordRandomEntry) XMDBUtil.get1(DBWordRandomEntry.class, "word = ? AND lang = ?",
					new String[]{word.getText().toString(), "en"});
			assertTrue(entry._difficulty >= ranges[i][0] && entry._difficulty <= ranges[i][1]);
		}
	}

	@Test
	public void randomWithNoWordOfflineShowsNoInternet() throws Exception {
		MainActivity activity = startMain();
		Robo.offline();
		AXM.currentLang = "xx";
		activity.findViewById(R.id.btnRandom).performClick();
		waitFor(() -> XM._l(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(activity, R.id.edtWord).getText().toString());
	}

	@Test
	public void languageSpinnerListsRecognizerLanguagesAndSetsTheLocale() {
		MainActivity activity = startMain();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spnLang);
		assertEquals(Arrays.asList("en-US", "en-GB", "th-TH"), Arrays.asList(AXM.langAdapter.getItem(0), AXM.langAdapter.getItem(1), AXM.langAdapter.getItem(2)));
		assertTrue(XM.prefs.getStringSet("speechSupportLang", null).contains("th-TH"));
		spinner.setSelection(2);
		idle();
		assertEquals("th", AXM.currentLang);
		assertEquals(new Locale("th", "TH"), AXM.currentLocale);
	}

	@Test
	public void translationSpinnerListsTranslatorLanguagesAndSetsTheTarget() {
		MainActivity activity = startMain();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spnTrans);
		assertEquals(a_2.values().length, spinner.getAdapter().getCount());
		spinner.setSelection(a_2.THAI.ordinal());
		idle();
		assertEquals("th", AXM.currentTranslatedLang);
	}

	@Test
	public void menuOpensProfileAndLanguageScreens() {
		MainActivity activity = startMain();
		shadowOf(activity).clickMenuItem(R.string.profile);
		assertEquals(UserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.string.language);
		assertEquals(LangSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
