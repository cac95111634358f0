/*
 * Drives the first start. With no dictionary, MainActivity hands over to the download screen. The
 * download screen is then run with the network on, with it off, or against a page that is not an
 * archive. Each test begins on a fresh device, and the long waits use Device.idleUntil so
 * background work and main-loop posts can finish.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorvavo.chuonnathdictionary.Activities.DownloadDatabaseActivity;
import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.Util.Unzipper;
import com.dorvavo.chuonnathdictionary.dao.LexicalEntry;
import com.dorvavo.chuonnathdictionary.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Device.fresh();
    }

    private ActivityController<DownloadDatabaseActivity> startDownloadScreen() {
        Intent intent = new Intent(context, DownloadDatabaseActivity.class).putExtra("Title", "");
        // setup takes the activity through create, start and resume, with the same Title extra
        // MainActivity sends.
        return Robolectric.buildActivity(DownloadDatabaseActivity.class, intent).setup();
    }

    @Test
    public void freshStartOpensDownloadScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadDatabaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("Title"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadInstallsDictionaryAndOpensMain() throws Exception {
        Device.startServer();
        Device.network(true);
        final DownloadDatabaseActivity activity = startDownloadScreen().get();
        // Waits up to a minute until the screen either starts another activity or finishes. After
        // that, both flags and a first search page of 15 words must be present.
        assertTrue(Device.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing(), 60000));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isDownloaded", false));
        assertTrue(context.getSharedPreferences("MYPREFERENCE", 0).getBoolean("isEncrypted", false));
        assertEquals(15, LexicalEntry.searchPage(context, "ក", "ក", null, new com.dorvavo.chuonnathdictionary.database.DatabaseHelper(context).getWritableDatabase(""), 1).size());
    }

    @Test
    public void downloadWithoutTheDictionaryShowsRetry() throws Exception {
        //a page where the archive should be, as a server under maintenance answers
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html>maintenance</html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        // Points the download at this server for this test only; Device.fresh puts the default URL
        // back for the next test.
        DatabaseHelper.localhostUrl = "http://localhost:" + page.getAddress().getPort() + "/data.sqlite.zip";
        Device.network(true);
        DownloadDatabaseActivity activity = startDownloadScreen().get();
        View retry = activity.findViewById(R.id.retry_btn);
        // Stops waiting when the retry button shows or the activity finishes. The test then
        // requires that the activity did not finish and that isDownloaded stayed false.
        assertTrue(Device.idleUntil(() -> retry.getVisibility() == View.VISIBLE || activity.isFinishing(), 60000));
        page.stop(0);
        assertFalse(activity.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isDownloaded", false));
    }

    @Test
    public void unzipMakesTheMissingFilesFolder() throws Exception {
        Device.startServer();
        // fresh leaves FILES empty, so delete removes the folder and unzip has to create it again.
        Device.FILES.delete();
        new Unzipper(context, new File(Device.STUBS, "data.sqlite.zip")).unzip();
        assertTrue(new File(Device.FILES, DatabaseHelper.databaseName).exists());
    }

    @Test
    public void noNetworkShowsRetryWhichAsksAgain() throws Exception {
        Device.startServer();
        Device.network(false);
        final DownloadDatabaseActivity activity = startDownloadScreen().get();
        View retry = activity.findViewById(R.id.retry_btn);
        // Without a network, the retry button and the warning show right after setup, with no
        // waiting.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(context.getString(R.string.no_internet_warning), ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());

        Device.network(true);
        retry.performClick();
        // The click hides the button at once; the download then runs and the activity finishes
        // within a minute.
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(Device.idleUntil(activity::isFinishing, 60000));
    }
}
