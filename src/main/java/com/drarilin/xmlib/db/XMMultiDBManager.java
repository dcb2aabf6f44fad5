/*
 * Holds two database managers, indexed by DBNAME_DEFAULT and DBNAME_STATIC, and fills them in
 * init. Slot 0 takes XM.db(); slot 1 is built from the constants DB1_VERSION, DB1_RAW_ID,
 * DB1_UPDATEBYREPLACE and DB1_ENTRY_CLASS, with defaults 1, 0 and false, under the APP_NAME string
 * plus "1".
 */
package com.drarilin.xmlib.db;

import android.content.Context;

import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;

public class XMMultiDBManager {

    public final static int DB_SIZE = 2;

    public final static int DBNAME_DEFAULT = 0;
    public final static int DBNAME_STATIC = 1;

    private final XMDBManager[] mDatabaseManager = new XMDBManager[DB_SIZE];

    protected final Context mContext;

    public XMMultiDBManager() {
        mContext = XMApplication.app;
        init();
    }

    public XMMultiDBManager(Context context) {
        mContext = context;
        init();
    }

    protected void init() {
        mDatabaseManager[DBNAME_DEFAULT] = XM.db();
        for (int i = 1; i < DBNAME_STATIC + 1; i++) {
            if (mDatabaseManager[i] == null) {
                mDatabaseManager[i] = new XMDBManager(mContext, XM.getS("APP_NAME") + i,
                        XM.constI("DB" + i + "_VERSION", 1),
                        XM.constI("DB" + i + "_RAW_ID", 0),
                        XM.constB("DB" + i + "_UPDATEBYREPLACE", false),
                        (Class<?>[]) XM.constO("DB" + i + "_ENTRY_CLASS"));
            }
        }
    }

    /**
     * An index outside 0 to DB_SIZE - 1 throws ArrayIndexOutOfBoundsException.
     */
    public XMDBManager get(int index) {
        return mDatabaseManager[index];
    }

}
