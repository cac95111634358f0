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

import b.i.a.d_2;
import c.a.a.t;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.ErrorDialogFragment;
import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ReportFragment extends d_2 {
    private EditText commentInput;
    private Button confirmButton;
    private Button cancelButton;
    private static String username, userEmail;
    private TextView wordLabel;
    private TextView titleView;
    public String reportWord = "";

    public ReportFragment() {}

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
        Y0(true);
    }
    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        reportWord = l().getString("reportword");
        LocalePreferences locale = new LocalePreferences(g().getApplicationContext());
        String langs_prefs = locale.getLocale();
        Locale myLocale = new Locale(langs_prefs);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config =
                new android.content.res.Configuration();
        config.locale = myLocale;
        g().getBaseContext().getResources()
                .updateConfiguration(config,
                        g().getBaseContext().getResources().getDisplayMetrics());
        commentInput = (EditText) view.findViewById(R.id.report_comment);
        confirmButton = (Button) view.findViewById(R.id.comfirm_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        wordLabel = (TextView) view.findViewById(R.id.report_label);

        ((androidx.appcompat.app.c_2) g()).C().y("");
        if (MainActivity.z){
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.c_2) g()).C().j());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText("");
        }
        wordLabel.setText(reportWord);
        commentInput.addTextChangedListener(textWatcher);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = commentInput.getText().toString();
                SharedPreferences prefs;
                prefs = g().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
                username = prefs.getString("username", "");
                userEmail = prefs.getString("useremail", "");
                if (comment.length() < 20) {
                    Log.i("ContentValues", "onClick: " + (comment.length() < 20));
                    Bundle args = new Bundle();
                    args.putInt("mode", 2);
                    ErrorDialogFragment dialog = new ErrorDialogFragment();
                    dialog.X0(args);
                    dialog.n1(m(), "error_dialog");
                } else if (username.length() == 0 && userEmail.length() == 0) {
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.X0(args);
                    dialog.n1(m(), "error_dialog");
                } else if (username.length() == 0) {
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.X0(args);
                    dialog.n1(m(), "error_dialog");
                } else if (userEmail.length() == 0) {
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.X0(args);
                    dialog.n1(m(), "error_dialog");
                } else if (!ReportDialogFragment.isValidEmail(userEmail)) {
                    Log.i("ContentValues", "onClick: email " + userEmail);
                    Log.i("ContentValues", "onClick: email valid "  + (ReportDialogFragment.isValidEmail(userEmail)) );
                    Bundle args = new Bundle();
                    args.putString("warningtext", "" );
                    ReportDialogFragment dialog = new ReportDialogFragment();
                    dialog.X0(args);
                    dialog.n1(m(), "error_dialog");
                } else {
                    Toast.makeText(g(), "", Toast.LENGTH_SHORT).show();
                    sendReport(username, userEmail, reportWord, comment);
                    Log.i(getClass().getSimpleName(), "onClick: sending report " + username + " " + userEmail + " " + comment);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainActivity.z) {
                    g().onBackPressed();
                } else {
                    s().g();
                }
            }
        });

        return view;
    }
    @Override
    public void Z(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.action_bar_menu, menu);
        super.Z(menu, inflater);
    }

    @Override
    public boolean k0(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear:
                Bundle args = new Bundle();
                ReportDialogFragment dialog = new ReportDialogFragment();
                dialog.X0(args);
                dialog.n1(m(), "error_dialog");
                return true;
        }
        return super.k0(item);
    }
    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            onCommentEdited();
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    private void sendReport(final String name, final String email, final String word, final String comment) {
        final c.a.a.n queue = c.a.a.v.j.a(Objects.requireNonNull(n()));
        String url = "https://feedback.example/api/v1/feedback";
        // method 1 is POST
        c.a.a.v.i reportRequest = new c.a.a.v.i(1, url, new c.a.a.o.b_2<String>() {
            @Override
            public void a(String response) {
                Bundle args = new Bundle();
                args.putInt("mode", 3);
                args.putString("word", reportWord);
                ErrorDialogFragment dialog = new ErrorDialogFragment();
                dialog.X0(args);
                dialog.n1(ReportFragment.this.m(), "error_dialog");
                queue.e();
            }
        }, new c.a.a.o.a_2() {
            @Override
            public void a(t error) {
                error.printStackTrace();
                queue.e();
                Log.d("ContentValues", "onErrorResponse: " + error);
                Toast.makeText(ReportFragment.this.g(), "មិន\u200bអាច\u200bភ្ជាប់\u200bទៅ\u200b Internet បាន", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> q() {
                Map<String, String> postParam = new HashMap<>();
                postParam.put("username", MainActivity.R(""));
                postParam.put("password", MainActivity.R(""));
                postParam.put("name", name);
                postParam.put("email", email);
                postParam.put("phone", "0");
                postParam.put("word", word);
                postParam.put("comment", comment);

                return postParam;
            }
        };

        queue.a(reportRequest);
    }
    private void onCommentEdited() {

    }

}
