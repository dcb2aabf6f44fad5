package com.d.a.a.c;

/**
 * Stand-in for the sign-in library's publish listener; the caller overrides nothing.
 */
public interface z {
}
