package com.elnolin.ad;

/**
 * Stand-in for the ad SDK's video renderer.
 */
public interface AdRenderer {
}
