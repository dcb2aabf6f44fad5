/*
 * Provides a MoPub custom-event interstitial backed by a static AdWallController that loads and
 * shows a smartwall. loadInterstitial resolves an Activity, sets a global AdManager listener that
 * turns its events into MoPub callbacks, creates the controller if none exists, and starts
 * loading. showInterstitial then shows it. runAds drives the same steps without MoPub, showing as
 * soon as the ad loads and invalidating on failure, leave or dismissal. Each showing records its
 * time in the shared preferences under "lastAdsShow".
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elnolin.ad.AdManager;
import com.elnolin.ad.AdManager.AdType;
import com.elnolin.ad.AdListener;
import com.elnolin.ad.AdWallController;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;

import java.util.Date;
import java.util.Map;

public class AirplayInterstitial extends CustomEventInterstitial {
	public Activity activity;
	/**
	 * Static, so it is shared by all instances. It is created with the Activity of the first load
	 * after being cleared, and onInvalidate clears it.
	 */
	public static AdWallController airplay = null;
	/**
	 * Replaced on every load. The global AdManager listener always reports to the latest value.
	 */
	private CustomEventInterstitialListener mInterstitialListener;
	
	public void runAds(Activity activity) {
		// Both parameter maps are null here, since loadInterstitial never reads them.
		loadInterstitial(activity, new CustomEventInterstitialListener() {
			@Override
			public void onInterstitialLoaded() {
				// The interstitial is shown as soon as it loads. Both onAdCached and
				// onAdLoadedListener report loaded, so this can run more than once per load.
				showInterstitial();
			}
			
			@Override
			public void onInterstitialFailed(MoPubErrorCode errorCode) {
				onInvalidate();
				XM.d("Airplay fail " + errorCode.toString());			
			}
			
			@Override
			public void onInterstitialShown() {
				
			}
			
			@Override
			public void onInterstitialClicked() {
				
			}
			
			@Override
			public void onLeaveApplication() {
				onInvalidate();		
			}
			
			@Override
			public void onInterstitialDismissed() {
				onInvalidate();		
			}
		}, null, null);       
	}
	
	@Override
	protected void loadInterstitial(
			Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> serviceParameters,
			Map<String, String> targetingParameters) {
		XM.d("Mopub AirplayInterstitial");
		mInterstitialListener = customEventInterstitialListener;
		activity = null;
		if (context instanceof Activity)
			activity = (Activity) context;
		else
			activity = XMApplication.app.getCurrentActivity();
		
		if (activity == null) {
			Log.d("MXLog", "activity = null");
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			return;
		}
		if (activity == null) {
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
			return;
		}
		
		// These AdManager settings are global and are reset on every load.
		AdManager.setAppId(0);
		AdManager.setApiKey("YOUR_API_KEY");
		// The listener is process-wide on AdManager. AdActivity's calls to onAdShowing, onAdClosed
		// and onAdError therefore arrive here.
		AdManager.setAdListener(new AdListener() {
			
			@Override
			public void onAdCached(AdType adType) {
				mInterstitialListener.onInterstitialLoaded();
				XM.d("Airplay AdCached");
			}

			@Override
			public void onIntegrationError(String s) {
				XM.d("Airplay fail " + s);
				mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			}

			@Override
			public void onAdError(String s) {
				XM.d("Airplay fail " + s);
				mInterstitialListener.onInterstitialFailed(MoPubErrorCode.SERVER_ERROR);
			}

			@Override
			public void noAdListener() {
				XM.d("Airplay fail - no ads");
				mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);				
			}

			@Override
			public void onAdShowing() {
				// The time is stored in milliseconds, and commit writes it synchronously before
				// MoPub hears the ad was shown.
				XM.prefs.edit().putLong("lastAdsShow", (new Date()).getTime()).commit();
				mInterstitialListener.onInterstitialShown();
			}

			@Override
			public void onAdClosed() {
				mInterstitialListener.onInterstitialDismissed();
			}

			@Override
			public void onAdLoadingListener() {
				
			}

			@Override
			public void onAdLoadedListener() {
				mInterstitialListener.onInterstitialLoaded();
				XM.d("Airplay AdCached");
			}

			@Override
			public void onCloseListener() {
				mInterstitialListener.onInterstitialDismissed();	
			}

			@Override
			public void onAdExpandedListner() {
				
			}

			@Override
			public void onAdClickedListener() {
				mInterstitialListener.onInterstitialClicked();
			}
		});
		// An existing controller is reused, and it keeps the Activity it was first created with.
		if (airplay == null) {
			airplay = new AdWallController(activity);
		}
		airplay.load(AdType.smartwall);
	}
	
	@Override
	protected void showInterstitial() {
		// Does nothing once onInvalidate has run. An exception from show is reported as a failure.
		if (airplay != null) {
			try {
				airplay.show(AdType.smartwall);
			} catch (Exception e) {
				mInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
			}
		}
	}
	
	@Override
	protected void onInvalidate() {
		// Only the static controller reference is dropped. The AdManager listener set by
		// loadInterstitial stays installed.
		if (airplay != null) {
			airplay = null;
		}
	}
}
