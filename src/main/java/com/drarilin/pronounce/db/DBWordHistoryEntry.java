/*
 * Maps one practised word in one language to a row of the word_history table, with the scores in
 * columns and the attempt list as JSON in the data column. A word and language pair identifies the
 * row. The two-argument constructor loads the existing row or starts a blank one, addHistory
 * changes the scores and JSON in memory, and insertOrUpdate or toggleFav writes them back. While
 * in memory the JSON lives in data_parsed, and only putToDB turns it back into the _data string.
 */
package com.drarilin.pronounce.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.db.XMDBEntry;

import java.util.Date;

public class DBWordHistoryEntry extends XMDBEntry {
    public static String TABLE_NAME = "word_history";

    public String _word;
    public String _lang;
    public boolean _is_fav;
    public int _score_best;
    public int _score_last;
    /**
     * Mean of at most the five latest scores in the JSON history, recomputed by each addHistory
     * call.
     */
    public float _score_avg5;

    public DBWordHistoryEntry(String tableName) {
        super(tableName);
        init();
    }

    public DBWordHistoryEntry() {
        super(TABLE_NAME);
        init();
    }

    public DBWordHistoryEntry(String word, String lang) {
        super(TABLE_NAME);

        // Lower-casing makes the lookup and any later save use the same key whatever case the
        // caller passed; a null word or lang throws here.
        word = word.toLowerCase();
        lang = lang.toLowerCase();

        if (isExisted(word, lang))
            getByWhere("word = ? AND lang = ?", new String[]{word, lang});
        else {
            _word = word;
            _lang = lang;
            _score_best = 0;
            _score_last = 0;
            _score_avg5 = 0.0f;
            data_parsed = new JsonObject();
            _data = XM.gson.toJson(data_parsed);
            init();
        }

        // Set on both paths, so a row loaded from the table also carries the current time in
        // memory.
        _time = new Date().getTime();
    }

    @Override
    public void init() {
        try {
            // Parses _data only when no parsed object is held, which is why getFromDB nulls
            // data_parsed first. An exception during parsing is swallowed and leaves data_parsed
            // as it was.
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
        // Assumes the cursor returns id, word, lang, time, is_fav, score_best, score_last,
        // score_avg5 and data in exactly this order.
        _id = cursor.getInt(0);
        _word = cursor.getString(1);
        _lang = cursor.getString(2);
        _time = cursor.getLong(3);
        _is_fav = cursor.getInt(4) != 0;
        _score_best = cursor.getInt(5);
        _score_last = cursor.getInt(6);
        _score_avg5 = cursor.getFloat(7);
        _data = cursor.getString(8);

        data_parsed = null;
        init();
    }

    public boolean toggleFav() {
        _is_fav = !_is_fav;
        // Saves at once, which also refreshes the time, and returns the new favourite state.
        insertOrUpdate();
        return _is_fav;
    }

    @Override
    public ContentValues putToDB() {
        ContentValues cv = new ContentValues();

        // Copies edits made through data_parsed, such as those from addHistory, into the string
        // that reaches the data column.
        if (enableData)
            _data = XM.gson.toJson(data_parsed);

        cv.put("word", _word);
        cv.put("lang", _lang);
        cv.put("time", _time);
        cv.put("is_fav", _is_fav);
        cv.put("score_best", _score_best);
        cv.put("score_last", _score_last);
        cv.put("score_avg5", _score_avg5);
        cv.put("data", _data);

        return cv;
    }

    public static void dbTableCreate(SQLiteDatabase db) {
    }

    public static void dbTableUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Records one attempt in memory only: result_path replaces the previous last_result, and
     * nothing is stored until insertOrUpdate is called.
     */
    public void addHistory(int score, String result_path) {
        data_parsed.addProperty("last_result", result_path);

        if (!data_parsed.has("history")) {
            data_parsed.add("history", new JsonArray());
        }

        JsonObject h = new JsonObject();

        h.addProperty("time", new Date().getTime());
        h.addProperty("score", score);

        JsonArray a = data_parsed.get("history").getAsJsonArray();
        a.add(h);

        /**
         * best ?
         */
        if (_score_best < score)
            _score_best = score;

        /**
         * last
         */
        _score_last = score;

        /**
         * Calculate Last 5 avg
         */
        int total = 0;
        int init = 0;
        int count = 5;
        // With 7 history entries, init is 2 and indexes 2 to 6 are averaged; with 3 entries, init
        // is 0 and all three are used. avg_count is never zero because an entry was just appended.
        int avg_count = a.size() > count ? count : a.size();
        init = a.size() > count ? a.size() - count : 0;
        for (int i = init; i < init + avg_count; ++i) {
            total += a.get(i).getAsJsonObject().get("score").getAsInt();
        }

        _score_avg5 = total * 1.0f / avg_count;
    }

    @Override
    public boolean insertOrUpdate() {
        // Every save stamps the current time, and the row is matched by word and lang rather than
        // by id.
        _time = new Date().getTime();
        return insertOrUpdate("word = ? AND lang = ?", new String[]{_word, _lang});
    }

    public boolean isExisted(String word, String lang) {
        return isExisted("word = ? AND lang = ?", new String[]{word, lang});
    }

    @Override
    public boolean insertOrDelete() {
        return insertOrDelete("word = ? AND lang = ?", new String[]{_word, _lang});
    }

}
