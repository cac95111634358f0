// Stand-in for SQLCipher for Android: hands SQL to android.database.sqlite and applies no keys.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.SQLException;

/**
 * Wraps a platform database and turns its SQL errors into SQLCipher exception types, rewriting
 * ATTACH with KEY and sqlcipher_export into plain SQL.
 */
public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    // Only the type of the factory argument; factories are not used.
    public interface CursorFactory {
    }

    // ATTACH ... KEY '<password>': group 1 is the ATTACH without its KEY clause.
    private static final Pattern ATTACH_KEY = Pattern.compile(
            "^\\s*(ATTACH\\s.*?)\\s+KEY\\s+'(?:[^']|'')*'\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    // SELECT sqlcipher_export('<schema>'): group 1 is the target schema.
    private static final Pattern EXPORT = Pattern.compile(
            "^\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'((?:[^']|'')*)'\\s*\\)\\s*;?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CREATE_TABLE = Pattern.compile(
            "^\\s*CREATE\\s+TABLE\\s+", Pattern.CASE_INSENSITIVE);

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * This does nothing here, whereas SQLCipher loads its native libraries.
     */
    public static void loadLibs(Context context) {
    }

    /**
     * Both the password and the factory arguments are ignored.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.SQLException e) {
            throw convert(e);
        }
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, null));
        } catch (android.database.SQLException e) {
            throw convert(e);
        }
    }

    public void rawExecSQL(String sql) {
        try {
            Matcher attach = ATTACH_KEY.matcher(sql);
            Matcher export = EXPORT.matcher(sql);
            if (attach.matches()) {
                db.execSQL(attach.group(1));
            } else if (export.matches()) {
                exportTables(export.group(1).replace("''", "'"));
            } else {
                db.execSQL(sql);
            }
        } catch (android.database.SQLException e) {
            throw convert(e);
        }
    }

    public Cursor rawQuery(String sql, String[] args) {
        try {
            return db.rawQuery(sql, args);
        } catch (android.database.SQLException e) {
            throw convert(e);
        }
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw convert(e);
        }
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        db.close();
    }

    // Copies every table of main, its CREATE statement and its rows, into the attached schema.
    private void exportTables(String schema) {
        // Unlike sqlcipher_export, only tables are copied here; indexes, views and triggers are
        // not.
        List<String> names = new ArrayList<>();
        List<String> creates = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name, sql FROM main.sqlite_master WHERE type = 'table'", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name.toLowerCase(Locale.ROOT).startsWith("sqlite_")) {
                    continue;
                }
                names.add(name);
                creates.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }

        String target = quote(schema) + ".";
        db.beginTransaction();
        try {
            for (int i = 0; i < names.size(); i++) {
                // sqlite_master keeps the name right after "CREATE TABLE ", without a schema.
                db.execSQL(CREATE_TABLE.matcher(creates.get(i)).replaceFirst("CREATE TABLE " + Matcher.quoteReplacement(target)));
                db.execSQL("INSERT INTO " + target + quote(names.get(i)) + " SELECT * FROM main." + quote(names.get(i)));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    static SQLException convert(android.database.SQLException e) {
        if (e instanceof android.database.sqlite.SQLiteException) {
            return new SQLiteException(e.getMessage(), e);
        }
        return new SQLException(e.getMessage(), e);
    }
}
