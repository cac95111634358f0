/*
 * Robolectric tests drive the report screen that DetailActivity opens for one word: each test
 * opens it through the report button, fills the comment and presses confirm. Outcomes are read
 * from the dialog the report fragment shows under tag "error_dialog" in its child fragment
 * manager: either an ErrorDialogFragment whose "mode" argument tells the result, or a
 * ReportDialogFragment asking for name and email. Tests that post start the stub server and
 * network, then search the server's feedback.log for their comment. openReport sets the fields the
 * other helpers use, so it must run first in each test.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.DetailActivity;
import com.dorvavo.chuonnathdictionary.fragments.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    static final String WORD = "កម្ពុជា";
    static final String COMMENT = "One meaning of this word is missing";
    private DetailActivity detail;
    private org.robolectric.android.controller.ActivityController<DetailActivity> controller;
    private ReportFragment report;

    /**
     * Builds and sets up DetailActivity with the word extra, clicks the report button, idles so
     * the fragment is added, then finds it by tag "report" and checks that its label shows the
     * word.
     */
    private void openReport(Context context) {
        controller = Robolectric.buildActivity(DetailActivity.class,
                new Intent(context, DetailActivity.class).putExtra("word", WORD)).setup();
        detail = controller.get();
        detail.findViewById(R.id.report_btn).performClick();
        idle();
        report = (ReportFragment) detail.getSupportFragmentManager().findFragmentByTag("report");
        assertEquals(WORD, ((TextView) report.getView().findViewById(R.id.report_label)).getText().toString());
    }

    /**
     * Clicks post their fragment transactions to the main looper, so a lookup right after a click
     * without this would find nothing.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private Fragment dialog() {
        return report.getChildFragmentManager().findFragmentByTag("error_dialog");
    }

    /**
     * Returns the dialog fragment shown after confirming, or null if none was added.
     */
    private Fragment send(String comment) {
        ((EditText) report.getView().findViewById(R.id.report_comment)).setText(comment);
        report.getView().findViewById(R.id.comfirm_btn).performClick();
        idle();
        return dialog();
    }

    @Test
    public void shortCommentIsRefused() throws Exception {
        Context context = Device.fresh();
        Device.installDictionary(context);
        openReport(context);
        // Nine characters are refused with mode 2 before any server is involved, since none is
        // started here.
        assertEquals(2, ((ErrorDialogFragment) send("too short")).getArguments().getInt("mode"));
    }

    @Test
    public void withoutNameAsksForItAndSavesOnlyValidEmail() throws Exception {
        Context context = Device.fresh();
        Device.installDictionary(context);
        openReport(context);
        // A fresh device has no stored name or email, so confirming shows the name dialog instead
        // of posting.
        AlertDialog alert = (AlertDialog) ((ReportDialogFragment) send(COMMENT)).getDialog();
        // The custom view's first child is the form; its child 0 is the name field and child 1 the
        // email field.
        ViewGroup form = (ViewGroup) ((ViewGroup) alert.findViewById(R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Sok");
        ((EditText) form.getChildAt(1)).setText("sok@example");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        SharedPreferences prefs = context.getSharedPreferences("MYPREFERENCE", 0);
        assertTrue(alert.isShowing());
        assertFalse(prefs.contains("username") || prefs.contains("useremail"));
        ((EditText) form.getChildAt(1)).setText("sok@mail.kh");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        assertEquals("Sok", prefs.getString("username", ""));
        assertEquals("sok@mail.kh", prefs.getString("useremail", ""));
    }

    /** Sends a report with a fresh comment, name and email set and the network on; returns the comment. */
    private String sendNamedReport() throws Exception {
        Context context = Device.fresh();
        Device.installDictionary(context);
        context.getSharedPreferences("MYPREFERENCE", 0).edit()
                .putString("username", "Sok").putString("useremail", "sok@mail.kh").apply();
        Device.startServer();
        Device.network(true);
        // The nanoTime suffix keeps the comment unique, so the log search matches only this run's
        // entry.
        String comment = COMMENT + " " + System.nanoTime();
        openReport(context);
        send(comment);
        return comment;
    }

    /** Waits until the server has logged the report, then lets its reply reach the app. */
    private void awaitReply(String comment) throws Exception {
        File log = new File(Device.STUBS, "feedback.log");
        assertTrue(Device.idleUntil(() -> Files.readAllLines(log.toPath()).stream().anyMatch(l -> l.contains(comment)), 30000));
        // A condition that never holds keeps the looper idling for the 2000 ms limit, giving the
        // reply time to arrive.
        Device.idleUntil(() -> false, 2000);
    }

    @Test
    public void reportIsPostedAndConfirmed() throws Exception {
        String comment = sendNamedReport();
        assertTrue(Device.idleUntil(() -> dialog() instanceof ErrorDialogFragment
                && dialog().getArguments().getInt("mode") == 3 && WORD.equals(dialog().getArguments().getString("word")), 30000));
        assertTrue(Files.readAllLines(new File(Device.STUBS, "feedback.log").toPath()).stream()
                .anyMatch(l -> l.contains(comment) && l.contains("\"word\": \"" + WORD + "\"")));
    }

    @Test
    public void leavingBeforeTheReplyIsSafe() throws Exception {
        String comment = sendNamedReport();
        // The test passes if the late reply causes no crash and the dictionary list is back in the
        // placeholder.
        detail.onBackPressed();
        //the reply comes to a report screen that is gone
        awaitReply(comment);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof DictionaryFragment);
    }

    @Test
    public void replyWhileAwayIsShownOnReturn() throws Exception {
        String comment = sendNamedReport();
        // The reply arrives while the activity is stopped with its state saved; after restart and
        // resume its dialog must be showing within 5000 ms.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop();
        awaitReply(comment);
        controller.restart().resume();
        assertTrue(Device.idleUntil(() -> dialog() instanceof ErrorDialogFragment
                && ((ErrorDialogFragment) dialog()).getDialog().isShowing(), 5000));
    }

    @Test
    public void menuOpensNameDialogAndCancelGoesBack() throws Exception {
        Context context = Device.fresh();
        Device.installDictionary(context);
        openReport(context);
        // The menu item opens the name dialog before any comment is sent; its negative button only
        // closes it, and the report's cancel button then removes the "report" fragment.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.clear));
        idle();
        AlertDialog alert = (AlertDialog) ((ReportDialogFragment) dialog()).getDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        report.getView().findViewById(R.id.cancel_btn).performClick();
        idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("report"));
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.placeholder) instanceof DictionaryFragment);
    }
}
