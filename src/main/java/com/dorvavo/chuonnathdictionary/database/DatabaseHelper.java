/*
 * Manages the app's SQLCipher dictionary database, whose tables come from a prepared file rather
 * than from onCreate. Construction runs initialize(). That method deletes the installed database
 * when the version stored in shared preferences is older than databaseVersion. If no database is
 * then left, it imports data.sqlite from the external files folder, where Unzipper extracts
 * archives, and records the version. createDatabase, checkDatabase and copyDatabase form a
 * separate path that installs the copy bundled in assets. convertToEncrypted turns a plain SQLite
 * file into an encrypted one.
 */
package com.dorvavo.chuonnathdictionary.database;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvavo.chuonnathdictionary.Util.FileCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private Context context;
    private static final String logTag = "a";
    public static String databasesDir = "/databases/";
    public static String localhostUrl = "http://Localhost";

    /**
     * Compared in initialize() with the "database_version" preference. Raising it makes the next
     * construction delete the installed database and import it again.
     */
    public static int databaseVersion= 1;

    public static String externalDbDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.dorvavo.chuonnathdictionary/files";

    public static String databaseName="data.sqlite";
    public static String unencryptedDatabaseName="dataUnencrypted.sqlite";

    public DatabaseHelper(Context context){
        super(context, databaseName, null, databaseVersion);
        this.context = context;

        initialize();
    }

    /**
     * Exports a plain SQLite database into a new SQLCipher file keyed by password. The existence
     * check and the final delete use startingfile's database path, while the export reads from
     * fullPath, so both must name the same file. Any existing endingfile is deleted first so the
     * ATTACH creates a fresh file. On failure the exception is rethrown and the plain file is
     * kept.
     */
    public static void convertToEncrypted(Context context,String startingfile,String endingfile,String password,String fullPath) throws FileNotFoundException {
        Log.i(logTag, "ConvertNormalToSQLCipheredDB: PARAMETERS: STARTINGFILE: " + startingfile + " , ENDINGFILE: " + endingfile + " , FILEPATH: " + fullPath);
        File dbUnencrypted = context.getDatabasePath(startingfile);
        if(!dbUnencrypted.exists()){
            Log.i(logTag, "ConvertNormalToSQLCipheredDB: starting file not found(" + startingfile + ")");
            throw new FileNotFoundException(startingfile);
        }
        File dbEncrypted = context.getDatabasePath(endingfile);
        dbEncrypted.delete();
        SQLiteDatabase.loadLibs(context);
        SQLiteDatabase db = null;
        try {
            // Opening with an empty key treats fullPath as an unencrypted database.
            db = SQLiteDatabase.openOrCreateDatabase(fullPath, "", null);
            Log.i(logTag, "ConvertNormalToSQLCipheredDB: try to open or create database into " + fullPath);

            db.rawExecSQL("ATTACH DATABASE '" + dbEncrypted.getAbsolutePath() + "' AS encrypted KEY '" + password + "'");

            // sqlcipher_export copies the schema and rows of main into the attached encrypted
            // database.
            db.rawExecSQL("select sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted");
            db.rawExecSQL("PRAGMA kdf_iter = 1000");
            db.close();

            Log.i(logTag, "ConvertNormalToSQLCipheredDB: encrypt success");
        }catch (Exception e){
            e.printStackTrace();
            Log.i(logTag, "ConvertNormalToSQLCipheredDB: encrypt failed");
            throw e;
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
        dbUnencrypted.delete();
    }

    /**
     * Returns true only when the database file opens read-write with the password. Any
     * SQLiteException while opening, such as for a missing file, yields false.
     */
    public boolean checkDatabase() {
        Log.i(logTag,"checkDataBase: CHECKING DATABASES");
        SQLiteDatabase checkDB = null;
        try {
            String tempDatabasePath = context.getDatabasePath(databaseName).getPath();
            checkDB = SQLiteDatabase.openDatabase(tempDatabasePath, "DATABASE_PASSWORD", null, SQLiteDatabase.OPEN_READWRITE);
            Log.i(logTag,"checkDataBase: find database in" + tempDatabasePath + "tempDB Exist at" + checkDB.getPath());
        } catch (SQLiteException e) {
            Log.i(logTag, "checkDataBase: can't find database");
            Log.e("devlog - check", e.getMessage());
        }

        if (checkDB != null) {

            checkDB.close();
        }

        return checkDB != null ? true : false;
    }
       public void createDatabase() {
        if(!checkDatabase()) {
            // Opening through the helper first creates the database file at the helper's path, so
            // the copy below has a file to overwrite. The helper is closed afterwards even if
            // copying fails.
            this.getReadableDatabase("DATABASE_PASSWORD");

            try {
                copyDatabase();
            } finally {
                this.close();
            }
        }

    }

    /**
     * Streams the bundled asset of the same name over the database file in 1 KB chunks. Any
     * failure, including a missing asset, is only logged.
     */
    public void copyDatabase() {
        Log.i(logTag, "copyDataBase: ATEMPT TO COPY DATABASE...");

        String outFileName = context.getDatabasePath(databaseName).getPath();
        try (InputStream myInput = context.getAssets().open(databaseName);
             OutputStream myOutput = new FileOutputStream(outFileName)) {

            context.getFilesDir().getAbsolutePath();
            Log.i(logTag, "copyDataBase: DB_PATH WHEN COPYING DATABASE");
            Log.i(logTag, "copyDataBase: outputing destination: " + outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            Log.i(logTag, "copyDataBase: complete");

        } catch (Exception e) {
            Log.e("devlog - copyDatabase", e.getMessage());
            Log.i(logTag, "copyDataBase: did not complete");
        }
    }

    public boolean databaseExists() {
        File db = context.getDatabasePath(databaseName);
        return db.exists();
    }

    /**
     * Copies an external data.sqlite into the app's databases folder, then deletes the external
     * copy. Returns false and changes nothing when no external file exists. The helper is closed
     * first so no open connection holds the file while it is overwritten.
     */
    public boolean importDatabase() throws IOException {

        String earlierPath = context.getFilesDir().getPath();
        // Removes the last path segment from the files directory. For example, "/x/app/files"
        // becomes "/x/app/", so appending databasesDir gives "/x/app//databases/".
        earlierPath = earlierPath.replace(earlierPath.substring(earlierPath.lastIndexOf("/") + 1),"");

        close();
        File newDb = new File(externalDbDir + "/" + databaseName);
        File oldDb = new File(earlierPath + databasesDir + databaseName);
        Log.i(logTag,"importDatabase: oldDb path: " + oldDb.getAbsolutePath());
        Log.i(logTag,"importDatabase: File old is EXIST: " + oldDb.exists() );
        Log.i(logTag, "importDatabase: parsedpath = " + oldDb.getAbsolutePath());
        Log.i(logTag, "importDatabase: newDB to write into " + newDb.getPath() + " and is " + newDb.exists());
        Log.i(logTag, "importDatabase: oldDB to write into" + oldDb.getPath() + " and is " + oldDb.exists());
        Log.i(logTag, "importDatabase: by databasepath method = " + context.getDatabasePath(databaseName).toString());
        if (newDb.exists()) {
            Log.i(logTag, "newDb is exist " + newDb.exists());
            Log.i(logTag, "oldDb is exist " + oldDb.exists());
            FileCopier.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
            // Open and close the copied database through the helper.
            getWritableDatabase("DATABASE_PASSWORD").close();
            newDb.delete();
            Log.i(logTag, "importDatabase: File old is EXIST after COPY: " + oldDb.exists() );
            // Notifies the media scanner about the external path that was just deleted.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newDb)));
            return true;
        } else {
            Log.i(logTag,"newDb do not exist");
        }
        return false;
    }

    /**
     * Example: on first run the stored version defaults to 0, so with databaseVersion 1 any
     * existing database file is deleted. The import then stores 1, and later runs keep the file.
     * If no external file is found, no version is stored and the check repeats on the next
     * construction.
     */
    public void initialize() {
        if (databaseExists()) {
            SharedPreferences dbPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int currentVersion = dbPreferences.getInt("database_version", 0);
            Log.i(logTag,"initialize: COMPARE" + databaseVersion + "  AND " + currentVersion);
            if (databaseVersion > currentVersion) {
                Log.i(logTag,"initialize: USING REMOTE VERSION OF DATABASE");
                File databaseFile = context.getDatabasePath(databaseName);
                Log.i(logTag,"initialize: dbFile path: " +  context.getDatabasePath(databaseName));
                if (!databaseFile.delete()) {
                    Log.i(logTag,"initialize: database remain");
                    Log.w("THis is me", "Unable to update database delete old database");
                }
            }
        }

        // Checked again because the block above may have just deleted the file.
        if (!databaseExists()) {
            try {
                if (importDatabase()) {
                    SharedPreferences dbPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = dbPreferences.edit();
                    editor.putInt("database_version", databaseVersion);
                    editor.apply();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("ImportError","Unable to update database, import database");
                return;
            }
        }
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }

        super.close();
    }

    /**
     * Left empty because the tables arrive with the copied or imported file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + databaseName);
        onCreate(db);
    }
}
