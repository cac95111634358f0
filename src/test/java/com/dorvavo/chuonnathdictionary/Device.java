/*
 * Prepares each Robolectric run the way a phone presents it: fresh external storage whose app
 * files folder is FILES, a switchable network state, the local server from the stubs folder, and
 * the dictionary installed as the download screen installs it. Tests call fresh first, then
 * network, startServer or installDictionary as they need. idleUntil drives the main looper for
 * work that finishes later.
 */
package com.dorvavo.chuonnathdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dorvavo.chuonnathdictionary.Util.Unzipper;
import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/** The device's part of a run: storage laid out as on a phone, the network, the stand-in server. */
public final class Device {
    /**
     * Taken from the stubs.dir system property, or target/stubs when it is not set, and resolved
     * against the working directory of the run.
     */
    public static final File STUBS = new File(System.getProperty("stubs.dir", "target/stubs")).getAbsoluteFile();
    public static final File SDCARD = new File("target/device/sdcard").getAbsoluteFile();
    public static final File FILES = new File(SDCARD, "Android/data/com.dorvavo.chuonnathdictionary/files");
    //Robolectric answers getExternalFilesDir("") with <public dir>/Android/data/<package>: a link makes it FILES
    private static final File PUBLIC = new File("target/device/public").getAbsoluteFile();
    /**
     * Shared by all tests in the JVM: once the server answers, later calls reuse it.
     */
    private static Process server;

    private Device() {
    }

    /** A fresh phone: empty external storage where getExternalFilesDir("") is under the sdcard, statics reset. */
    public static Context fresh() throws Exception {
        deleteTree(SDCARD);
        deleteTree(PUBLIC);
        // The link below points at FILES, so the folder must exist before it is linked and before
        // the app writes into it.
        FILES.mkdirs();
        File link = new File(PUBLIC, "Android/data/com.dorvavo.chuonnathdictionary");
        link.getParentFile().mkdirs();
        Files.createSymbolicLink(link.toPath(), FILES.toPath());
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(PUBLIC.toPath());
        // Reset so each test starts from the same values: database version 1, the default download
        // URL, an empty search term and the one-pane flag.
        DatabaseHelper.databaseVersion = 1;
        DatabaseHelper.localhostUrl = "http://Localhost";
        com.dorvavo.chuonnathdictionary.fragments.SearchFragment.searchQuery = "";
        com.dorvavo.chuonnathdictionary.Activities.MainActivity.isTwoPane = false;
        return RuntimeEnvironment.getApplication();
    }

    public static void network(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how no connection appears to the app; the connected Wi-Fi info
        // makes the app see a connection.
        NetworkInfo info = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Starts stubs/server.py outside the sandbox unless one already answers on 127.0.0.1:443. */
    public static synchronized void startServer() throws Exception {
        if (answers())
            return;
        server = new ProcessBuilder("python3", "stubs/server.py", STUBS.getPath()).inheritIO().start();
        // The hook stops the Python process when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        // Polls every 200 ms for up to a minute, and throws as soon as the process has exited
        // instead of waiting out the full minute.
        long end = System.currentTimeMillis() + 60000;
        while (!answers()) {
            if (!server.isAlive() || System.currentTimeMillis() > end)
                throw new IllegalStateException("stand-in server did not start");
            Thread.sleep(200);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            // A connection alone is not enough: the truststore file in STUBS must also exist. A
            // refusal, or no connection within 500 ms, counts as not answering.
            return new File(STUBS, "truststore.jks").exists();
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds, at most ms milliseconds. */
    public static boolean idleUntil(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so the looper is idled and the condition checked once even when ms is zero
        // or negative.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Installs the sample dictionary as DownloadDatabaseActivity does once its download is complete. */
    public static void installDictionary(Context context) throws Exception {
        startServer();
        File zip = new File(FILES, DatabaseHelper.databaseName + ".zip");
        Files.copy(new File(STUBS, "data.sqlite.zip").toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        new Unzipper(context, zip).unzip();
        zip.delete();
        // Renamed before conversion, because convertToEncrypted reads the unencrypted name and
        // writes the encrypted database under databaseName.
        new File(FILES, DatabaseHelper.databaseName).renameTo(new File(FILES, DatabaseHelper.unencryptedDatabaseName));
        DatabaseHelper.convertToEncrypted(context, Unzipper.outputDir + DatabaseHelper.unencryptedDatabaseName,
                Unzipper.outputDir + DatabaseHelper.databaseName, "YOUR_DATABASE_PASSWORD",
                Unzipper.outputDir + DatabaseHelper.unencryptedDatabaseName);
        // Both flags are set, so MainActivity starts normally instead of going to the download
        // screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isDownloaded", true).apply();
        context.getSharedPreferences("MYPREFERENCE", 0).edit().putBoolean("isEncrypted", true).apply();
    }

    private static void deleteTree(File file) {
        // A symbolic link is deleted as a link without listing through it, so clearing PUBLIC
        // removes the link but leaves what FILES holds.
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }
}
