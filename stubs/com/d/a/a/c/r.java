package com.d.a.a.c;

/**
 * Stand-in for the sign-in library's logout listener.
 */
public interface r {
	void onLogout();
	void onException(Throwable throwable);
	void onFail(String reason);
	void onThinking();
}
