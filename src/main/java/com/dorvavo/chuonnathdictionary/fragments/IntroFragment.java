/*
 * Hosts the introduction screen: a ViewPager filled by IntroPagerAdapter through the child
 * fragment manager, with a TabLayout bound to it whose tab labels are switched to a bundled font
 * asset. onCreateView sets the activity title and, in two-pane mode, the title TextView inside the
 * action bar's custom view. setKhmerFonts works on the tabs that setupWithViewPager creates, so it
 * has to run after that call.
 */
package com.dorvavo.chuonnathdictionary.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.IntroPagerAdapter;
import com.dorvavo.chuonnathdictionary.R;

public class IntroFragment extends Fragment {
    private ViewPager viewPager;
    com.google.android.material.tabs.TabLayout tabLayout;
    private TextView titleView;
    public IntroFragment() {
    }
    /**
     * Stores sectionNumber under "position" in the fragment's arguments.
     */
    public static IntroFragment newInstance(int sectionNumber) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        getActivity().setTitle(this.getString(R.string.Intro));
        viewPager = (ViewPager) view.findViewById(R.id.intropager);
        // The child fragment manager keeps the pager's page fragments tied to this fragment's
        // lifecycle.
        IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(getChildFragmentManager(), getContext());

        viewPager.setAdapter(pagerAdapter);

        tabLayout = (com.google.android.material.tabs.TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        setKhmerFonts();
        // In two-pane mode the action bar shows a custom view, so its titlebar TextView must be
        // set in addition to the activity title.
        if (MainActivity.isTwoPane) {
            // set actionbar title
            View toolbar = (((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().getCustomView());
            titleView = (TextView) toolbar.findViewById(R.id.titlebar);
            titleView.setText(this.getString(R.string.Intro));
        }
        return view;
    }
    private void setKhmerFonts(){
        // The TabLayout's first child is the strip holding one view per tab. Each tab's TextView
        // children get the font, and its other children are left alone.
        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabChildAt = vgTab.getChildAt(i);
                if (tabChildAt instanceof TextView) {
                    ((TextView)tabChildAt).setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/KhmerOSSiemreap.ttf"), Typeface.NORMAL);
                }
            }
        }
    }
}
