package com.elnolin.ad;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Stand-in for the ad SDK's app wall: there is no wall to show.
 */
public class AppWallDialog {
	ProgressDialog progressDialog;

	public AppWallDialog(Activity activity, ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void dismiss() {
		if (progressDialog != null) progressDialog.dismiss();
	}
}
