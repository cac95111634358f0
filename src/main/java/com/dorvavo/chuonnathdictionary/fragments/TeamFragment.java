package com.dorvavo.chuonnathdictionary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.c_2;

import b.i.a.d_2;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.R;

public class TeamFragment extends d_2 {

    private TextView titleView;

    public static TeamFragment newInstance(int position){
        TeamFragment teamFragment = new TeamFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        teamFragment.X0(bundle);
        return teamFragment;
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_team, container, false);
        if (MainActivity.hasCustomTitleBar){
            titleView=((c_2)g())
                    .C()
                    .j()
                    .findViewById(R.id.titlebar);
            titleView.setText("\u1780\u17d2\u179a\u17bb\u1798\u200b\u1780\u17b6\u1784\u17b6\u179a\u200b\u1794\u1785\u17d2\u1785\u17c1\u1780\u1791\u17c1\u179f");

        }
        g().setTitle("\u1780\u17d2\u179a\u17bb\u1798\u200b\u1780\u17b6\u1784\u17b6\u179a\u200b\u1794\u1785\u17d2\u1785\u17c1\u1780\u1791\u17c1\u179f");
        return rootView;
    }
}
