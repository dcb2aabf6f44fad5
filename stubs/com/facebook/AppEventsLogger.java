package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's event logger: it keeps the events that it is given.
 */
public class AppEventsLogger {
	public final List<String> events = new ArrayList<String>();
	public final List<Bundle> params = new ArrayList<Bundle>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String event, Bundle bundle) {
		events.add(event);
		params.add(bundle);
	}

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
