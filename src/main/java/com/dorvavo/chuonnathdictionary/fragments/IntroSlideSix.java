/*
 * Shows one fixed layout as a fragment page, with no arguments or state.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.R;

public class IntroSlideSix extends Fragment {

    /**
     * The public empty constructor lets the framework recreate this fragment after a configuration
     * change.
     */
    public IntroSlideSix() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_slide_six, container, false);
    }

}
