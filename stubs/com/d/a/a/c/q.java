package com.d.a.a.c;

import com.d.a.a.a_2;

/**
 * Stand-in for the sign-in library's login listener.
 */
public interface q {
	void onLogin();
	void onNotAcceptingPermissions(a_2.b_2 type);
	void onException(Throwable throwable);
	void onFail(String reason);
	void onThinking();
}
