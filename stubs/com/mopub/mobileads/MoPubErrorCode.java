package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes.
 */
public enum MoPubErrorCode { INTERNAL_ERROR, SERVER_ERROR, NETWORK_NO_FILL, UNSPECIFIED }
