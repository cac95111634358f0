/*
 * Lets the user report a dictionary word with a comment and posts it to a feedback service.
 * onCreateView takes the word from the "reportword" argument, applies the saved locale, and wires
 * the confirm button to a chain of checks on the comment length and on the username and email
 * stored in MYPREFERENCE. Only when every check passes does sendReport build a Volley POST. A
 * failed check opens ErrorDialogFragment or ReportDialogFragment as a child dialog, and a
 * successful reply opens ErrorDialogFragment in mode 3.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.android.volley.VolleyError;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.ErrorDialogFragment;
import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ReportFragment extends Fragment {
    private EditText commentInput;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * These are static, so the values read on the last confirm click are shared by every instance
     * of this fragment.
     */
    private static String username, userEmail;
    private TextView wordLabel;
    private TextView titleView;
    public String reportWord = "";

    public ReportFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the framework calls onCreateOptionsMenu and onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // Requires arguments carrying "reportword": getArguments() returns null when none were
        // set, and this call would then throw.
        reportWord = getArguments().getString("reportword");
        LocalePreferences locale = new LocalePreferences(getActivity().getApplicationContext());
        String langs_prefs = locale.getLocale();
        // Sets the saved language as the process default and pushes it into the base context's
        // resources, so string lookups made from them afterwards use it.
        Locale myLocale = new Locale(langs_prefs);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config =
                new android.content.res.Configuration();
        config.locale = myLocale;
        getActivity().getBaseContext().getResources()
                .updateConfiguration(config,
                        getActivity().getBaseContext().getResources().getDisplayMetrics());
        commentInput = (EditText) view.findViewById(R.id.report_comment);
        confirmButton = (Button) view.findViewById(R.id.comfirm_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        wordLabel = (TextView) view.findViewById(R.id.report_label);

        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        if (MainActivity.isTwoPane){
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText("");
        }
        wordLabel.setText(reportWord);
        commentInput.addTextChangedListener(textWatcher);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The profile is re-read from preferences on every click, so edits made elsewhere
                // take effect without rebuilding this screen.
                String comment = commentInput.getText().toString();
                SharedPreferences prefs;
                prefs = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
                username = prefs.getString("username", "");
                userEmail = prefs.getString("useremail", "");
                // The checks run in this order and the first failure wins. A 19-character comment
                // shows ErrorDialogFragment mode 2 even when the profile is complete. Only then
                // come the missing name and email checks, followed by a malformed email checked
                // through ReportDialogFragment.isValidEmail.
                if (comment.length() < 20) {
                    Log.i("ContentValues", "onClick: " + (comment.length() < 20));
                    Bundle args = new Bundle();
                    args.putInt("mode", 2);
                    ErrorDialogFragment dialog = new ErrorDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), "error_dialog");
                } else if (username.length() == 0 && userEmail.length() == 0) {
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), "error_dialog");
                } else if (username.length() == 0) {
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), "error_dialog");
                } else if (userEmail.length() == 0) {
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), "error_dialog");
                } else if (!ReportDialogFragment.isValidEmail(userEmail)) {
                    Log.i("ContentValues", "onClick: email " + userEmail);
                    Log.i("ContentValues", "onClick: email valid "  + (ReportDialogFragment.isValidEmail(userEmail)) );
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getChildFragmentManager(), "error_dialog");
                } else {
                    Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                    sendReport(username, userEmail, reportWord, comment);
                    Log.i(getClass().getSimpleName(), "onClick: sending report " + username + " " + userEmail + " " + comment);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-pane mode goes back through the activity. Two-pane mode pops only this
                // fragment off the back stack, so the host activity stays.
                if (!MainActivity.isTwoPane) {
                    getActivity().onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });

        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The clear item opens ReportDialogFragment with an empty arguments bundle.
            case R.id.clear:
                Bundle args = new Bundle();
                ReportDialogFragment dialog = new ReportDialogFragment();
                dialog.setArguments(args);
                dialog.show(getChildFragmentManager(), "error_dialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Calls onCommentEdited after each change to the comment box; the before-change and on-change
     * hooks do nothing.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            onCommentEdited();
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    /**
     * Creates a new request queue for each report and stops it in both the success and the error
     * callback once the single request has finished. The callbacks run after the request returns,
     * possibly when the fragment has left its activity, so each one checks isAdded() before
     * touching the UI.
     */
    private void sendReport(final String name, final String email, final String word, final String comment) {
        final com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(Objects.requireNonNull(getContext()));
        String url = "https://feedback.example/api/v1/feedback";
        // method 1 is POST
        com.android.volley.toolbox.StringRequest reportRequest = new com.android.volley.toolbox.StringRequest(1, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                // A detached fragment has no host to show a dialog in, so the reply is dropped.
                if (!isAdded())
                    return;
                Bundle args = new Bundle();
                // Passes mode 3 and the reported word to ErrorDialogFragment.
                args.putInt("mode", 3);
                args.putString("word", reportWord);
                ErrorDialogFragment dialog = new ErrorDialogFragment();
                dialog.setArguments(args);
                // A reply that comes while the screen is stopped is shown when it returns.
                ReportFragment.this.getChildFragmentManager().beginTransaction().add(dialog, "error_dialog").commitAllowingStateLoss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                queue.stop();
                Log.d("ContentValues", "onErrorResponse: " + error);
                if (isAdded())
                    Toast.makeText(ReportFragment.this.getActivity(), "មិន\u200bអាច\u200bភ្ជាប់\u200bទៅ\u200b Internet បាន", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<>();
                postParam.put("username", MainActivity.decodeCredential(""));
                postParam.put("password", MainActivity.decodeCredential(""));
                postParam.put("name", name);
                postParam.put("email", email);
                postParam.put("phone", "0");
                postParam.put("word", word);
                postParam.put("comment", comment);

                return postParam;
            }
        };

        queue.add(reportRequest);
    }
    private void onCommentEdited() {

    }

}
