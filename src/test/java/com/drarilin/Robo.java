package com.drarilin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.d.a.a.c_2;
import com.drarilin.pronounce.MainActivity;
import com.drarilin.pronounce.UserData;
import com.drarilin.pronounce.UserProfileActivity;
import com.drarilin.pronounce.core.AXM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import standin.SpeechRecognizerStandIn;

/**
 * Test helpers: the host's part of a start, waiting for worker threads, and the static state that
 * outlives one test in a shared sandbox.
 */
public class Robo {
	public static MainActivity startMain() {
		SpeechRecognizerStandIn.register(RuntimeEnvironment.getApplication());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while worker threads finish. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (condition.call()) return;
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Whether the view or one below it matches. */
	public static boolean has(View view, Predicate<View> match) {
		boolean found = match.test(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found |= has(((ViewGroup) view).getChildAt(i), match);
		}
		return found;
	}

	public static void reset() {
		Crouton.cancelAllCroutons();
		AXM.tts = null;
		AXM.lastCrouton = null;
		UserProfileActivity.fbUserID = null;
		UserProfileActivity.fbUserName = null;
		UserData.LocaleScore.clear();
		c_2.getInstance(null).signIn(null, null);
		c_2.getInstance(null).lastFeed = null;
	}
}
