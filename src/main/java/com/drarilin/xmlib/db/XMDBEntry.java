/*
 * Base class for an object that mirrors one row of an SQLite table, holding its table name, a
 * database index, the row id, a creation time and JSON data text alongside a parsed JsonObject
 * view. Each generic operation (insert, update, existence check, upsert, toggle, delete and the
 * lookups) builds SQL around the table name and goes through getFromDB and putToDB, so a subclass
 * with extra columns only overrides those two mappings plus its key-based overrides. Typed getters
 * read from data_parsed and return null rather than throw. The static table hooks here are empty
 * placeholders that subclasses replace with their own static versions.
 */
package com.drarilin.xmlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarilin.xmlib.XM;

import java.util.Date;

public class XMDBEntry {
    public static final String TABLE_NAME = "table";
    public static final int DB_ID = 0;
    /**
     * Every SQL statement here concatenates this name directly, so it must be a valid table
     * identifier.
     */
    public String table = TABLE_NAME; //name of the table
    public int db_id = DB_ID; //index of database
    //Database
    public long    _id         = 0;  //id
    /**
     * Set from Date.getTime(), so the value is in milliseconds since the epoch.
     */
    public long    _time       = 0;  //create timestamp
    /**
     * Starts as an empty JSON object, so init() on a fresh entry gives an empty data_parsed rather
     * than null.
     */
    public String  _data       = "{}"; //addition data
    /**
     * When false, putToDB writes _data as it is and init() does no parsing.
     */
    protected boolean enableData = true;

    //parsing
    public JsonObject   data_parsed = null;

    public XMDBEntry() {
    }

    /**
     * Leaves table at the default "table", so database calls on such an entry use that name unless
     * table is set afterwards.
     */
    public XMDBEntry(int id) {
        _id = id;
        _time = (new Date()).getTime();
    }

    /**
     * getFromDB is overridable, so a subclass's column mapping runs here through dynamic dispatch.
     */
    public XMDBEntry(Cursor cur) {
        this.getFromDB(cur);
    }

    public XMDBEntry(String tableName)
    {
        table = tableName;
    }

    public XMDBEntry(String tableName, int dbIndex)
    {
        table = tableName;
        db_id = dbIndex;
    }

    /**
     * Unlike the subclasses, this re-parses every time data is enabled; on failure the exception
     * is printed and data_parsed keeps its previous value, e.g. _data "[1]" makes getAsJsonObject
     * throw.
     */
    public void init() {
        try {
            if (this.enableData) {
                data_parsed = XM.gson.fromJson(_data, JsonElement.class)
                                      .getAsJsonObject();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return XM.db(db_id)
                 .getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return XM.db(db_id)
                 .getReadableDatabase();
    }


    //methods for reading and writing rows
    public void getFromDB(Cursor cur) {
        // Base layout is column 0 id, 1 time, 2 data; subclasses with other columns must override
        // this.
        _id                  = cur.getInt(0);
        _time                = cur.getLong(1);
        _data                = cur.getString(2);
        init();
    }

    public ContentValues putToDB() {
        ContentValues cv = new ContentValues();
        if (this.enableData) {
            // data_parsed is the source of truth when enabled, so anything written only to _data
            // is replaced on every save.
            _data = XM.gson.toJson(this.data_parsed);
        }
        cv.put("time", _time);
        cv.put("data", _data);

        return cv;
    }

    /*******ACCESSOR ****************/
    public JsonElement getData(String key) {
        JsonElement obj = null;
        try {
            obj = data_parsed.get(key);
        }catch (Exception ex) {

        }
        return obj;
    }

    /**
     * Null for a missing key or a value that cannot be read as a string; a number 5 gives "5",
     * while a nested object throws inside Gson and yields null.
     */
    public String getS(String key) {
        String obj = null;
        try {
            obj = data_parsed.get(key).getAsString();
        }catch (Exception ex) {

        }
        return obj;
    }

    /**
     * A JSON string "12" converts to 12, but "abc" throws NumberFormatException inside the try and
     * yields null.
     */
    public Integer getI(String key) {
        Integer obj = null;
        try {
            obj = data_parsed.get(key).getAsInt();
        }catch (Exception ex) {

        }
        return obj;
    }

    public Long getL(String key) {
        Long obj = null;
        try {
            obj = data_parsed.get(key).getAsLong();
        }catch (Exception ex) {

        }
        return obj;
    }

    public Boolean getB(String key) {
        Boolean obj = null;
        try {
            obj = data_parsed.get(key).getAsBoolean();
        }catch (Exception ex) {

        }
        return obj;
    }

    /*******Database Manipulation ****************/
    public static void dbTableCreate(SQLiteDatabase db) {}
    public static void dbTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public boolean insert() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = this.putToDB();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value becomes
        // _id directly.
        _id = db.insert(table, null, cv);
        return _id != -1;
    }
    public boolean update() {
        // 0 means the entry has never been stored and -1 means a failed insert, so neither can
        // point at a row; a matched count of zero still returns true below.
        if (_id == 0 || _id == -1) {
            return false;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = this.putToDB();
        db.update(table, cv, "id = ?", new String[]{""+ _id});
        return true;
    }

    public boolean isExisted(String k) {
        return isExisted("id = ?", new String[]{"" +k});
    }

    /**
     * The where clause is concatenated into the SQL and whereArg fills its ? placeholders; a query
     * that throws, for example because the table is missing, counts as not existing.
     */
    public boolean isExisted(String whereClause, String[] whereArg) {
        String selectQuery = "SELECT  * FROM " + table
                + " WHERE " + whereClause;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(selectQuery,  whereArg);
        }catch (Exception ex) {
            return false;
        }
        int count = cur.getCount();
        cur.close();

        return count > 0;
    }

    public boolean insertOrUpdate() {
        return insertOrUpdate("id = ?", new String[]{""+ _id});
    }

    /**
     * Does a count query and then a separate write, so _id changes only on the insert path; on
     * update it keeps whatever it was.
     */
    public boolean insertOrUpdate(String whereClause, String[] whereArg) {
        String selectQuery = "SELECT  * FROM " + table
                + " WHERE " + whereClause;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(selectQuery,  whereArg);
        }catch (Exception ex) {
            return false;
        }
        int count = cur.getCount();
        cur.close();

        ContentValues cv = this.putToDB();
        try {
            if (count == 0) {
                _id = db.insert(table, null, cv);
                // A failed insert leaves _id at -1, which update() will later refuse.
                if (_id == -1) {
                    return false;
                }
            } else {
                db.update(table, cv, whereClause, whereArg);
            }
        }catch (Exception ex) {
            return false;
        }

        return true;
    }
    public boolean insertOrDelete() {
        return insertOrDelete("id = ?", new String[]{""+ _id});
    }

    /**
     * Toggle: with zero matches it inserts and returns true; otherwise it deletes every matching
     * row and returns false.
     */
    public boolean insertOrDelete(String whereClause, String[] whereArg) {
        String selectQuery = "SELECT  * FROM " + table
                + " WHERE " + whereClause;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(selectQuery,  whereArg);
        }catch (Exception ex) {
            return false;
        }
        int count = cur.getCount();
        cur.close();

        ContentValues cv = this.putToDB();
        try {
            if (count == 0) {
                db.insert(table, null, cv);
            } else {
                db.delete(table, whereClause, whereArg);
            }

            return count == 0;
        }catch (Exception ex) {
            return false;
        }
    }

    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table, "id = ?", new String[]{"" + _id});
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // An empty where clause produces no WHERE, so every row of the table is removed.
        db.delete(table, "", null);
    }

    /**
     * Loads the first matching row into this object; if there is none, every field keeps its
     * current value.
     */
    public void getById(long id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT  * FROM " + table + " WHERE id = ? ", new String[]{id + ""});
        }catch (Exception ex) {
            return;
        }
        if (cur.moveToFirst()) {
            this.getFromDB(cur);
        }
        cur.close();
    }

    public void getByWhere(String where) {
        where = where == null ? "1" : where  ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT  * FROM " + table + " WHERE " + where, new String[0]);
        }catch (Exception ex) {
            return;
        }
        if (cur.moveToFirst()) {
            this.getFromDB(cur);
        }
        cur.close();
    }

    public void getByWhere(String where, String[] pars) {
        where = where == null ? "1" : where  ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT  * FROM " + table + " WHERE " + where, pars );
        }catch (Exception ex) {
            return;
        }

        if (cur.moveToFirst()) {
            this.getFromDB(cur);
        }
        cur.close();
    }

    /**
     * First counts the matching rows, then fetches the one at offset XM.rand(count); returns true
     * only when a row is found there and loaded, e.g. a count of 0 finds none and returns false.
     */
    public boolean getByRandom(String where) {
        int count = 0;
        where = where == null ? "1" : where  ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur        = null;
        try {
            cur = db.rawQuery("SELECT count(*) FROM " + table + " WHERE ( " + where + " ) ", new String[0]);
            cur.moveToFirst();
            count = cur.getInt(0);
            cur.close();

            cur = db.rawQuery("SELECT * FROM " + table + " WHERE ( " + where + " ) LIMIT 1 OFFSET " + XM.rand(count), new String[0]);
        } catch (Exception ex) {
            return false;
        }
        if (cur.moveToFirst()) {
            this.getFromDB(cur);
            cur.close();
            return true;
        }
        cur.close();
        return false;
    }
}
