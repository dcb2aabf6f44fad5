/*
 * Static helpers that run SQLite reads, updates and deletes for an entry class chosen at run time.
 * Each call reads the class's public static TABLE_NAME and DB_ID fields by reflection, passes the
 * id to XM.db to get a database, then builds SQL around the table name. Row-returning methods
 * create one entry per row with the class's no-argument constructor and let getFromDB fill it from
 * the cursor's current row. Most failures are printed and turned into null, 0 or an empty or
 * partial result instead of being thrown.
 */
package com.drarilin.xmlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarilin.xmlib.XM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XMDBUtil {
    /**
     * Reads the static TABLE_NAME field of the entry class.
     *
     * @param entryClass
     * @return
     */
    protected static String getTable(Class<?> entryClass) {
        // getField only finds public fields, and get(null) works because the field is static; a
        // missing or non-String field is printed and leaves the result null.
        String table = null;
        try {
            Field tableNameField = entryClass.getField("TABLE_NAME");
            table = (String) tableNameField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return table;
    }

    /**
     * Reads the static DB_ID field of the entry class.
     *
     * @param entryClass
     * @return
     */
    protected static int getDBId(Class<?> entryClass) {
        // The field must hold an int or Integer for the cast to succeed; any failure falls back to
        // 0, so such classes use database id 0.
        int v = 0;
        try {
            Field dbIdField = entryClass.getField("DB_ID");
            v = (Integer) dbIdField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public static SQLiteDatabase getWritableDatabase(Class<?> entryClass) {
        return XM.db(getDBId(entryClass)).getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDatabase(Class<?> entryClass) {
        return XM.db(getDBId(entryClass)).getReadableDatabase();
    }

    /**
     * whereArgs fill the ? marks in whereClause; the changed-row count is not returned and errors
     * are only printed.
     */
    public static void update(Class<?> entryClass, String whereClause, String[] whereArgs, ContentValues cv) {
        SQLiteDatabase _db = getWritableDatabase(entryClass);
        String table = getTable(entryClass);
        try {
            _db.update(table, cv, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static XMDBEntry get1(Class<?> entryClass, String selection, String[] selectionArgs) {
        XMDBEntry eleFound = null;
        SQLiteDatabase _db = getReadableDatabase(entryClass);
        String table = getTable(entryClass);
        Cursor cursor = null;
        try {
            // selection is placed after WHERE as raw SQL, so it must be a non-empty condition,
            // e.g. "id = ?" with selectionArgs {"7"}.
            String selectQuery = "SELECT  * FROM " + table + " WHERE " + selection;
            cursor = _db.rawQuery(selectQuery, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return eleFound;
        }
        try {
            // Only the first row becomes an entry; with no rows, or if creating or filling it
            // fails, the result is null.
            if (cursor.moveToFirst()) {
                try {
                    // entryClass must be an XMDBEntry with an accessible no-argument constructor,
                    // otherwise no entry is produced.
                    eleFound = (XMDBEntry) entryClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                    return eleFound;
                }

                eleFound.getFromDB(cursor);
                cursor.close();
                return eleFound;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
        }
        return null;
    }

    public static List<XMDBEntry> get(Class<?> entryClass, String selection, String[] selectionArgs) {
        List<XMDBEntry> array = new ArrayList<XMDBEntry>();

        String table = getTable(entryClass);
        SQLiteDatabase _db = getReadableDatabase(entryClass);

        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + table + " WHERE " + selection;
            cursor = _db.rawQuery(selectQuery, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return array;
        }

        try {
            if (cursor.moveToFirst()) {
                // Entries keep cursor order; if an instance cannot be created partway, the entries
                // collected so far are returned.
                do {
                    XMDBEntry entry = null;
                    try {
                        entry = (XMDBEntry) entryClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        return array;
                    }

                    entry.getFromDB(cursor);
                    array.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            return array;
        }
        return array;
    }

    public static int count(Class<?> entryClass, String filter, String[] values) {
        int count = 0;
        SQLiteDatabase _db = getReadableDatabase(entryClass);
        // The count comes from loading every matching row and asking the cursor for its size; it
        // is 0 when the query fails.
        String sql = "SELECT  * FROM " + getTable(entryClass) + " WHERE " + filter;
        try {
            Cursor cursor = _db.rawQuery(sql, values);
            count = cursor.getCount();
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    public static List<XMDBEntry> getAll(Class<?> entryClass, Integer limit) {
        List<XMDBEntry> array = new ArrayList<XMDBEntry>();
        Cursor cursor = null;
        String selectQuery = "SELECT  * FROM " + getTable(entryClass);
        // A null or non-positive limit adds no LIMIT clause; limit 5 gives "SELECT  * FROM table
        // LIMIT 5".
        if (limit != null && limit > 0) {
            selectQuery += " LIMIT " + limit;
        }
        SQLiteDatabase _db = getReadableDatabase(entryClass);
        try {
            cursor = _db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            return array;
        }

        // Only query creation and instantiation are wrapped here, so errors from moving the cursor
        // or from getFromDB reach the caller.
        if (cursor.moveToFirst()) {
            do {
                XMDBEntry entry = null;
                try {
                    entry = (XMDBEntry) entryClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor.close();
                    return array;
                }
                entry.getFromDB(cursor);
                array.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return array;
    }

    public static int delete(Class<?> entryClass, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getWritableDatabase(entryClass);
        // Deletes are not wrapped in try blocks, so database errors reach the caller; the handle
        // is closed after each delete.
        int count = db.delete(getTable(entryClass), selection, selectionArgs);
        db.close();
        return count;
    }

    public static boolean deleteById(Class<?> entryClass, long id) {
        SQLiteDatabase db = getWritableDatabase(entryClass);
        // The id is bound as its decimal string against a column named id; true means at least one
        // row was removed.
        int count = db.delete(getTable(entryClass), "id = ?",
                new String[]{"" + id});
        db.close();
        return count > 0;
    }

    public static int deleteAll(Class<?> entryClass) {
        String table = getTable(entryClass);
        SQLiteDatabase db = getWritableDatabase(entryClass);
        // An empty where clause leaves out the WHERE part, so every row of the table is removed.
        int count = db.delete(table, "", null);
        db.close();
        return count;
    }

    public static ArrayList<Float> sum(Class<?> entryClass, String property, String selection,
                                       String[] selectionArgs) {
        SQLiteDatabase _db = getReadableDatabase(entryClass);
        String table = getTable(entryClass);
        ArrayList<Float> array = new ArrayList<Float>();
        try {
            // property goes inside SUM as raw SQL; without GROUP BY the aggregate yields one row,
            // so the list normally holds one value, or none if the query fails.
            String selectQuery = "SELECT  SUM(" + property + ") FROM " + table + " WHERE " + selection;
            Cursor cursor = _db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        array.add(cursor.getFloat(0));
                    } catch (Exception e) {
                        // Reached when reading a float throws; the value is read as an int and
                        // widened, e.g. 3 becomes 3.0f.
                        array.add(cursor.getInt(0) * 1.0f);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    public static Cursor query(Class<?> entryClass, String columns, String selection, String[] selectionArgs) {
        SQLiteDatabase _db = getReadableDatabase(entryClass);
        String table = getTable(entryClass);
        Cursor cursor = null;
        try {
            // columns is a raw SQL column list such as "id, name".
            String selectQuery = "SELECT  " + columns + " FROM " + table + " WHERE " + selection;
            cursor = _db.rawQuery(selectQuery, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A returned cursor already sits on its first row and must be closed by the caller; null
        // means the query failed or matched nothing.
        if (cursor.moveToFirst() == false) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }
}
