package com.drarilin.xmlib;

import android.app.Activity;
import android.app.Application;

/**
 * The app's Application extends this; XMActivity keeps the resumed activity here.
 */
public class XMApplication extends Application {
	public static XMApplication app;
	protected Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
