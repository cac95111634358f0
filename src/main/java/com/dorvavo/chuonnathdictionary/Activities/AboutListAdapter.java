/*
 * Builds each row of a settings list from two parallel arrays: the title and the icon resource at
 * the same position fill one inflated row, and a recycled row is reused when the list offers one.
 */
package com.dorvavo.chuonnathdictionary.Activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.chuonnathdictionary.R;

//Rows of the settings list: an icon and a title each
public class AboutListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] titles;
    /**
     * Read at the same index as titles, so it needs at least as many entries as titles; a shorter
     * array throws in getView.
     */
    private final int[] icons;

    public AboutListAdapter(Activity activity, String[] titles, int[] icons) {
        super(activity, R.layout.about_list_item, titles);
        this.activity = activity;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = activity.getLayoutInflater().inflate(R.layout.about_list_item, parent, false);
        ((ImageView) row.findViewById(R.id.about_icon)).setImageResource(icons[position]);
        ((TextView) row.findViewById(R.id.about_title)).setText(titles[position]);
        return row;
    }
}
