/*
 * Tests for the JsonEasy wrapper around a JSON text: typed getters, dotted key paths, array
 * indexes and defaults, writing values, turning arrays into XMListEntry lists, and a bad input
 * that yields a null wrapper.
 */
package com.drarilin.xmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarilin.xmlib.list.XMListEntry;

import org.junit.Test;

import java.util.ArrayList;

public class JsonEasyTest {
	/**
	 * "big" is beyond the int range, so it is read with getL. "list" is an array of two objects,
	 * for the index and entry-list tests.
	 */
	JsonEasy json = new JsonEasy("{\"name\":\"cat\",\"n\":3,\"big\":12345678901,\"ok\":true,"
			+ "\"a\":{\"b\":{\"c\":\"deep\"}},\"list\":[{\"title\":\"x\"},{\"title\":\"y\"}]}");

	@Test
	public void readsByKeyPathAndIndexWithDefaults() {
		assertEquals("cat", json.getS("name"));
		assertEquals(3, json.getI("n"));
		assertEquals(12345678901L, json.getL("big"));
		assertTrue(json.getB("ok", false));
		assertEquals("deep", json.get("a.b.c").getS());
		assertEquals("y", json.get("list", 1).getS("title"));
		assertEquals(2, json.size("list"));
		assertEquals("x", json.get("list").get(0).getS("title"));

		// A missing key gives "" or the given default. getI on the non-numeric "name" gives the
		// default 7. isNull is true for a missing last key under an existing path. It is false
		// when the first path segment is missing or the index is past the array end, and getO(0)
		// on the root object is null.
		assertEquals("", json.getS("missing"));
		assertEquals("def", json.getS("missing", "def"));
		assertEquals(7, json.getI("name", 7));
		assertTrue(json.get("a.b.missing").isNull());
		assertFalse(json.get("missing.b.c").isNull());
		assertFalse(json.get("list").get(5).isNull());
		assertNull(json.getO(0));
	}

	@Test
	public void writesByKeyAndBuildsListEntries() {
		json.set("name", "dog");
		json.set("n", 4);
		assertEquals("dog", json.getS("name"));
		assertEquals(4, json.getI("n"));
		assertEquals("plain", new JsonEasy().set("plain").getS());

		ArrayList<XMListEntry> entries = json.get("list").toArrayListEntry();
		assertEquals(2, entries.size());
		assertEquals("y", entries.get(1).getS("title"));
		// The root is an object, not an array, so it yields an empty entry list.
		assertEquals(0, json.toArrayListEntry().size());
	}

	@Test
	public void badJsonGivesANullWrapper() {
		assertTrue(new JsonEasy("{not json").isNull());
	}
}
