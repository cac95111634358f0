/*
 * Fragment that shows the fragment_team layout and sets a fixed title string. In two-pane mode it
 * also writes that title into the titlebar view of the activity's custom action bar. In every mode
 * it sets the activity title to the same string. newInstance stores a position in the arguments
 * bundle under the key "position".
 */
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

public class TeamFragment extends Fragment {

    private TextView titleView;

    public static TeamFragment newInstance(int position){
        TeamFragment teamFragment = new TeamFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        teamFragment.setArguments(bundle);
        return teamFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_team, container, false);
        // This branch assumes the host is an AppCompatActivity whose support action bar exists and
        // has a custom view containing R.id.titlebar. If any link in that chain is missing, it
        // throws.
        if (MainActivity.isTwoPane){
            titleView=((AppCompatActivity)getActivity())
                    .getSupportActionBar()
                    .getCustomView()
                    .findViewById(R.id.titlebar);
            titleView.setText("\u1780\u17d2\u179a\u17bb\u1798\u200b\u1780\u17b6\u1784\u17b6\u179a\u200b\u1794\u1785\u17d2\u1785\u17c1\u1780\u1791\u17c1\u179f");

        }
        getActivity().setTitle("\u1780\u17d2\u179a\u17bb\u1798\u200b\u1780\u17b6\u1784\u17b6\u179a\u200b\u1794\u1785\u17d2\u1785\u17c1\u1780\u1791\u17c1\u179f");
        return rootView;
    }
}
