/*
 * Robolectric tests of the settings tab in the main activity and of AboutActivity, which it opens.
 * The list on tab index 2 has eight rows, and a click passes the row index as the "position"
 * extra. AboutActivity shows a fixed fragment for positions 0 to 6, while position 7 starts
 * AppVersion and finishes itself. The helper about makes undeclared activities fail to start, so a
 * page missing from the manifest fails the test.
 */
package com.dorvavo.chuonnathdictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvavo.chuonnathdictionary.Activities.*;
import com.dorvavo.chuonnathdictionary.fragments.*;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Tab 2 is selected and the looper drained so the settings page is attached before lvSetting
     * is looked up.
     */
    private static ListView settingList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lvSetting);
    }

    private static AboutActivity about(int position) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).checkActivities(true); //undeclared ones fail as on a phone
        // The position is sent as an int extra, the same way a click on the settings list sends
        // it.
        return Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class).putExtra("position", position)).setup().get();
    }

    @Test
    public void settingsTabListsEightPages() throws Exception {
        Context context = Device.fresh();
        Device.installDictionary(context);
        ListView list = settingList();
        assertEquals(8, list.getCount());
        // Row 7, the last, is inflated fresh with no recycled view, and its title and icon are
        // checked.
        android.view.View row = list.getAdapter().getView(7, null, list);
        assertEquals("អំពីកម្មវិធី", ((TextView) row.findViewById(R.id.about_title)).getText().toString());
        assertEquals(R.drawable.about, shadowOf(((ImageView) row.findViewById(R.id.about_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clickOpensAboutActivityAtItsPosition() throws Exception {
        Context context = Device.fresh();
        Device.installDictionary(context);
        ListView list = settingList();
        // Position and id are both 5, so the activity gets 5 whichever of them it reads.
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("position", -1));
    }

    @Test
    public void aboutActivityShowsThePageOfItsPosition() throws Exception {
        Device.fresh();
        // Array index equals the position extra; position 7 is no fragment page and is tested in
        // lastItemStartsAppVersionWithKhmerVersion.
        Class<?>[] pages = {IntroFragment.class, AboutFragment.class, KeywordFragment.class, LetterFragment.class,
                IntroSlideFour.class, TeamFragment.class, IntroSlideSix.class};
        for (int p = 0; p < pages.length; p++) {
            AboutActivity about = about(p);
            Fragment page = about.getSupportFragmentManager().findFragmentById(R.id.placeholder);
            assertEquals(pages[p], page.getClass());
            // A resumed page in an activity that is not finishing shows the activity kept the page
            // instead of handing off to another screen.
            assertTrue(page.isResumed() && !about.isFinishing());
        }
    }

    @Test
    public void introHasTwoTabbedPages() throws Exception {
        Device.fresh();
        AboutActivity about = about(0);
        TabLayout tabs = about.findViewById(R.id.sliding_tabs);
        ViewPager pager = about.findViewById(R.id.intropager);
        assertEquals(2, tabs.getTabCount());
        // Selecting tab 1 and draining the looper must move the pager to item 1, which proves the
        // tabs are linked to the pager.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void lastItemStartsAppVersionWithKhmerVersion() throws Exception {
        Device.fresh();
        // setup runs onCreate through onResume, so the start of AppVersion and the finishing flag
        // are already set when read below.
        AboutActivity about = about(7);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AppVersion.class.getName(), next.getComponent().getClassName());
        assertTrue(about.isFinishing());
        AppVersion version = Robolectric.buildActivity(AppVersion.class, next).setup().get();
        // The label text is compared in Khmer digits.
        assertEquals("ជំនាន់ ១.០.២", ((TextView) version.findViewById(R.id.version_label)).getText().toString());
    }
}
