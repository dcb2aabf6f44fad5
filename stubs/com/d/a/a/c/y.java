package com.d.a.a.c;

import com.d.a.a.b.v;

/**
 * Stand-in for the sign-in library's profile listener.
 */
public interface y {
	void onComplete(v response);
}
