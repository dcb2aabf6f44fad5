package com.e.a;

/**
 * Stand-in for the translator's languages, each with its prefix.
 */
public enum a_2 {
	ENGLISH("en"), THAI("th"), GERMAN("de"), FRENCH("fr"), SPANISH("es"), JAPANESE("ja");

	final String prefix;

	a_2(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	/** Null for a prefix that is not listed. */
	public static a_2 fromString(String prefix) {
		for (a_2 lang : values()) {
			if (lang.prefix.equals(prefix)) return lang;
		}
		return null;
	}
}
