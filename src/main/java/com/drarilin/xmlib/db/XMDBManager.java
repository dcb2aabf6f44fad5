/*
 * An SQLiteOpenHelper subclass that makes sure the database file exists before the framework opens
 * it. When the file is missing, it is seeded from a bundled copy: an asset named after the
 * database plus ".xm", or a raw resource. In replace mode, a newer bundled version also overwrites
 * the file on disk. Settings come from XM constants unless the fuller constructor passes them.
 * Schema work goes through reflection: onCreate and onUpgrade call static dbTableCreate and
 * dbTableUpgrade on each listed entry class, and onUpgrade then runs per-version SQL scripts from
 * assets. Export and import copy the file between the app's databases directory and external
 * storage.
 */
package com.drarilin.xmlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

@SuppressWarnings({"deprecation","unused"})
public class XMDBManager extends SQLiteOpenHelper {

    // Static, so all instances share one path; each init() rewrites it from the context it was
    // given.
    protected static String DB_PATH = "";
    // Field initializers run before each constructor body, so these XM defaults hold unless the
    // full constructor overwrites them; the super() calls read the same constants separately.
    protected int DATABASE_VERSION = XM.constI("DB_VERSION", 1);
    protected String DATABASE_NAME = XM.getS("APP_NAME");
    public int DATABASE_RAW_ID = XM.constI("DB_RAW_ID", 0);
    // May be null when the constant is absent; init() replaces null with an empty array so the
    // hook loops never see null.
    public Class[] dbEntryClasses = (Class[])XM.constO("DB_ENTRY_CLASS");
    protected String databaseName = null;

    // When true, a newer bundled version replaces the whole file, and onUpgrade skips its hooks
    // and scripts.
    protected boolean mUpdateByReplace = XM.constB("DB_UPDATEBYREPLACE", false);
    protected final Context mContext;

    public XMDBManager() {
        super(XMApplication.app, XM.getS("APP_NAME"), null, XM.constI("DB_VERSION", 1));
        databaseName = DATABASE_NAME;
        mContext = XMApplication.app;
        init();
    }

    public XMDBManager(Context context) {
        super(context, XM.getS("APP_NAME"), null, XM.constI("DB_VERSION", 1));
        databaseName = DATABASE_NAME;
        mContext = context;
        init();
    }

    // name is used both as the file name and as the base of the asset name; a rawId other than 0
    // takes the raw resource instead of the asset.
    public XMDBManager(Context context, String name, int version, int rawId, boolean updateByReplace, Class[] entryClasses) {
        super(context, name, null, version);
        DATABASE_NAME = name;
        DATABASE_VERSION = version;
        DATABASE_RAW_ID = rawId;
        dbEntryClasses = entryClasses;
        databaseName = name;
        mUpdateByReplace = updateByReplace;
        mContext = context;
        init();
    }
    // Raw id, entry classes and replace mode stay at their XM-constant defaults here.
    public XMDBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        DATABASE_NAME = name;
        DATABASE_VERSION = version;
        databaseName = name;
        mContext = context;
        init();
    }



    // Runs from every constructor, so the file check and any copy happen before any caller can
    // open the database.
    public void init() {
        if (dbEntryClasses==null) {
            dbEntryClasses = new Class[0];
        }
        // API 17 and later use ApplicationInfo.dataDir; older versions fall back to the fixed
        // /data/data/<package> layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = mContext.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + mContext.getPackageName() + "/databases/";
        }

        createDataBase();
    }

    public void createDataBase() {
        boolean mDataBaseExist = checkDataBase();

        if(!mDataBaseExist) {
            // Opening through the helper creates the databases directory and a file (running
            // onCreate), and closing it lets the copy below overwrite that file.
            this.getReadableDatabase();
            this.close(); //close the database before copying data in
            try
            {
                copyDataBase();
                XM.d("createDatabase database created");
            } catch (IOException mIOException) {
                // A failed first copy becomes an Error, so construction fails instead of leaving
                // an unseeded database.
                throw new Error("ErrorCopyingDataBase");
            }
        } else if (mUpdateByReplace) {
            // Replace mode copies the bundled file over an older database here, while it is
            // still closed.
            SQLiteDatabase old = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
            int oldVersion = old.getVersion();
            old.close();
            // Example: bundled version 3 with version 2 on disk deletes the file and copies again;
            // with version 3 on disk, nothing happens.
            if (oldVersion < DATABASE_VERSION) {
                try {
                    SQLiteDatabase.deleteDatabase(new File(DB_PATH + DATABASE_NAME));
                    copyDataBase();
                } catch (IOException ex) {
                    // Unlike the first-time copy, a failure here is only printed.
                    ex.printStackTrace();
                }
            }
        }
    }

    protected boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DATABASE_NAME);
        return dbFile.exists();
    }

    protected void copyDataBase() throws IOException
    {
        //Open your local db as the input stream
        InputStream mInput = null;
        // The raw id 0 is the marker for using the asset DATABASE_NAME + ".xm" instead of a
        // resource.
        if (DATABASE_RAW_ID == 0) {
            mInput = mContext.getAssets().open(DATABASE_NAME + ".xm");
        } else {
            mInput = mContext.getResources().openRawResource(DATABASE_RAW_ID);
        }
        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;

        //Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);

        //transfer bytes from the input file to the output file
        byte[] mBuffer = new byte[1024];
        int mLength;
        // Copies in 1024-byte chunks until read returns -1 at end of stream; a return of 0 would
        // also end the loop.
        while ((mLength = mInput.read(mBuffer)) > 0)
        {
            mOutput.write(mBuffer, 0, mLength);
        }

        //Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();

    }

    @Override
    public String getDatabaseName() {
        // Returns the name given to the constructor rather than the helper's own stored name.
        return databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase dbo) {
        // Hooks run in array order; a class with no public static dbTableCreate(SQLiteDatabase),
        // or one that cannot be called, is printed and skipped.
        for (int i = 0; i < dbEntryClasses.length; i++) {
            try {
                Method m = dbEntryClasses[i].getMethod("dbTableCreate", new Class[]{SQLiteDatabase.class});
                m.invoke(null, dbo);
            }catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }catch (InvocationTargetException ex) {
                // A failing table hook fails the open, so the database is not used without its
                // tables.
                ex.printStackTrace();
                throw new RuntimeException(ex.getCause());
            }catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Replace mode has already copied the bundled file in createDataBase, before the database
        // was opened, and skips entry hooks and SQL scripts.
        if (mUpdateByReplace && oldVersion < newVersion) { //just update by replacement, and that's it
        } else {
            // Unlike onCreate, any exception thrown by an upgrade hook is only printed, so the
            // remaining classes and scripts still run.
            for (int i = 0; i < dbEntryClasses.length; i++) {
                try {
                    Method m = dbEntryClasses[i].getMethod("dbTableUpgrade", new Class[]{SQLiteDatabase.class, int.class, int.class});
                    m.invoke(null, db, oldVersion, newVersion);
                }catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                }catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                }catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
            //run sql
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                try
                {
                    String originFile = "";
                    // Databases not named after the app use scripts prefixed with their own name,
                    // e.g. "sql/<name>_upgrade_to_v3.sql".
                    if (!DATABASE_NAME.equals(XM.getS("APP_NAME"))) {
                        originFile = DATABASE_NAME + "_";
                    }
                    InputStream mInput = XMApplication.app.getAssets().open("sql/" + originFile + "upgrade_to_v" + i + ".sql");

                    BufferedReader reader = new BufferedReader(new InputStreamReader(mInput));
                    String mLine;
                    while ((mLine = reader.readLine()) != null) {
                        XM.d("SQL = " + mLine);
                        // Each line is executed as its own statement, so a statement cannot span
                        // lines; empty lines and lines starting with "--" after trimming are
                        // skipped.
                        if (!mLine.isEmpty() && !mLine.trim().startsWith("--")) {
                            db.execSQL(mLine);
                        }
                    }
                    reader.close();
                } catch (IOException mIOException)
                {
                    // A missing script raises IOException, which is handed to XM.d, and the loop
                    // moves on to the next version.
                    XM.d(mIOException.getMessage());
                }
            }
        }
    }




    public boolean importFromFile() {
        return importFromFile(this.getDatabaseName());
    }

    public boolean exportToFile() {
        return exportToFile(this.getDatabaseName());
    }

    // Stops at the first failed name, leaving the earlier ones already copied; an empty array
    // returns true.
    public boolean importFromFile(String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (!importFromFile(names[i])) {
                return false;
            }
        }
        return true;
    }

    // Copies the backup file on external storage over the live database file; it returns false
    // when storage is not writable, when the live file is missing, or on any exception.
    public boolean importFromFile(String name) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//" + XM.getS("PACKAGE_NAME") + "//databases//" + name;
                // The backup name is the package name plus the first seven characters of
                // XM.md5(name) plus ".db", so import and export of one name resolve to the same
                // file.
                String backupDBPath = XM.getS("PACKAGE_NAME") + XM.md5(name).substring(0, 7) + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) { //database exist
                    FileInputStream inputStream = new FileInputStream(backupDB);
                    FileOutputStream outputStream = new FileOutputStream(currentDB);

                    FileChannel src = inputStream.getChannel();
                    FileChannel dst = outputStream.getChannel();
                    // FileOutputStream truncates on open, so after copying src.size() bytes from
                    // position 0 the target matches the source exactly.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XM.d(e.toString());
        }
        return false;
    }

    public boolean exportToFile(String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (!exportToFile(names[i])) {
                return false;
            }
        }
        return true;
    }
    // Mirrors importFromFile in the opposite direction, copying the live database file to the
    // backup path on external storage.
    public boolean exportToFile(String name) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//" + XM.getS("PACKAGE_NAME") + "//databases//" + name;
                String backupDBPath = XM.getS("PACKAGE_NAME") + XM.md5(name).substring(0, 7) + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                // Requires the live file to exist; otherwise no backup is written and false is
                // returned.
                if (currentDB.exists()) {
                    FileInputStream inputStream = new FileInputStream(currentDB);
                    FileOutputStream outputStream = new FileOutputStream(backupDB);

                    FileChannel src = inputStream.getChannel();
                    FileChannel dst = outputStream.getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XM.d(e.toString());
        }
        return false;
    }
}
