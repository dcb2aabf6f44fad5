package com.elnolin.ad;

/**
 * Stand-in for the ad SDK's settings; there is no ad service here.
 */
public class AdManager {
	public enum AdType { mraid, appwall, video, overlay, smartwall }

	static AdListener listener;

	public static void setAppId(int appId) {
	}

	public static void setApiKey(String apiKey) {
	}

	public static void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public static AdListener getAdListener() {
		return listener;
	}
}
