/*
 * Builds a dialog that asks for a name and an email address, using the language saved in
 * LocalePreferences and a bundled font for every field. The warning line starts with the
 * "warningtext" argument, and the fields start with the last accepted entries from the
 * "MYPREFERENCE" shared preferences. The positive button's handler is attached only once the
 * dialog is shown. It saves valid input back to the same preferences and closes the dialog, or
 * keeps it open and replaces the warning with a fixed message.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;

import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;

import java.util.Locale;

public class ReportDialogFragment extends DialogFragment {

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Needs an attached activity and arguments holding "warningtext", because both are read while
     * the dialog is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //get the saved language
        LocalePreferences localePreferences = new LocalePreferences(getContext().getApplicationContext());
        //configure the default locale
        String mylang = localePreferences.getLocale();
        // The default locale is changed for the whole process, and the base context's resources
        // are updated. This must run before any getString call below so the hint texts come out in
        // the saved language.
        Locale myNewLocale = new Locale(mylang);
        Locale.setDefault(myNewLocale);
        Configuration newConfig = new Configuration();
        newConfig.locale = myNewLocale;
        getActivity().getBaseContext().getResources().updateConfiguration(newConfig, getActivity().getBaseContext().getResources().getDisplayMetrics());
        //build the alert dialog
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_title);

        //set inputs
        final EditText fullnameinput = new EditText(getActivity());
        final EditText emailinput = new EditText(getActivity());
        final TextView condition = new TextView(getActivity());

        builder.setView(fullnameinput);
        builder.setView(emailinput);


        //layout holding the inputs
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        //add in full name
        fullnameinput.setHint(getString(R.string.report_name));
        layout.addView(fullnameinput);

        //add in email
        emailinput.setHint(getString(R.string.report_email));
        layout.addView(emailinput);

        //add the warning messages
        condition.setText(getArguments().getString("warningtext"));//get the warning text passed in the arguments
        condition.setGravity(Gravity.CENTER);
        condition.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.red));
        layout.addView(condition);
        condition.setPadding(0, 25, 0, 25);

        //set the font style once and for all within this activity
        Typeface typeKrd = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KhmerOSSiemreap.ttf");
        fullnameinput.setTypeface(typeKrd);
        emailinput.setTypeface(typeKrd);
        condition.setTypeface(typeKrd);

        layout.setPadding(25, 25, 25, 25);

        //set all single lines
        fullnameinput.setMaxLines(1);
        emailinput.setMaxLines(1);

        //set the layout as the dialog view
        builder.setView(layout);
        // The null listener is deliberate. AlertDialog's own button handler would dismiss the
        // dialog on every click, so the real handler is attached in onShow and can keep the dialog
        // open.
        builder.setPositiveButton("\u179a\u1780\u17d2\u179f\u17b6\u200b\u1791\u17bb\u1780", null);
        // An empty listener is enough here, because the dialog closes on a negative click.
        builder.setNegativeButton("\u1794\u17c4\u17c7\u200b\u1794\u1784\u17cb", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        //retrieving data from sharedpreferences
        SharedPreferences retriever = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        //preset the value of these input fields so that they display the last entry if any.
        String nameField = retriever.getString("username", "NA");
        // "NA" is the default for a missing key, so a stored value that is exactly "NA" counts as
        // absent and leaves the field empty.
        String emailField = retriever.getString("useremail", "NA");
        if (!nameField.equals("NA")) {
            //if a name exists in sharedpreferences then set it in the edit view
            fullnameinput.setText(retriever.getString("username", "NA"));
        }
        if (!emailField.equals("NA")) {
            //if an email exists in sharedpreferences then set it in the edit view
            emailinput.setText(retriever.getString("useremail", "NA"));
        }


        final Dialog dialog = builder.create();
        // getButton only returns the button after the dialog is shown, so the click handler has to
        // be set here and not right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the input field is empty will display an error
                        Boolean wantToCloseDialog = false;

                        String nameField = fullnameinput.getText().toString();
                        String emailField = emailinput.getText().toString();

                        // Input is saved only when both fields have text and the email matches the
                        // pattern. Nothing is written on a failed attempt.
                        if (fullnameinput.getText().length() > 0 && emailinput.getText().length() > 0 && isValidEmail(emailinput.getText().toString())) {
                            wantToCloseDialog = true;

                            SharedPreferences sp = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            if (!nameField.isEmpty()) {
                                editor.putString("username", fullnameinput.getText().toString());
                            }
                            if (!emailField.isEmpty()) {
                                editor.putString("useremail", emailinput.getText().toString());
                            }

                            // apply() writes in the background, and the next dialog prefills its
                            // fields from these keys.
                            editor.apply();

                        } else {
                            wantToCloseDialog = false;
                            // The checks run in order, so a later setText replaces an earlier one.
                            // An empty email also fails isValidEmail, so the last message wins
                            // whenever the email is empty or malformed. For example, with name
                            // "Sok" and an empty email, the message set two checks down is
                            // overwritten. The missing-name message stays only when the email is
                            // valid.
                            if (fullnameinput.getText().length() <= 0 && emailinput.getText().length() <= 0)
                                condition.setText("\u179f\u17bc\u1798\u200b\u1794\u1789\u17d2\u1787\u17bc\u179b\u200b\u1788\u17d2\u1798\u17c4\u17c7\u200b\u1793\u17b7\u1784\u200b\u179f\u17b6\u179a\u200b\u17a2\u17c1\u17a1\u17b7\u1785\u178f\u17d2\u179a\u17bc\u1793\u17b7\u1785");
                            if (fullnameinput.getText().length() <= 0 && emailinput.getText().length() > 0)
                                condition.setText("\u179f\u17bc\u1798\u200b\u1794\u1789\u17d2\u1787\u17bc\u179b\u200b\u1788\u17d2\u1798\u17c4\u17c7");
                            if (fullnameinput.getText().length() > 0 && emailinput.getText().length() <= 0)
                                condition.setText("\u179f\u17bc\u1798\u200b\u1794\u1789\u17d2\u1787\u17bc\u179b\u200b\u179f\u17b6\u179a\u200b\u17a2\u17c1\u17a1\u17b7\u1785\u178f\u17d2\u179a\u17bc\u1793\u17b7\u1785");
                            if (!isValidEmail(emailinput.getText().toString()))
                                condition.setText("\u179f\u17bc\u1798\u200b\u1794\u1789\u17d2\u1787\u17bc\u179b\u200b\u179f\u17b6\u179a\u200b\u17a2\u17c1\u17a1\u17b7\u1785\u178f\u17d2\u179a\u17bc\u1793\u17b7\u1785\u200b\u1798\u17d2\u178a\u1784\u200b\u1791\u17c0\u178f");

                        }

                        // Only a valid submission dismisses the dialog. On failure it stays open
                        // with the updated warning and the typed text kept.
                        if (wantToCloseDialog)
                            dialogInterface.dismiss();
                        //else the dialog stays open
                    }
                });
            }
        });
        return dialog;
    }//end of on create


}//end of the class
