package com.elnolin.ad;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's rich-media view: there is no ad to load, so it reports a load error
 * (-4) to the handler.
 */
public class MraidView extends WebView {
	public MraidView(Activity activity, String script, Handler handler) {
		super(activity);
		handler.sendEmptyMessage(-4);
	}
}
