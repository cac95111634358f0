package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.i.a.d_2;

import com.dorvavo.chuonnathdictionary.R;

import java.util.ArrayList;

public class Page2Fragment extends d_2 {

    public Page2Fragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public static Page2Fragment newInstance() {
        return new Page2Fragment();
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page2, container, false);
        return rootView;
    }

}
