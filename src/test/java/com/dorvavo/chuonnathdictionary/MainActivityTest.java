/*
 * Runs MainActivity with the dictionary installed and a two-word history, on a normal screen and
 * on a wide screen. On the normal screen a history word starts DetailActivity. On the wide screen,
 * words and settings pages open in the detail pane and the history list is refreshed.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvavo.chuonnathdictionary.Activities.DetailActivity;
import com.dorvavo.chuonnathdictionary.Activities.MainActivity;
import com.dorvavo.chuonnathdictionary.fragments.DictionaryFragment;
import com.dorvavo.chuonnathdictionary.fragments.HistoryFragment;
import com.dorvavo.chuonnathdictionary.fragments.KeywordFragment;
import com.dorvavo.chuonnathdictionary.fragments.SearchFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = Device.fresh();
        Device.installDictionary(context);
        // The history is stored as one string with entries split by $, and the history list shows
        // the last entry first.
        context.getSharedPreferences("MYPREFERENCE", 0).edit().putString("history", "STRING EMPTY$ក$កូន$").apply();
    }

    private Fragment shown(MainActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Tab commits do not run at once, so the main looper is idled before the page is looked up.
     */
    private void openTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedStartShowsSearchWithTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertFalse(MainActivity.isTwoPane);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertTrue(shown(activity, R.id.placeholder) instanceof SearchFragment);
    }

    @Test
    public void historyWordOpensDetailActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(activity, 1);
        assertTrue(shown(activity, R.id.placeholder) instanceof HistoryFragment);
        ListView list = activity.findViewById(R.id.lvHistory);
        //newest first
        assertEquals("កូន", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("កូន", next.getStringExtra("word"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void largeScreenOpensWordsAndPagesInDetailPane() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.isTwoPane);
        openTab(activity, 1);
        ((ListView) activity.findViewById(R.id.lvHistory)).performItemClick(null, 1, 1);
        // Row 1 is ក; it opens in the detail pane while the history page stays in the tab
        // container.
        assertTrue(shown(activity, R.id.detail_placeholder) instanceof DictionaryFragment);
        assertEquals("ក", ((TextView) activity.findViewById(R.id.wordID)).getText().toString());
        assertTrue(shown(activity, R.id.placeholder) instanceof HistoryFragment);
        //the word shown went to the top of the history list
        assertEquals("ក", ((ListView) activity.findViewById(R.id.lvHistory)).getItemAtPosition(0));

        openTab(activity, 2);
        ((ListView) activity.findViewById(R.id.lvSetting)).performItemClick(null, 2, 2);
        // Settings row 2 leads to KeywordFragment in the pane, and no activity is started for it.
        assertTrue(shown(activity, R.id.detail_placeholder) instanceof KeywordFragment);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // In two-pane mode the action bar shows the custom title bar view, whose text is compared
        // with the expected title.
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.titlebar);
        assertEquals("អក្សរ\u200bសង្ខេប", title.getText().toString());
    }
}
