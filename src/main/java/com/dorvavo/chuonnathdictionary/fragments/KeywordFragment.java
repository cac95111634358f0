package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.i.a.d_2;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;

import java.util.ArrayList;

public class KeywordFragment extends d_2 {
    private TextView titleView;
    ArrayList<String> words = new ArrayList<>();
    ArrayList<String> meanings = new ArrayList<>();
    ArrayList<String> folder = new ArrayList<>();
    public KeywordFragment() {
    }
    public static KeywordFragment newInstance(int sectionNumber) {
        KeywordFragment fragment = new KeywordFragment();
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
        View view = inflater.inflate(R.layout.fragment_keyword, container, false);

        g().setTitle("អក្សរ\u200bសង្ខេប");
        if (MainActivity.z) {
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.c_2) g()).C().j());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText("អក្សរ\u200bសង្ខេប");
        }

        return view;
    }
}
