package com.elnolin.ad;

/**
 * Stand-in for the ad SDK's rich-media support: no script, no listener.
 */
public class MraidSupport {
	public static String getScript() {
		return "";
	}

	public static void setListener(Object listener) {
	}
}
