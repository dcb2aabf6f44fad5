/*
 * Provides a MoPub custom-event banner backed by an AdView. loadBanner takes the Activity from the
 * context, or else the app's current activity, and fails with INTERNAL_ERROR when there is none.
 * It then forwards the AdView's events to MoPub's callbacks: loaded passes the view, the three
 * error events map to different error codes, and close, expand and click map to collapsed,
 * expanded and clicked. onInvalidate detaches the listener and drops the view.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elnolin.ad.AdView;
import com.elnolin.ad.AdListener;
import com.elnolin.ad.AdManager.AdType;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;

import java.util.Map;

public class AirplayBanner extends CustomEventBanner {	
	/**
	 * Set by loadBanner and cleared by onInvalidate. onAdLoadedListener hands this field to MoPub.
	 */
	AdView banner;
	@Override
	protected void loadBanner(Context context,
			final CustomEventBannerListener customEventBannerListener,
			Map<String, Object> serviceParameters,
			Map<String, String> targetingParameters) {
		XM.d("Mopub AirplayBanner");

		Activity activity;
		if (context instanceof Activity)
			activity = (Activity) context;
		else
			activity = XMApplication.app.getCurrentActivity();
		// With no Activity the failure is reported before any view is created.
		if (activity == null) {
			Log.d("MXLog", "activity = null");
			customEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
			return;
		}
		
		banner = new AdView(activity);

		// Integration errors map to INTERNAL_ERROR, ad errors to SERVER_ERROR, and no fill to
		// NETWORK_NO_FILL. The cached, showing, closed and loading events are ignored.
		banner.setNewAdListener(new AdListener() {

			@Override
			public void onAdCached(AdType adType) {

			}

			@Override
			public void onIntegrationError(String s) {
				customEventBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
	
			}

			@Override
			public void onAdError(String s) {
				customEventBannerListener.onBannerFailed(MoPubErrorCode.SERVER_ERROR);
	
			}

			@Override
			public void noAdListener() {
				customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}

			@Override
			public void onAdShowing() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdLoadingListener() {

			}

			@Override
			public void onAdLoadedListener() {
				customEventBannerListener.onBannerLoaded(banner);				
			}

			@Override
			public void onCloseListener() {
				customEventBannerListener.onBannerCollapsed();
			}

			@Override
			public void onAdExpandedListner() {
				customEventBannerListener.onBannerExpanded();
			}

			@Override
			public void onAdClickedListener() {
				customEventBannerListener.onBannerClicked();				
			}
		});		
	}

	@Override
	protected void onInvalidate() {
        	if (banner != null) {
                    banner.setNewAdListener(null);
                    banner = null;
        	}
	}
}
