/*
 * Supplies a two-page pager: getCount fixes the number of pages, getItem creates each page
 * fragment, and getPageTitle reads the matching title string through the stored context.
 */
package com.dorvavo.chuonnathdictionary;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvavo.chuonnathdictionary.fragments.Page1Fragment;
import com.dorvavo.chuonnathdictionary.fragments.Page2Fragment;

//The two pages of the intro, each under its tab title
public class IntroPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public IntroPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gives the first page; any other position, which the pager keeps below
        // getCount, gives the second.
        if (position == 0)
            return Page1Fragment.newInstance();
        return Page2Fragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.page1_title : R.string.page2_title);
    }
}
