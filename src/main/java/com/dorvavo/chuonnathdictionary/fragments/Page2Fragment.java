/*
 * Fragment that only inflates the fragment_page2 layout into its container and returns it. It
 * holds no state and wires no views, so anything the screen shows comes from the layout itself.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.R;

import java.util.ArrayList;

public class Page2Fragment extends Fragment {

    public Page2Fragment() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    public static Page2Fragment newInstance() {
        return new Page2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_page2, container, false);
        return rootView;
    }

}
