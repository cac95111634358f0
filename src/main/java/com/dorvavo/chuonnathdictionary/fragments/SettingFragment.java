/*
 * Shows the settings and information menu: eight labelled rows with icons drawn by
 * AboutListAdapter, after applying the saved locale. A tap on row n goes to the host activity
 * through SettingClickListener.onSettingSelected(n) in two-pane mode. Otherwise it starts
 * AboutActivity with n in the "position" extra. The row order therefore has to match what both
 * receivers expect for each index.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.AboutActivity;
import com.dorvavo.chuonnathdictionary.Activities.AboutListAdapter;
import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingFragment extends Fragment {
    protected ListView settingList;
    public SettingFragment() {
    }
    /**
     * Implemented by the host activity. onCreateView casts getActivity() to this type, so any
     * other host throws ClassCastException.
     */
    public interface SettingClickListener {
        void onSettingSelected(int position);
    }
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cast once when the view is built; the click listener below captures it.
        final SettingClickListener listener = (SettingClickListener) getActivity();
        View layout = inflater.inflate(R.layout.fragment_setting, container, false);

        // Sets the saved language as the process default and updates the activity's base-context
        // resources with it before the row labels are looked up.
        LocalePreferences locale = new LocalePreferences(getContext().getApplicationContext());
        String langs_prefs = locale.getLocale();
        Locale myLocale = new Locale(langs_prefs);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config =
                new android.content.res.Configuration();
        config.locale = myLocale;
        getActivity().getBaseContext().getResources()
                .updateConfiguration(config,
                        getActivity().getBaseContext().getResources().getDisplayMetrics());
        List<String> arrayList = new ArrayList<String>();
        arrayList.add(this.getString(R.string.Intro));
        arrayList.add(this.getString(R.string.about_app));
        arrayList.add(this.getString(R.string.Keyword));
        arrayList.add("Symbol");
        arrayList.add(this.getString(R.string.help));
        arrayList.add(this.getString(R.string.technician));
        arrayList.add("អំពីកម្មវិធី");

        // Labels and icons are matched by index: myarray and the drawable array each hold eight
        // entries, and entry i of one is drawn beside entry i of the other.
        String[] myarray = new String[]{this.getString(R.string.Intro), this.getString(R.string.about_app),
                this.getString(R.string.Keyword), this.getString(R.string.Symbol), this.getString(R.string.help),
                this.getString(R.string.technician), this.getString(R.string.contact), "អំពីកម្មវិធី"};

        AboutListAdapter adapter = new AboutListAdapter(getActivity(), myarray,
                new int[]{R.drawable.intro, R.drawable.bopeak, R.drawable.keyword, R.drawable.srak, R.drawable.help, R.drawable.team, R.drawable.contact, R.drawable.about});
        settingList = (ListView) layout.findViewById(R.id.lvSetting);
        settingList.setAdapter(adapter);
        // Positions past 7 match none of the branches in either mode, so such a tap does nothing.
        settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In two-pane mode the tapped index, 0 to 7, is forwarded unchanged, and the host
                // activity decides what to show for it.
                if (MainActivity.isTwoPane) {
                    if (position == 0) listener.onSettingSelected(0);
                    if (position == 1) listener.onSettingSelected(1);
                    if (position == 2) listener.onSettingSelected(2);
                    if (position == 3) listener.onSettingSelected(3);
                    if (position == 4) listener.onSettingSelected(4);
                    if (position == 5) listener.onSettingSelected(5);
                    if (position == 6) listener.onSettingSelected(6);
                    if (position == 7) listener.onSettingSelected(7);
                } else {
                    // In single-pane mode each row starts AboutActivity with its index in the
                    // "position" extra. For example, tapping the fourth row, labelled from
                    // R.string.Symbol, sends 3.
                    if (position == 0) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 0);
                        getActivity().startActivity(introIntent);
                    }
                    if (position == 1) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 1);
                        startActivity(introIntent);
                    }
                    if (position == 2) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 2);
                        startActivity(introIntent);
                    }
                    if (position == 3) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 3);
                        startActivity(introIntent);
                    }
                    if (position == 4) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 4);
                        startActivity(introIntent);
                    }
                    if (position == 5) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 5);
                        startActivity(introIntent);
                    }
                    if (position == 6) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 6);
                        startActivity(introIntent);
                    }
                    if (position == 7) {
                        Intent introIntent = new Intent(getActivity(), AboutActivity.class);
                        introIntent.putExtra("position", 7);
                        startActivity(introIntent);
                    }
                }
            }
        });
        return layout;
    }

}
