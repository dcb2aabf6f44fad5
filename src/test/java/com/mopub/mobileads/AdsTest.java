/*
 * Robolectric tests that drive the app's ad adapters and ad activity and check the outcomes they
 * report. Listener callbacks append to the shared events list in the order they arrive, so a test
 * reads the first outcome at index 0. JUnit makes a new instance for each test, so the list starts
 * empty every time.
 */
package com.mopub.mobileads;

import static com.drarilin.Robo.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.drarilin.Robo;
import com.drarilin.pronounce.MainActivity;
import com.elnolin.ad.AdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Holds a string tag for each plain callback, or the MoPubErrorCode itself for a failure, so
	 * that assertEquals can compare it with an enum constant.
	 */
	List<Object> events = new ArrayList<Object>();

	/**
	 * Runs after every test, so state that Robo keeps does not leak into the next test.
	 */
	@After
	public void tearDown() {
		Robo.reset();
	}

	CustomEventInterstitial.CustomEventInterstitialListener interstitialListener = new CustomEventInterstitial.CustomEventInterstitialListener() {
		public void onInterstitialLoaded() { events.add("loaded"); }
		public void onInterstitialFailed(MoPubErrorCode errorCode) { events.add(errorCode); }
		public void onInterstitialShown() { events.add("shown"); }
		public void onInterstitialClicked() { events.add("clicked"); }
		public void onLeaveApplication() { events.add("left"); }
		public void onInterstitialDismissed() { events.add("dismissed"); }
	};

	@Test
	public void interstitialHasNoFillAndRunAdsClearsItsController() {
		MainActivity activity = startMain();
		AirplayInterstitial interstitial = new AirplayInterstitial();
		interstitial.loadInterstitial(activity, interstitialListener, null, null);
		// The failure has to arrive during loadInterstitial, because nothing runs between the call
		// and this check.
		assertEquals(MoPubErrorCode.NETWORK_NO_FILL, events.get(0));

		// Even after onInvalidate, runAds must still record the activity and leave the static
		// airplay field null.
		interstitial.onInvalidate();
		interstitial.runAds(activity);
		assertEquals(activity, interstitial.activity);
		assertNull(AirplayInterstitial.airplay);
	}

	@Test
	public void bannerFailsWithNoFill() {
		MainActivity activity = startMain();
		new AirplayBanner().loadBanner(activity, new CustomEventBanner.CustomEventBannerListener() {
			public void onBannerLoaded(View bannerView) { events.add("loaded"); }
			public void onBannerFailed(MoPubErrorCode errorCode) { events.add(errorCode); }
			public void onBannerClicked() { events.add("clicked"); }
			public void onBannerExpanded() { events.add("expanded"); }
			public void onBannerCollapsed() { events.add("collapsed"); }
		}, null, null);
		// Exactly one callback must arrive: a loaded or clicked event after the failure would make
		// the size 2.
		assertEquals(1, events.size());
		assertEquals(MoPubErrorCode.NETWORK_NO_FILL, events.get(0));
	}

	@Test
	public void adActivityFinishesOnAnUnknownAction() {
		// create() runs onCreate with an action the activity does not handle, and the activity
		// must end itself there.
		AdActivity activity = Robolectric.buildActivity(AdActivity.class, new Intent("unknown.action")).create().get();
		assertTrue(activity.isFinishing());
	}
}
