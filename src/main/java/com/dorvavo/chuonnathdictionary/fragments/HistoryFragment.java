/*
 * Shows the stored lookup history as a tappable list, newest first, and reports taps to the host
 * activity. loadHistory reads the "$"-joined string under "history" in the MYPREFERENCE
 * preferences and puts a new ArrayAdapter in the shared adapter field; onCreate, onCreateView and
 * refreshHistory each call it. onCreateView and refreshHistory use the raw string it returns to
 * switch between the list and the empty-text view. refreshHistory needs onCreateView to have run
 * first because it uses listView and emptyText.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HistoryFragment extends Fragment {

    ArrayAdapter<String> adapter;
    TextView emptyText;

    protected ListView listView;
    public HistoryFragment() {
    }

    /**
     * Callback for a tapped history word; the host activity must implement it, since onCreateView
     * casts getActivity() to this type.
     */
    public interface WordClickListener {
        void onWordClick(String word);
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * Returns the raw stored string and also replaces adapter with one holding up to 30 entries in
     * reverse stored order, skipping any "STRING EMPTY" piece. Example: "STRING EMPTY$apple$book"
     * splits to [STRING EMPTY, apple, book], reverses to [book, apple, STRING EMPTY] and yields
     * [book, apple].
     */
    private String loadHistory(SharedPreferences prefs) {
        List<String> arrayList = new ArrayList<String>();

        String string = prefs.getString("history", "STRING EMPTY");
        // The separator is escaped because split takes a regex, in which a bare $ matches end of
        // input. split also drops trailing empty pieces, so "STRING EMPTY$" gives just [STRING
        // EMPTY].
        String[] list = string.split("\\$");
        // Arrays.asList is a view over list, so reversing it reverses the array in place and puts
        // the last-stored word first.
        Collections.reverse(Arrays.asList(list));
        int num = list.length;

        if (!string.equals(null)) {
            // newest entries first, at most 30
            for (int i = 0; i < 30 && (i != num); i++) {
                if (!list[i].equals("STRING EMPTY")) {
                    arrayList.add((list[i]));
                }
            }
        }
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList);
        return string;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        loadHistory(prefs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity does not implement WordClickListener.
        final WordClickListener listener = (WordClickListener) getActivity();
        SharedPreferences prefs;
        View layout = inflater.inflate(R.layout.fragment_history, container, false);
        listView = (ListView) layout.findViewById(R.id.lvHistory);
        emptyText = (TextView) layout.findViewById(R.id.empty_text);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = (String) listView.getItemAtPosition(position);
                listener.onWordClick(word);
            }
        });
        prefs = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        String history = loadHistory(prefs);
        // Either form means only the default marker is present: the bare default when the key is
        // missing, or the marker followed by one separator.
        if (history.equals("STRING EMPTY$") || history.equals("STRING EMPTY")) {
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }
        return layout;
    }
    /**
     * Re-reads the preferences after the history changes.
     */
    public void refreshHistory() {
        SharedPreferences prefs;
        prefs = getActivity().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        String history = loadHistory(prefs);
        // loadHistory built a new adapter, so it has to be attached again or the list would keep
        // showing the previous entries.
        listView.setAdapter(adapter);
        if (history.equals("STRING EMPTY$") || history.equals("STRING EMPTY")) {
            listView.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.INVISIBLE);
        }
    }

}
