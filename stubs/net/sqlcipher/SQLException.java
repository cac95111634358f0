// Stand-in for SQLCipher for Android: hands SQL to android.database.sqlite and applies no keys.
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
