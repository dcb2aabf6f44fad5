/*
 * Shows the user's profile, with level, total score, one flag-and-score row per language, a
 * Facebook sign-in area, a sharing button and a buy button that only shows a notice. onCreate
 * calls UserData.refresh first, so the labels and rows read fresh values. Sign-in state is asked
 * of AXM's mSimpleFacebook on each action; the user's id and name are cached in static fields,
 * which updateFBUI fills and the logout callback clears. A successful login goes straight on to
 * shareProgress, which posts the current level and score.
 */
package com.drarilin.pronounce;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.d.a.a.b.j;
import com.d.a.a.b.v;
import com.d.a.a.c.q;
import com.d.a.a.c.r;
import com.d.a.a.c.y;
import com.d.a.a.c.z;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.drarilin.pronounce.core.AXM;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMActivity;

import java.util.Locale;

public class UserProfileActivity extends XMActivity {
	ImageView mImProfile;
	TextView mTxtName;
	/**
	 * Static, so the fetched profile is shared by every instance of this screen; a null id means
	 * it has not been fetched yet.
	 */
	public static String fbUserID, fbUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pron_profile);
		
		// Runs before the level, score and language rows below are filled, since they read the
		// stored results.
		UserData.refresh();
		
		try {
			// If there is no action bar, the resulting exception is ignored.
			getSupportActionBar().hide();
		} catch (Exception ex) {
			
		}
		
		XM.getAppInstance().trackEvent("profile_start");
		
		findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XM.getAppInstance().trackEvent("buy_button_click", "userprofile");
				XM.showDlg("Coming soon", self, XM._l(R.string.app_name));
			}
		});
		
		mTxtName = (TextView) findViewById(R.id.profileName);
		mImProfile = (ImageView) findViewById(R.id.profileImage);
		mTxtName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebookLogin();
			}
		});
		
		mImProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebookLogin();
			}
		});
		
		updateFBUI();
		

    	// The tutorial pointer at the profile image appears only while the user is signed out.
    	if (!AXM.getAppInstance().mSimpleFacebook.isLogin() )
    		new ShowcaseView.Builder(this)
    		.setTarget(new ViewTarget(R.id.profileImage, this))
    		.setContentTitle(XM._l(R.string.tutorial_login))
    		.setContentText("")
    		.setStyle(R.style.CustomShowcaseTheme3)
    		.hideOnTouchOutside()
    		.setShowcaseEventListener(new OnShowcaseEventListener() {
				
				@Override
				public void onShowcaseViewShow(ShowcaseView showcaseView) {
					
				}
				
				@Override
				public void onShowcaseViewHide(ShowcaseView showcaseView) {
					
				}
				
				@Override
				public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
					
				}
			})
    		.build();
		
		findViewById(R.id.sharingButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When signed out, the share button starts a login instead, and the login callback
				// then shares.
				if  (!AXM.getAppInstance().mSimpleFacebook.isLogin()) {
					facebookLogin();
				} else {
					shareProgress();
				}
			}
		});
		
		((TextView) findViewById(R.id.rankingLevel)).setText(XM.ucWord(XM._l(R.string.level)) + " " + UserData.level());
		((TextView) findViewById(R.id.rankingTotalScore)).setText(XM._l(R.string.score) + " " + UserData.score());
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
		LinearLayout nationDiv = (LinearLayout) findViewById(R.id.nationDiv);
		
		// One row is added per language in LocaleScore's order, each showing the score stored in
		// XM.tdb for that locale.
		for (Locale locale : UserData.LocaleScore.keySet()) {
            View layout = inflater.inflate(R.layout.nation_score_list,null);
            
			// The placeholder flag shows while the image loads.
			Picasso.with(this).load(AXM.getFlag(locale, null)).placeholder(R.drawable.ic_country).into((ImageView) layout.findViewById(R.id.nationIcon));
    	    ((TextView) layout.findViewById(R.id.nationText)).setText("" + UserData.localeScore(locale));
            nationDiv.addView(layout);
		}
	}
	
	protected void updateFBUI() {
		if (AXM.getAppInstance().mSimpleFacebook.isLogin()) {
			// Works in two passes: the profile is fetched first, and its callback stores id and
			// name and then runs updateFBUI again on the UI thread, which now takes the else
			// branch.
			if (fbUserID == null) {
				AXM.getAppInstance().mSimpleFacebook.getProfile(new y() {
					@Override
					public void onComplete(v response) {
						fbUserID = response.getId();
						fbUserName = response.getName();
						if (UserProfileActivity.fbUserID != null) {
							self.runOnUiThread(new Runnable() {
								public void run() {
									updateFBUI();
								}
							});
									
						}
					}
				});
			} else {
				// The Graph API picture of the cached user id is loaded into the profile image.
				Picasso.with(this).load("https://graph.facebook.com/" + fbUserID + "/picture?type=large").placeholder(R.drawable.ic_profile).into(mImProfile);
				mTxtName.setText(fbUserName);
			}
		} else {
			mTxtName.setText(XM._l(R.string.login_via_facebook) + "...");
			mImProfile.setImageResource(R.drawable.ic_profile);
		}
	}
	
	protected void facebookLogin() {
		if (!AXM.getAppInstance().mSimpleFacebook.isLogin() ) {
			XM.getAppInstance().trackEvent("fb_login");
				
			AXM.getAppInstance().mSimpleFacebook.login(new q() {
				@Override
				public void onLogin() {
					// The screen is updated on the UI thread, and progress is shared right after
					// login; the failure callbacks below do nothing.
					self.runOnUiThread(new Runnable() {
						public void run() {
							updateFBUI();
							shareProgress();
						}
					});
				}
				
				@Override
				public void onNotAcceptingPermissions(com.d.a.a.a_2.b_2 type) {
				}
				
				@Override
				public void onException(Throwable throwable) {
				}
				
				@Override
				public void onFail(String reason) {
				}
				
				@Override
				public void onThinking() {
				}

			});
		} else {
			//show pop-up confirm to logout
			XM.showConfirm(XM._l(R.string.do_you_want_to_logout), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AXM.getAppInstance().mSimpleFacebook.logout(new r() {
						@Override
						public void onLogout() {
							// The cached profile is cleared, so the screen and a later login show
							// the account that is signed in.
							fbUserID = null;
							fbUserName = null;
							updateFBUI();
							XM.getAppInstance().trackEvent("fb_logout");
							XM.showToast("Logout", self);
						}
						
						@Override
						public void onException(Throwable throwable) {
						}
						
						@Override
						public void onFail(String reason) {
						}
						
						@Override
						public void onThinking() {
						}
					});
					
				}
			}, this);
		}
	}

	protected void shareProgress() {
		XM.getAppInstance().trackEvent("fb_share_progress");
		// Without a known name, the localized R.string.im text takes its place in the post.
		String xName = fbUserName;
		if (xName == null || xName.length() == 0) 
			xName = XM._l(R.string.im);
		// The message and name carry the level and score, the caption and description the display
		// language of the current locale, and the link contains this app's package name.
		j feedContent = new j.a_2()
		.setMessage(xName + " " + XM._l(R.string.share_at_level, "" + UserData.level(), "" + UserData.score()))
		.setName(xName + " " + XM._l(R.string.share_at_level, "" + UserData.level(), "" + UserData.score()) + " in " + XM._l(R.string.app_name))
		.setCaption(XM._l(R.string.app_name) + " : " + XM._l(R.string.share_learn_to_speak_lang, AXM.currentLocale.getDisplayLanguage()))
		.setDescription(XM._l(R.string.share_learn_to_speak_lang, AXM.currentLocale.getDisplayLanguage()) + " with " + XM._l(R.string.app_name)
				 + " via Google playstore")
		.setPicture(XM.getS("LOGO_IMAGE"))
		.setLink("http://market.android.com/search?q=" + self.getPackageName())
		.build();
		AXM.getAppInstance().mSimpleFacebook.publish(feedContent, true, new z() {});
	}

}
