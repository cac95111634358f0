package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;

public class AboutFragment extends Fragment {

    private TextView titleView;

    public AboutFragment() {
        // Required empty public constructor
    }

    public static AboutFragment newInstance(int page) {
        AboutFragment frag = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt("position", page);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned without being added to container.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        //set the title of the page
        getActivity().setTitle(getString(R.string.about_app));


        //display the title bar text when the custom title bar is in use
        if (MainActivity.isTwoPane) {
            //get the action bar
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            // This branch relies on the host being an AppCompatActivity and on the returned view holding
            // R.id.titlebar. Otherwise the cast fails or titleView is null when setText runs.
            View actionBarView = appCompatActivity.getSupportActionBar().getCustomView();

            //find the textview
            titleView = (TextView) actionBarView.findViewById(R.id.titlebar);

            //set the title
            titleView.setText(R.string.about_app);
        }

        return view;
    }


    @Override
    public void onResume() {super.onResume();}


}
