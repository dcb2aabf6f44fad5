package com.elnolin.ad;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial controller: a load reports no fill to AdManager's
 * listener, and nothing shows.
 */
public class AdWallController {
	public static AdWallController instance;
	AdManager.AdType adType = AdManager.AdType.smartwall;
	boolean keepAlive;

	public AdWallController(Activity activity) {
		instance = this;
	}

	public void load(AdManager.AdType type) {
		if (AdManager.getAdListener() != null) AdManager.getAdListener().noAdListener();
	}

	public void show(AdManager.AdType type) {
	}

	public boolean isShowing() {
		return false;
	}

	public void setAdType(AdManager.AdType type) {
		adType = type;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
}
