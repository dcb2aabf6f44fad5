package com.elnolin.ad;

/**
 * Stand-in for the ad SDK's renderer factory.
 */
public class AdRendererFactory {
	public static AdRenderer create() {
		return new AdRenderer() {};
	}
}
