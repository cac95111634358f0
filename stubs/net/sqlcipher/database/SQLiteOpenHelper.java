// Stand-in for SQLCipher for Android: hands SQL to android.database.sqlite and applies no keys.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

/**
 * Opens and caches one connection, running onCreate or onUpgrade in a transaction when the stored
 * version differs.
 */
public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    /**
     * Unlike the library class, a version below 1 is not rejected here.
     */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file.getPath(), password, null);
        try {
            int oldVersion = db.db.getVersion();
            if (oldVersion != version) {
                db.db.beginTransaction();
                try {
                    if (oldVersion == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, oldVersion, version);
                    }
                    db.db.setVersion(version);
                    db.db.setTransactionSuccessful();
                } finally {
                    db.db.endTransaction();
                }
            }
        } catch (android.database.SQLException e) {
            db.close();
            throw SQLiteDatabase.convert(e);
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        database = db;
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
