package com.elnolin.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's video layout: there is no video to play, so start reports a load
 * error (-4) to the handler.
 */
public class VpaidLayout extends FrameLayout {
	Handler handler;

	public VpaidLayout(Activity activity, AdRenderer renderer, Handler handler, Uri videoUri, String params, ProgressDialog progressDialog) {
		super(activity);
		this.handler = handler;
	}

	public void start() {
		handler.sendEmptyMessage(-4);
	}
}
