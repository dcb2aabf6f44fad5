package com.d.a.a.b;

/**
 * Stand-in for the sign-in library's feed, built through j.a_2.
 */
public class j {
	public String message, name, caption, description, picture, link;

	public static class a_2 {
		j feed = new j();

		public a_2 setMessage(String s) { feed.message = s; return this; }
		public a_2 setName(String s) { feed.name = s; return this; }
		public a_2 setCaption(String s) { feed.caption = s; return this; }
		public a_2 setDescription(String s) { feed.description = s; return this; }
		public a_2 setPicture(String s) { feed.picture = s; return this; }
		public a_2 setLink(String s) { feed.link = s; return this; }
		public j build() { return feed; }
	}
}
