package com.e.a;

/**
 * Plain stand-in for the translation service, which can't be had offline: it returns the text
 * untranslated, and throws for an unknown language.
 */
public class b_2 {
	public static synchronized String translate(a_2 from, a_2 to, String text) {
		if (from == null || to == null) throw new IllegalArgumentException("unknown language");
		return text;
	}
}
