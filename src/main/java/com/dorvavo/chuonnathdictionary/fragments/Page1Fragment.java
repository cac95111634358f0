package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.i.a.d_2;

import com.dorvavo.chuonnathdictionary.R;

import java.util.ArrayList;

public class Page1Fragment extends d_2 {

    public Page1Fragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public static Page1Fragment newInstance() {
        return new Page1Fragment();
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page1, container, false);
        return rootView;
    }

}
