package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.i.a.d_2;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;

public class LetterFragment extends d_2 {
    private TextView titleView;
    public LetterFragment() {
    }
    public static LetterFragment newInstance(int sectionNumber) {
        LetterFragment fragment = new LetterFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.X0(args);
        return fragment;
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }
    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letter, container, false);
        g().setTitle("ព្យញ្ជនៈ និង\u200bស្រៈ");

        if (MainActivity.z) {
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.c_2) g()).C().j());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText("ព្យញ្ជនៈ និង\u200bស្រៈ");
        }

        return view;
    }
}
