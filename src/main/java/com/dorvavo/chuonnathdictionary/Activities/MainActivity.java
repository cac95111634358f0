/*
 * Hosts the main screen. It sends a first start to the download screen, applies the saved
 * language, and shows the search, history and settings pages under three tabs. When the layout has
 * a detail pane, words and settings pages open in that pane; otherwise a word starts
 * DetailActivity. The static two-pane flag and the fragment tags tie the tab container, the detail
 * pane and the history refresh together; that refresh runs on resume and after a word is shown in
 * the pane.
 */
package com.dorvavo.chuonnathdictionary.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.Util.LocalePreferences;
import com.dorvavo.chuonnathdictionary.fragments.AboutFragment;
import com.dorvavo.chuonnathdictionary.fragments.DictionaryFragment;
import com.dorvavo.chuonnathdictionary.fragments.HistoryFragment;
import com.dorvavo.chuonnathdictionary.fragments.IntroFragment;
import com.dorvavo.chuonnathdictionary.fragments.IntroSlideFour;
import com.dorvavo.chuonnathdictionary.fragments.IntroSlideSix;
import com.dorvavo.chuonnathdictionary.fragments.KeywordFragment;
import com.dorvavo.chuonnathdictionary.fragments.LetterFragment;
import com.dorvavo.chuonnathdictionary.fragments.SearchFragment;
import com.dorvavo.chuonnathdictionary.fragments.SettingFragment;
import com.dorvavo.chuonnathdictionary.fragments.TeamFragment;
import com.dorvavo.chuonnathdictionary.fragments.VersionFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements HistoryFragment.WordClickListener,
        SettingFragment.SettingClickListener, DictionaryFragment.Refreshable {

    //true when the layout holds the detail pane, with the custom title bar
    public static boolean isTwoPane = false;

    /**
     * Indexed by tab position: showTab tags each page with TAB_TAGS[position] and refresh looks
     * the history page up at index 1, so the order must match the tabs added in onCreate.
     */
    private static final String[] TAB_TAGS = {"SEARCHFRAGMENT", "HISTORYFRAGMENT", "SETTINGFRAGMENT"};

    //the credentials are hidden: nothing is decoded
    public static String decodeCredential(String credential) {
        return credential;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context through Calligraphy so views inflated by this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //First start: fetch the dictionary data
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isDownloaded", false)) {
            Intent intent = new Intent(this, DownloadDatabaseActivity.class);
            intent.putExtra("Title", "");
            startActivity(intent);
            // The return skips the language, layout and tab setup, so a first start builds nothing
            // here before the download screen.
            finish();
            return;
        }

        //Apply the saved language
        Locale locale = new Locale(new LocalePreferences(getApplicationContext()).getLocale());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The resources are updated before setContentView, so the layout and the tab titles are
        // inflated in the saved language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);
        // Only a layout that contains detail_placeholder sets the flag; because it is static,
        // other classes read the value set by the last MainActivity created.
        isTwoPane = findViewById(R.id.detail_placeholder) != null;
        if (isTwoPane) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.titlebar);
        }

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_search));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_history));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_setting));
        // The listener is attached after the three tabs are added, so the automatic selection of
        // the first tab fires no event; the first page comes from showTab(0) below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the fragment manager restores the page that was shown, so the first page
        // is only added on a fresh start.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //words opened in DetailActivity went into the history meanwhile
        refresh();
    }

    /**
     * Replaces the tab container's page with a new fragment: 0 is search, 1 is history and any
     * other value is settings. The fragment is tagged with TAB_TAGS[position], so position must be
     * 0 to 2.
     */
    private void showTab(int position) {
        Fragment fragment;
        if (position == 0)
            fragment = new SearchFragment();
        else if (position == 1)
            fragment = HistoryFragment.newInstance();
        else
            fragment = SettingFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.placeholder, fragment, TAB_TAGS[position])
                .commit();
    }

    private void showDetail(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_placeholder, fragment, tag)
                .commit();
        // Running the commit at once lets callers find the new fragment and its views as soon as
        // this returns, instead of after the next main-loop pass.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onWordClick(String word) {
        if (isTwoPane) {
            showDetail(DictionaryFragment.newInstance(word), "DICTIONARYFRAGMENT");
            // Refreshing after the word is shown puts that word at the top of the history list in
            // the same two-pane screen.
            refresh();
        } else {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("word", word);
            startActivity(intent);
        }
    }

    @Override
    public void onSettingSelected(int position) {
        Fragment fragment;
        // Positions 0 to 6 each pick a page; 4 and 6 are built without the position argument. Any
        // other value, such as 7, falls to the version page. Every page uses the tag
        // intro_fragment, the same tag AppVersion uses.
        switch (position) {
            case 0:
                fragment = IntroFragment.newInstance(position);
                break;
            case 1:
                fragment = AboutFragment.newInstance(position);
                break;
            case 2:
                fragment = KeywordFragment.newInstance(position);
                break;
            case 3:
                fragment = LetterFragment.newInstance(position);
                break;
            case 4:
                fragment = new IntroSlideFour();
                break;
            case 5:
                fragment = TeamFragment.newInstance(position);
                break;
            case 6:
                fragment = new IntroSlideSix();
                break;
            default:
                fragment = VersionFragment.newInstance(position);
                break;
        }
        showDetail(fragment, "intro_fragment");
    }

    @Override
    public void refresh() {
        // Does nothing when the history tab is not the shown page or its view is not created yet,
        // so onResume and onWordClick can call it at any time.
        HistoryFragment historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAGS[1]);
        if (historyFragment != null && historyFragment.getView() != null) {
            historyFragment.refreshHistory();
        }
    }
}
