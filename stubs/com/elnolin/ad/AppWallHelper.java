package com.elnolin.ad;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's app wall set-up: nothing to set up.
 */
public class AppWallHelper {
	public static void init(Activity activity) {
	}
}
