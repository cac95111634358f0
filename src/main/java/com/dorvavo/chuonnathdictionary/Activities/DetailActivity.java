/*
 * Shows the dictionary entry for the word passed in the "word" intent extra. It places a
 * DictionaryFragment built from that word into the layout's placeholder, after applying the
 * language stored in LocalePreferences.
 */
package com.dorvavo.chuonnathdictionary.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentTransaction;

import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;
import com.dorvavo.chuonnathdictionary.fragments.DictionaryFragment;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailActivity extends AppCompatActivity {

    private String wordToShow;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    //Set Translucent Status Bar
    protected void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //Get Extra Word From Intent
        wordToShow = getIntent().getStringExtra("word");

        //Status Bar Translucent
        setTranslucentStatus(true);

        //Apply the saved language
        String currentLanguage = new LocalePreferences(getApplicationContext()).getLocale();

        Locale l = new Locale(currentLanguage);
        Locale.setDefault(l);
        Configuration config = new Configuration();
        config.locale = l;
        // The saved locale is applied after setContentView. It affects the fragment's views,
        // created after the commit below, and later resource lookups, but not the activity layout
        // already inflated.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // The tag check stops a second DictionaryFragment from being added when the system
        // recreates the activity and restores the first one.
        if (getSupportFragmentManager().findFragmentByTag("DICTIONARYFRAGMENT") == null) {
            DictionaryFragment dictionaryFragment = DictionaryFragment.newInstance(wordToShow);
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.add(R.id.placeholder, dictionaryFragment, "DICTIONARYFRAGMENT");
            fragmentManager.commit();
        }

    }
}
