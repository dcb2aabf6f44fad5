package com.drarilin.pronounce;

import static com.drarilin.Robo.idle;
import static com.drarilin.Robo.startMain;
import static com.drarilin.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;

import com.drarilin.Robo;
import com.drarilin.pronounce.core.AXM;
import com.drarilin.xmlib.XM;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LangSelectTest {
	@After
	public void tearDown() {
		Robo.reset();
	}

	@Test
	public void pickingALanguageSavesItForTheNextTalk() throws Exception {
		MainActivity main = startMain();
		LangSelectActivity screen = Robolectric.buildActivity(LangSelectActivity.class).setup().get();
		RecyclerView list = screen.list.mRecycler.getRecyclerView();
		waitFor(() -> list.getAdapter().getItemCount() == 12);
		int th = AXM.getAppInstance().langDetailStart(screen).indexOf("th-TH");
		list.measure(0, 0);
		list.layout(0, 0, 320, 2000);
		list.findViewHolderForAdapterPosition(th).itemView.performClick();
		idle();
		assertEquals(true, screen.isFinishing());
		assertEquals("th-th", XM.prefs.getString("user-locale", null));

		main.findViewById(R.id.btnTalk).performClick();
		assertEquals("th_TH", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
	}

	@Test
	public void withNoRecognizerAnsweringTheDefaultLanguagesStay() throws Exception {
		AXM.LanguageDetailsChecker.supportedLanguages = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		LangSelectActivity screen = Robolectric.buildActivity(LangSelectActivity.class).setup().get();
		idle();
		waitFor(() -> screen.list.mRecycler.getRecyclerView().getAdapter().getItemCount() == 12);
		assertEquals(Arrays.asList("en-US", "th-TH"), Arrays.asList(AXM.langAdapter.getItem(0), AXM.langAdapter.getItem(1)));
	}
}
