package com.dorvavo.chuonnathdictionary.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.i.a.d_2;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.IntroPagerAdapter;
import com.dorvavo.chuonnathdictionary.R;

public class IntroFragment extends d_2 {
    private ViewPager viewPager;
    c.c.a.a.t.b_2 tabLayout;
    private TextView titleView;
    public IntroFragment() {
    }
    public static IntroFragment newInstance(int sectionNumber) {
        IntroFragment fragment = new IntroFragment();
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

        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        g().setTitle(this.D(R.string.Intro));
        viewPager = (ViewPager) view.findViewById(R.id.intropager);
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(m(), n());

        viewPager.setAdapter(pagerAdapter);

        tabLayout = (c.c.a.a.t.b_2) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        setKhmerFonts();
        if (MainActivity.z) {
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.c_2) g()).C().j());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText(this.D(R.string.Intro));
        }
        return view;
    }
    private void setKhmerFonts(){
        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabChildAt = vgTab.getChildAt(i);
                if (tabChildAt instanceof TextView) {
                    ((TextView)tabChildAt).setTypeface(Typeface.createFromAsset(n().getAssets(), "fonts/KhmerOSSiemreap.ttf"), Typeface.NORMAL);
                }
            }
        }
    }
}
