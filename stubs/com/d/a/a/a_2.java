package com.d.a.a;

/**
 * Stand-in for the sign-in library's permission types.
 */
public class a_2 {
	public enum b_2 { READ, PUBLISH }
}
