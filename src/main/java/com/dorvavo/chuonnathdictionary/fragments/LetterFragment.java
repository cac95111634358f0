/*
 * Shows the static letters layout and sets a fixed Khmer heading as the activity title. In
 * two-pane mode the heading also goes into the titlebar TextView of the action bar's custom view.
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

public class LetterFragment extends Fragment {
    private TextView titleView;
    public LetterFragment() {
    }
    /**
     * Stores sectionNumber under "position" in the fragment's arguments bundle.
     */
    public static LetterFragment newInstance(int sectionNumber) {
        LetterFragment fragment = new LetterFragment();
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
        View view = inflater.inflate(R.layout.fragment_letter, container, false);
        getActivity().setTitle("ព្យញ្ជនៈ និង\u200bស្រៈ");

        // Only two-pane mode uses the custom action-bar view, whose titlebar TextView must be set
        // separately from setTitle.
        if (MainActivity.isTwoPane) {
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText("ព្យញ្ជនៈ និង\u200bស្រៈ");
        }

        return view;
    }
}
