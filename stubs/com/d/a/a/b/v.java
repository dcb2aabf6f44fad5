package com.d.a.a.b;

/**
 * Stand-in for the sign-in library's profile.
 */
public class v {
	String id, name;

	public v(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }
}
