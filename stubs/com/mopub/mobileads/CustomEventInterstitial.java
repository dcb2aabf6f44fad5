package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's custom interstitial event.
 */
public abstract class CustomEventInterstitial {
	protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> serviceParameters, Map<String, String> targetingParameters);

	protected abstract void showInterstitial();

	protected abstract void onInvalidate();

	public interface CustomEventInterstitialListener {
		void onInterstitialLoaded();
		void onInterstitialFailed(MoPubErrorCode errorCode);
		void onInterstitialShown();
		void onInterstitialClicked();
		void onLeaveApplication();
		void onInterstitialDismissed();
	}
}
