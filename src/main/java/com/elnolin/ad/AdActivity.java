/*
 * Shows one of several ad presentations in an Activity, chosen from the launching intent's action
 * and a string extra: a full-screen MRAID web view, an app-wall dialog, a landscape video layout,
 * or an overlay dialog. Any other combination, or any exception while choosing, ends the activity.
 * The MRAID view is built off-screen, and the embedded handler shows it on message 0 or closes the
 * activity on -3 or -4. A static flag records that an instance is live from onCreate until
 * onDestroy. Every string compared is produced at runtime by decode from a byte table.
 */
package com.elnolin.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdActivity extends Activity {

	/**
	 * Set only on the app-wall path. onBackPressed dismisses it for the app-wall type name.
	 */
	private AppWallDialog dialogWrapper;
	private OverlayDialog overlay;
	private VpaidLayout vpaidLayout;
	private FrameLayout container;
	/**
	 * Static, so it is shared by all instances. Only the instance that made the view destroys it,
	 * and then clears the field.
	 */
	private static WebView webView;
	/**
	 * Set by whichever branch of onCreate matches, so it stays null when none does. onDestroy then
	 * skips the listener callback and the wall-controller update.
	 */
	private AdManager.AdType adKind;
	/**
	 * Read from an intent extra, and overwritten by the video branch. onUserLeaveHint and
	 * onBackPressed choose their behaviour from this value.
	 */
	private String adTypeName;
	/**
	 * The handler dismisses this on messages -3 and -4 when it is set.
	 */
	Dialog dialog;
	private Intent intent;
	private ProgressDialog progressDialog;
	int state = 0;
	/**
	 * Static, so it is shared by all instances: true from the start of onCreate until the end of
	 * any instance's onDestroy.
	 */
	private static boolean active = false;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Each branch returns once it is set up. Falling out of every branch, or any exception
		// (for example a null action or a missing extra reaching equals), ends at finish below.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
			active = true;
			
			intent = getIntent();
	
			String action = intent.getAction();
			// A missing extra leaves this null, and the MRAID and app-wall checks then throw
			// inside the try.
			adTypeName = intent.getStringExtra(decode(encodedStrings[111], encodedStrings[27] - 1, key + 1));
			// MRAID needs both the action and the type name to match, with the name compared
			// case-insensitively.
			if (action.equals(decode(encodedStrings[111] + 1, 44, 211))
					&& adTypeName.equalsIgnoreCase(decode(encodedStrings[121], encodedStrings[0], encodedStrings[115]))) {
				adKind = AdManager.AdType.mraid;					
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// This progress dialog stays up until the handler's message 0 dismisses it.
				progressDialog = ProgressDialog.show(this, null,
						decode(encodedStrings[142], encodedStrings[32], 152));

				container = new FrameLayout(this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				container.setLayoutParams(params);
				// The view goes into the static field with this activity as its context, so only
				// this instance's onDestroy destroys it. It receives the handler whose messages 0,
				// -3 and -4 decide what happens next.
				webView = new MraidView(this, MraidSupport.getScript(),
						handler);
				webView.setLayoutParams(params);

				container.addView(webView);
				// Content is not set here. The container becomes the content only when the handler
				// gets message 0.
				return;
			}
			if (action.equals(decode(-encodedStrings[45], encodedStrings[27] - 1, 198))
					&& adTypeName.equalsIgnoreCase(decode(-encodedStrings[117], encodedStrings[23], -encodedStrings[92]))) {
				adKind = AdManager.AdType.appwall;
				AppWallHelper.init(this);
				
				try {
					// Hardware acceleration is requested only on Honeycomb and later. Any
					// Throwable is ignored so the wall still opens.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						getWindow().setFlags(
							    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
					}
				} catch (Throwable e1) {}

				progressDialog = ProgressDialog.show(this, null, decode(encodedStrings[144], encodedStrings[32], 166));

				// The wall dialog receives the progress dialog so it can be dismissed with it.
				dialogWrapper = new AppWallDialog(this, progressDialog);
		        if (AdManager.getAdListener() != null) AdManager.getAdListener().onAdShowing();
				return;
			}
			// The video branch is selected by the action alone. The type name is then replaced, so
			// later name checks see the replaced value.
			if (action.equals(decode(encodedStrings[111] - 1, -encodedStrings[180], 142))) {

				progressDialog = ProgressDialog.show(this, null,
						decode(encodedStrings[142], encodedStrings[32], 152));

				adKind = AdManager.AdType.video;
				adTypeName = decode(encodedStrings[121], -encodedStrings[45], key & 0x3be);
				try {
					active = true;
					getWindow().setFormat(PixelFormat.TRANSLUCENT);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					
					Uri videoUri = intent.getData();
					
					new StringBuilder().append(decode(encodedStrings[217] + 1, encodedStrings[23], -encodedStrings[1])).append(videoUri);
					AdLogger.trace();

					// Keep the video in landscape.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
					// The player from the factory is passed to the layout with the handler, the
					// intent's data URI and the progress dialog. start runs only after the layout
					// is the content view.
					AdRenderer player = AdRendererFactory.create();
					VpaidLayout layout = new VpaidLayout(this, player, handler, videoUri, null, progressDialog);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					
					params.setMargins(0, 0, 0, 0);					

					layout.setLayoutParams(params);
					setContentView(layout);
					layout.start();
					return;
				} catch (Exception ex) {
					// Any failure while building the video view is logged and closes the activity.
					AdLogger.error(decode(-encodedStrings[4], -encodedStrings[45], encodedStrings[38] + 1), ex);
					finish();
					return;
				}

			}
			// The overlay is chosen when the name equals any of four values (case-sensitive),
			// whatever the action is.
			if (adTypeName.equals(decode(encodedStrings[121] - 1, encodedStrings[217] + 1, 163))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], encodedStrings[55]))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], 148))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], 150))) {

				adKind = AdManager.AdType.overlay;

				// At most one overlay dialog is created per instance.
				if (overlay == null)
					overlay = new OverlayDialog(this);

				return;

			}
		} catch (Exception e) {}
		finish();
	}

	@Override
	protected void onUserLeaveHint() {
		try {
			if (adTypeName != null && (adTypeName.equals(decode(encodedStrings[121] - 1, encodedStrings[217] + 1, 163))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], encodedStrings[55]))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], 148))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], 150)))) {
				if (overlay != null)
					overlay.dismiss();
				this.finish();
			}
		} catch (Exception e) {
			this.finish();
		}
		super.onUserLeaveHint();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// The progress dialog is dismissed on every pause. Errors are logged or swallowed so
			// onPause never throws.
			if (progressDialog != null)
				progressDialog.dismiss();
			try {
				if (vpaidLayout != null) {
					ViewGroup parent = (ViewGroup) vpaidLayout.getParent();
					parent.removeView(vpaidLayout);
					vpaidLayout.removeAllViews();
					
					AdLogger.log(decode(-encodedStrings[74], encodedStrings[142], 113));
				}
			} catch (Exception e) {
				AdLogger.logException(decode(-encodedStrings[186], encodedStrings[142], encodedStrings[142] | 0xc5), e);
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void onBackPressed() {
		try {
			if (adTypeName != null && (adTypeName.equals(decode(encodedStrings[121] - 1, encodedStrings[217] + 1, 163))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], encodedStrings[55]))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], 148))
					|| adTypeName.equals(decode(encodedStrings[121], encodedStrings[46], 150)))) {
				//do nothing
			} else if (adTypeName != null
					&& adTypeName.equals(decode(-encodedStrings[117], encodedStrings[23], -encodedStrings[92]))) {
				if (progressDialog != null)
					progressDialog.dismiss();
				if (dialogWrapper != null)
					dialogWrapper.dismiss();

				this.finish();
			} else if ( (adTypeName != null && adTypeName.equals(decode(encodedStrings[121], encodedStrings[0], encodedStrings[115])))
				   || adTypeName == null
				   || !adTypeName.equals(decode(encodedStrings[121], -encodedStrings[45], key & 0x3be)) ) {
			}
		} catch (Exception e) {
			AdLogger.warn(decode(encodedStrings[23], encodedStrings[114], encodedStrings[59]), e);
		}

	}
	@Override
	protected void onDestroy() {
		try {
			decode(encodedStrings[118], encodedStrings[23], -encodedStrings[4]);
			AdLogger.trace();
			active = false;
            // Closure is reported only when onCreate chose an ad kind.
            if (AdManager.getAdListener() != null && adKind != null) AdManager.getAdListener().onAdClosed();
            
            AdWallController aw = AdWallController.instance;
            // A wall controller that is still showing is switched to smartwall with keep-alive
            // off. Otherwise it is given this activity's ad kind.
            if (aw != null && adKind != null) {
            	if (aw.isShowing()) {
            		aw.setAdType(AdManager.AdType.smartwall);
            		aw.setKeepAlive(false);
            	} else
            		aw.setAdType(adKind);
            } else {
				decode(encodedStrings[217], encodedStrings[23], encodedStrings[23] | 0x32);
				AdLogger.trace();
			}
			MraidSupport.setListener(null);
			// stopLoading and removeAllViews run before destroy, and the field is cleared so no
			// later instance touches a destroyed view.
			if (webView != null && webView.getContext() == this) {
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
		} catch (Exception e1) {
			AdLogger.logException(decode(encodedStrings[213], encodedStrings[114], 176), e1);	
		} catch (Throwable e) {
			AdLogger.logException(decode(encodedStrings[213], encodedStrings[144], encodedStrings[23]), e);
		}

		// Runs whether or not the cleanup above threw, because both catches absorb every failure.
		super.onDestroy();
	}

	/**
	 * Lets other code check, without an instance, whether an ad activity is live.
	 */
	static boolean isActive() {
		return active;
	}

	/**
	 * Message codes: -3 closes quietly, -4 closes and reports a load error to the global listener,
	 * and 0 shows the MRAID container. Any other code is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {			
			case -3:
				try {
					if (dialog != null)
						dialog.dismiss();
					if (progressDialog != null)
						progressDialog.dismiss();
					finish();
				} catch (Exception e) {
					finish();
				}
				break;
			case -4:
				try {
					if (dialog != null)
						dialog.dismiss();
					if (progressDialog != null)
						progressDialog.dismiss();
					finish();
					if (AdManager.getAdListener() != null) AdManager.getAdListener().onAdError("Error occurred while loading ad.");
				} catch (Exception e) {}
				break;
			case 0: {
				try {
					if (progressDialog != null)
						progressDialog.dismiss();

						setContentView(container);
						if (AdManager.getAdListener() != null) AdManager.getAdListener().onAdShowing();

				} catch (Exception e) {
					finish();
				}
			}
				break;
			}
		}
	};
	
    /**
     * Read only by decode, starting at the index it is given.
     */
    private static final byte[] encodedStrings = {
		12, -98, -45, 80, -22, -12, 1, -10, 20, -3, -12, 5, 67, -75, -12, 81, 
		-81, -1, 76, -38, -35, -16, -3, 0, 1, -12, -37, 33, -36, -19, 9, -15,
		11, -13, -7, 87, -81, -1, 40, -35, -16, -3, 0, 1, -12, -21, 3, -3, -12,
		77, -67, -5, 5, -12, -37, 66, -78, -5, 6, 69, -69, -7, 1, 0, -10, 73,
		-72, 3, -10, -5, 1, -22, -24, -47, -2, 1, -5, 80, -75, -7, 76, -35,
		-37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -68, -1, -4, -10, 73, -82,
		-4, 11, -16, -2, -37, 33, -36, -19, 9, -15, 0, -7, 61, 24, -87, 1, 4,
		48, 24, -28, 10, -19, -4, 27, -12, -13, -2, 74, -56, -21, 3, -3, -12,
		77, -35, -37, 66, -70, -3, -16, -3, 0, 1, -12, 18, -1, 19, -22, 19,
		-20, -3, 19, -4, -5, -1, -2, -1, -12, -37, 12, -5, -7, -7, 5, 69, -16,
		-2, -2, -2, 1, 9, -22, -37, 12, -5, -7, -7, 5, 55, -2, -2, -2, -53,
		19, -4, -13, -6, 9, -8, -1, 76, -75, -12, 81, -81, -1, 76, -38, -35,
		-16, -3, 0, 1, -12, -17, -2, -9, 20, -13, -2, 9, -5, -5, -18, -7, 7,
		9, 5, -12, 13, -5, -28, 10, -19, -4, -5, 20, -13, -2, -2, 20, -13, -20,
		-3, 49, -37, 66, -71, -15, -2, 1, -5
	};
	/**
	 * Static and non-final, and used in some decode arguments.
	 */
	private static int key = 205;

	// Each character is derived from the previous one and the next table entry.
	private static String decode(int lengthOffset, int firstChar, int index) {
		int start = index + 4;
		int current = firstChar + 65;
		int len = 30 - lengthOffset;
		byte[] encoded = encodedStrings;
		byte[] dest = new byte[len];
		int position;
		int count;
		if (encoded == null) {
			position = start;
			position++;
			current = -start + current - 2;
			count = 0;
		} else {
			position = start;
			count = 0;
		}
		while (true) {
			int next = count + 1;
			dest[count] = (byte) current;
			if (next == len) {
				// Each byte becomes a char with a zero high byte. The result is interned, so equal
				// decodes share one instance.
				return new String(dest, 0).intern();
			}
			byte delta = encoded[position];
			position++;
			current = -delta + current - 2;
			count = next;
		}
	}	
}
