package com.elnolin.ad;

/**
 * Stand-in for the ad SDK's listener.
 */
public interface AdListener {
	void onAdCached(AdManager.AdType adType);
	void onIntegrationError(String s);
	void onAdError(String s);
	void noAdListener();
	void onAdShowing();
	void onAdClosed();
	void onAdLoadingListener();
	void onAdLoadedListener();
	void onCloseListener();
	void onAdExpandedListner();
	void onAdClickedListener();
}
