/*
 * Maps one row of the history table, identified by a unique stub string, to an object with a
 * title, a thumbnail, JSON data text and a timestamp. Reading fills the fields from a cursor by
 * column position and re-parses the JSON. Writing turns data_parsed back into _data before
 * building the column values. The save, existence and toggle calls match rows on stub instead of
 * id, so the unique stub index decides which single row each call affects.
 */
package com.drarilin.xmlib.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.db.XMDBEntry;

import java.util.Date;

public class DBHistoryEntry extends XMDBEntry {
    public static String TABLE_NAME = "history";
    //Database
    public String  _stub  = null; //key
    public String  _thumbnail  = null;
    public String  _title = null;


    public DBHistoryEntry(String tableName)
    {
        super(tableName);
    }

    public DBHistoryEntry()
    {
        super(TABLE_NAME);
    }

    /**
     * _time and the JSON "time" value come from two separate clock reads in milliseconds; the
     * title argument comes before thumb even though the fields are assigned in a different order.
     */
    public DBHistoryEntry(String k, String title, String thumb) {
        super(TABLE_NAME);
        _stub = k;
        _thumbnail = thumb;
        _title = title;
        data_parsed = new JsonObject();
        data_parsed.addProperty("time", (new Date()).getTime());
        _data = XM.gson.toJson(data_parsed);
        _time = (new Date()).getTime();
        init();
    }

    /**
     * Parses only when nothing has been parsed yet; if _data is malformed or is not a JSON object,
     * data_parsed stays null and the exception is dropped.
     */
    public void init() {
        try {
            if (this.enableData && data_parsed == null) {
                data_parsed = XM.gson.fromJson(_data, JsonElement.class)
                                      .getAsJsonObject();
            }
        }catch (Exception ex) {
        }
    }

    public void getFromDB(Cursor cur) {
        _id                  = cur.getInt(0);
        _stub                = cur.getString(1);
        _title               = cur.getString(2);
        _thumbnail           = cur.getString(3);
        _data                = cur.getString(4);
        _time                = cur.getLong(5);
        // Cleared so init() parses the newly read _data rather than keep older parsed data.
        data_parsed = null;
        init();
    }

    /**
     * With data enabled, changes made straight to _data are overwritten here, so extra data has to
     * be edited through data_parsed; id is left out so SQLite assigns it on insert.
     */
    public ContentValues putToDB() {
        ContentValues cv = new ContentValues();
        if (this.enableData) {
            _data = XM.gson.toJson(this.data_parsed);
        }
        cv.put("stub", _stub);
        cv.put("thumbnail", _thumbnail);
        cv.put("title", _title);
        cv.put("data", _data);
        cv.put("time", _time);

        return cv;
    }

    public static void dbTableCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "' (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "stub TEXT," +
                "title TEXT," +
                "thumbnail TEXT, " +
                " data TEXT, time INTEGER)");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + TABLE_NAME + "_time ON " + TABLE_NAME + "(time DESC)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + TABLE_NAME + "_stub ON " + TABLE_NAME + "(stub ASC);");
    }

    /**
     * Any version change drops the table and recreates it empty, so every stored history row is
     * lost on upgrade; the indexes go with the dropped table and are rebuilt by dbTableCreate.
     */
    public static void dbTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        dbTableCreate(db);
    }

    @Override
    public boolean insertOrUpdate() {
        // Updates the row with this stub if there is one; otherwise inserts a new row and sets _id
        // to its row id.
        return super.insertOrUpdate("stub = ?", new String[]{_stub});
    }
    @Override
    public boolean isExisted(String k) {
        return super.isExisted("stub = ?", new String[]{"" + k});
    }

    /**
     * Returns true when the stub was absent and got inserted, and false when an existing row was
     * removed or an error occurred.
     */
    @Override
    public boolean insertOrDelete() {
        return super.insertOrDelete("stub = ?", new String[]{_stub});
    }
}
