/*
 * Shows the static keyword layout and puts a fixed Khmer heading in the activity title. When
 * MainActivity.isTwoPane is set, the same heading also goes into the titlebar TextView of the
 * action bar's custom view.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;

import java.util.ArrayList;

public class KeywordFragment extends Fragment {
    private TextView titleView;
    ArrayList<String> words = new ArrayList<>();
    ArrayList<String> meanings = new ArrayList<>();
    ArrayList<String> folder = new ArrayList<>();
    public KeywordFragment() {
    }
    /**
     * Stores sectionNumber under "position" in the fragment's arguments bundle.
     */
    public static KeywordFragment newInstance(int sectionNumber) {
        KeywordFragment fragment = new KeywordFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyword, container, false);

        getActivity().setTitle("អក្សរ\u200bសង្ខេប");
        // In two-pane mode the action bar shows a custom view, so the same text is written into
        // its titlebar TextView. This needs the support action bar and its custom view to be
        // present.
        if (MainActivity.isTwoPane) {
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText("អក្សរ\u200bសង្ខេប");
        }

        return view;
    }
}
