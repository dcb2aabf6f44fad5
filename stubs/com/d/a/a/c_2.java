package com.d.a.a;

import android.app.Activity;
import android.content.Intent;

import com.d.a.a.b.j;
import com.d.a.a.b.v;
import com.d.a.a.c.q;
import com.d.a.a.c.r;
import com.d.a.a.c.y;
import com.d.a.a.c.z;

/**
 * Stand-in for the Facebook sign-in client: there is no sign-in service here. It starts signed
 * out and a login reports onFail; only a test's own call to signIn signs it in (a null id signs
 * it out).
 */
public class c_2 {
	static c_2 instance = new c_2();
	v profile;
	/** The last feed that publish was given. */
	public j lastFeed;

	public static c_2 getInstance(Activity activity) {
		return instance;
	}

	public void signIn(String id, String name) {
		profile = id == null ? null : new v(id, name);
	}

	public boolean isLogin() {
		return profile != null;
	}

	public void login(q listener) {
		listener.onFail("no sign-in service");
	}

	public void logout(r listener) {
		profile = null;
		listener.onLogout();
	}

	public void getProfile(y listener) {
		if (profile != null) listener.onComplete(profile);
	}

	public void publish(j feed, boolean withDialog, z listener) {
		if (profile != null) lastFeed = feed;
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
