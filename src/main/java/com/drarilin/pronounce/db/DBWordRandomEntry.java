/*
 * Maps a word with its language, difficulty and category to a row of the word_random table, with
 * extra JSON in the data column. Unlike the history entries, rows are matched by their numeric id,
 * and the base class gets DB_ID as well as the table name. word and lang are stored as passed,
 * without lower-casing. getFromDB fills the fields from a cursor, and putToDB turns them back into
 * column values.
 */
package com.drarilin.pronounce.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.db.XMDBEntry;

public class DBWordRandomEntry extends XMDBEntry {
    public static final int DB_ID = 1;
    public static String TABLE_NAME = "word_random";

    public String _word;
    public String _lang;
    public float _difficulty;
    public String _category;

    public DBWordRandomEntry(String tableName) {
        super(tableName, DB_ID);
        init();
    }

    public DBWordRandomEntry() {
        super(TABLE_NAME, DB_ID);
        init();
    }

    public DBWordRandomEntry(String word, String lang, float difficulty, String category) {
        super(TABLE_NAME, DB_ID);

        _word = word;
        _lang = lang;
        _category = category;
        _difficulty = difficulty;

        data_parsed = new JsonObject();
        _data = XM.gson.toJson(data_parsed);
        init();
    }

    @Override
    public void init() {
        try {
            if (enableData && data_parsed == null) {
                data_parsed = XM.gson.fromJson(_data, JsonElement.class).getAsJsonObject();

            } else if (data_parsed == null) {
                data_parsed = new JsonObject();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getFromDB(Cursor cursor) {
        // Assumes the cursor returns id, word, lang, difficulty, category and data in exactly this
        // order.
        _id = cursor.getInt(0);
        _word = cursor.getString(1);
        _lang = cursor.getString(2);
        _difficulty = cursor.getFloat(3);
        _category = cursor.getString(4);
        _data = cursor.getString(5);

        // Cleared so that init parses the freshly read _data instead of keeping the previous
        // object.
        data_parsed = null;
        init();
    }

    @Override
    public ContentValues putToDB() {
        ContentValues cv = new ContentValues();

        // The id is not written; it only selects the row in insertOrUpdate and insertOrDelete.
        if (enableData)
            _data = XM.gson.toJson(data_parsed);

        cv.put("word", _word);
        cv.put("lang", _lang);
        cv.put("difficulty", _difficulty);
        cv.put("category", _category);
        cv.put("data", _data);

        return cv;
    }

    public static void dbTableCreate(SQLiteDatabase db) {
    }

    public static void dbTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public boolean insertOrUpdate() {
        return insertOrUpdate("id = ?", new String[]{_id + ""});
    }

    @Override
    public boolean isExisted(String id) {
        return isExisted("id = ?", new String[]{id + ""});
    }

    @Override
    public boolean insertOrDelete() {
        return insertOrDelete("id = ?", new String[]{_id + ""});
    }
}
