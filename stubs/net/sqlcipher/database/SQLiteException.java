// Stand-in for SQLCipher for Android: hands SQL to android.database.sqlite and applies no keys.
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
