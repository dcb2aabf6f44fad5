package com.elnolin.ad;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: it loads when given a listener, and there is no ad to serve.
 */
public class AdView extends View {
	public AdView(Activity activity) {
		super(activity);
	}

	public void setNewAdListener(AdListener listener) {
		if (listener != null) listener.noAdListener();
	}
}
