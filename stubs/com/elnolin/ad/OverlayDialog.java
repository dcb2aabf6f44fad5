package com.elnolin.ad;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's overlay: there is no overlay to show.
 */
public class OverlayDialog {
	public OverlayDialog(Activity activity) {
	}

	public void dismiss() {
	}
}
