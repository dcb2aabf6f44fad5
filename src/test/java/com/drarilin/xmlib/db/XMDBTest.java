/*
 * Robolectric tests for the XMDB entry classes and the static XMDBUtil queries on the favorite and
 * history tables. They also cover the database managers that XM.db hands out, including seeding
 * from the bundled data and the upgrade and replace paths of XMDBManager. favorite builds a
 * DBFavoriteEntry with a chosen time, so ordering and sums are known in advance.
 */
package com.drarilin.xmlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarilin.pronounce.db.DBWordRandomEntry;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;
import com.drarilin.xmlib.app.DBFavoriteEntry;
import com.drarilin.xmlib.app.DBHistoryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XMDBTest {
	/**
	 * Title and thumbnail are derived from the stub, and _time is set explicitly.
	 */
	static DBFavoriteEntry favorite(String stub, long time) {
		DBFavoriteEntry entry = new DBFavoriteEntry(stub, "title " + stub, "thumb " + stub);
		entry._time = time;
		return entry;
	}

	@Test
	public void entryCrudAndRandomPick() {
		DBFavoriteEntry entry = favorite("a", 1);
		// insert, then update of the changed title, then getById on a new object reads "changed"
		// back. The read-back time is positive. update on an entry that was never inserted returns
		// false.
		assertTrue(entry.insert());
		entry._title = "changed";
		assertTrue(entry.update());
		DBFavoriteEntry read = new DBFavoriteEntry();
		read.getById(entry._id);
		assertEquals("changed", read._title);
		assertTrue(read.getL("time") > 0);
		assertFalse(new DBFavoriteEntry().update());

		DBFavoriteEntry byWhere = new DBFavoriteEntry();
		byWhere.getByWhere("stub = ?", new String[]{"a"});
		assertEquals(entry._id, byWhere._id);
		DBFavoriteEntry random = new DBFavoriteEntry();
		// A null where clause lets getByRandom pick from all rows. A clause matching nothing makes
		// it return false.
		assertTrue(random.getByRandom(null));
		assertFalse(random.getByRandom("stub = 'none'"));

		entry.delete();
		assertFalse(entry.isExisted("a"));
		favorite("b", 2).insert();
		new DBFavoriteEntry().deleteAll();
		// The where text "1" matches every row, so this counts the whole table.
		assertEquals(0, XMDBUtil.count(DBFavoriteEntry.class, "1", null));
	}

	@Test
	public void favoriteAndHistoryKeyOnStubAndToggle() {
		// insertOrUpdate is keyed on the stub: the second "k" updates the row instead of adding
		// one, leaving one row titled "second".
		assertTrue(favorite("k", 1).insertOrUpdate());
		DBFavoriteEntry again = favorite("k", 2);
		again._title = "second";
		assertTrue(again.insertOrUpdate());
		assertEquals(1, XMDBUtil.count(DBFavoriteEntry.class, "stub = ?", new String[]{"k"}));
		assertEquals("second", ((DBFavoriteEntry) XMDBUtil.get1(DBFavoriteEntry.class, "stub = ?", new String[]{"k"}))._title);

		DBHistoryEntry history = new DBHistoryEntry("h", "History", "");
		// On history, insertOrDelete toggles: it inserts and returns true, then deletes and
		// returns false.
		assertTrue(history.insertOrDelete());
		assertTrue(history.isExisted("h"));
		assertFalse(history.insertOrDelete());
		assertFalse(history.isExisted("h"));
	}

	@Test
	public void utilQueries() {
		// Times 10, 20, 30 for s1, s2, s3. Newest first gives s3. getAll with 2 caps the result at
		// two rows. The sum is 60, and a sum over no rows is 0, not an empty list.
		for (int i = 1; i <= 3; i++) favorite("s" + i, i * 10).insert();
		List<XMDBEntry> newest = XMDBUtil.get(DBFavoriteEntry.class, "1 ORDER BY time DESC", null);
		assertEquals("s3", ((DBFavoriteEntry) newest.get(0))._stub);
		assertEquals(2, XMDBUtil.getAll(DBFavoriteEntry.class, 2).size());
		assertEquals(3, XMDBUtil.getAll(DBFavoriteEntry.class, null).size());
		assertEquals(60f, XMDBUtil.sum(DBFavoriteEntry.class, "time", "1", null).get(0), 0.001f);
		assertEquals(0f, XMDBUtil.sum(DBFavoriteEntry.class, "time", "stub = 'none'", null).get(0), 0.001f);
		// Rows with time > 15 ordered by time start with s2. The cursor is read without
		// moveToFirst, so it is already on the first row. A query matching nothing returns null.
		Cursor cursor = XMDBUtil.query(DBFavoriteEntry.class, "stub, time", "time > ? ORDER BY time", new String[]{"15"});
		assertEquals("s2", cursor.getString(0));
		cursor.close();
		assertNull(XMDBUtil.query(DBFavoriteEntry.class, "stub", "time > 100", null));
		assertNull(XMDBUtil.get1(DBFavoriteEntry.class, "stub = ?", new String[]{"none"}));

		ContentValues cv = new ContentValues();
		cv.put("title", "updated");
		// After the ContentValues update, s1's title reads "updated". Deleting s3 by id, then s2
		// by stub (count 1), leaves only s1, so deleteAll reports 1.
		XMDBUtil.update(DBFavoriteEntry.class, "stub = ?", new String[]{"s1"}, cv);
		assertEquals("updated", ((DBFavoriteEntry) XMDBUtil.get1(DBFavoriteEntry.class, "stub = ?", new String[]{"s1"}))._title);
		assertTrue(XMDBUtil.deleteById(DBFavoriteEntry.class, newest.get(0)._id));
		assertEquals(1, XMDBUtil.delete(DBFavoriteEntry.class, "stub = ?", new String[]{"s2"}));
		assertEquals(1, XMDBUtil.deleteAll(DBFavoriteEntry.class));
	}

	@Test
	public void managersSeedFromAssetsAndCreateEntryTables() {
		// Expects the random-word table to be seeded with English rows at difficulty 2 or below.
		// XM.db() is the same manager as XM.db(0). XM.db(1) uses a database whose name ends in
		// "1". The entry tables word_history, favorite and history exist.
		assertTrue(XMDBUtil.count(DBWordRandomEntry.class, "lang = ? AND difficulty <= 2", new String[]{"en"}) > 0);
		assertSame(XM.db(), XM.db(0));
		assertTrue(XM.db(1).getDatabaseName().endsWith("1"));
		SQLiteDatabase db = XM.db().getReadableDatabase();
		for (String table : new String[]{"word_history", "favorite", "history"}) {
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
			assertEquals(table, 1, cursor.getCount());
			cursor.close();
		}
	}

	@Test
	public void upgradeRunsEntryUpgradesThenTheSqlScript() {
		// Version 2, non-replace mode, with the history entry class. After opening, history holds
		// exactly one row, "new". A note table exists for the insert below, and the version reads
		// 2.
		XMDBManager manager = new XMDBManager(XMApplication.app, "upgradetest", 2, 0, false, new Class[]{DBHistoryEntry.class});
		SQLiteDatabase db = manager.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT stub FROM history", null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("new", cursor.getString(0));
		cursor.close();
		db.execSQL("INSERT INTO note (body) VALUES ('made by the script')");
		assertEquals(2, db.getVersion());
		manager.close();
	}

	@Test
	public void replaceModeCopiesTheBundledFileOverAnOlderDatabase() {
		// In replace mode, a version 1 database gets the row "mine". Opening it as version 2
		// leaves history holding only "old", so the row written at version 1 is gone. The version
		// reads 2.
		XMDBManager v1 = new XMDBManager(XMApplication.app, "upgradetest", 1, 0, true, new Class[]{DBHistoryEntry.class});
		v1.getWritableDatabase().execSQL("INSERT INTO history (stub) VALUES ('mine')");
		v1.close();
		XMDBManager v2 = new XMDBManager(XMApplication.app, "upgradetest", 2, 0, true, new Class[]{DBHistoryEntry.class});
		SQLiteDatabase db = v2.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT group_concat(stub) FROM history", null);
		cursor.moveToFirst();
		assertEquals("old", cursor.getString(0));
		cursor.close();
		assertEquals(2, db.getVersion());
		v2.close();
	}
}
