package com.drarilin.xmlib;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

/**
 * Passes its lifecycle on to the XM instance's hooks and keeps XMApplication's current activity.
 */
public class XMActivity extends ActionBarActivity {
	public XMActivity self = this;

	@Override
	protected void onResume() {
		super.onResume();
		XMApplication.app.currentActivity = this;
		XM.getAppInstance().activityOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XM.getAppInstance().activityOnPause(this);
		if (XMApplication.app.currentActivity == this) XMApplication.app.currentActivity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XM.getAppInstance().activityOnActivityResult(this, requestCode, resultCode, data);
	}
}
