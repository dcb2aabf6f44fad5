package com.elnolin.ad;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: it writes to the log.
 */
public class AdLogger {
	public static void trace() {
	}

	public static void log(String msg) {
		Log.d("AdLogger", msg);
	}

	public static void warn(String msg, Throwable e) {
		Log.w("AdLogger", msg, e);
	}

	public static void error(String msg, Throwable e) {
		Log.e("AdLogger", msg, e);
	}

	public static void logException(String msg, Throwable e) {
		Log.e("AdLogger", msg, e);
	}
}
