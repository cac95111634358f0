/*
 * Opens one information screen chosen by the integer extra "position" from the launching intent.
 * onCreate forces the Khmer locale and inflates a layout with a placeholder container. A switch
 * then sends 0 to 6 to a helper that adds the matching fragment into that container under the
 * shared tag "intro_fragment". Position 7 launches the AppVersion activity and then falls into
 * finish(). onResume reapplies Khmer each time the activity comes back, and the slider library's
 * page-change callbacks are implemented but do nothing.
 */
package com.dorvavo.chuonnathdictionary.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.dorvavo.chuonnathdictionary.AppVersion;
import com.dorvavo.chuonnathdictionary.R;
import com.dorvavo.chuonnathdictionary.fragments.AboutFragment;
import com.dorvavo.chuonnathdictionary.fragments.IntroFragment;
import com.dorvavo.chuonnathdictionary.fragments.IntroSlideFour;
import com.dorvavo.chuonnathdictionary.fragments.IntroSlideSix;
import com.dorvavo.chuonnathdictionary.fragments.KeywordFragment;
import com.dorvavo.chuonnathdictionary.fragments.LetterFragment;
import com.dorvavo.chuonnathdictionary.fragments.TeamFragment;
import com.dorvavo.chuonnathdictionary.fragments.VersionFragment;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener {
    /**
     * Adds AboutFragment for position 1 only. The tag lookup finds a fragment restored after
     * recreation, for example a rotation, so a second copy is not stacked on the placeholder. The
     * other showIntroPage helpers follow the same pattern with their own fragment class.
     */
    private void showIntroPage1(int position) {
        if (position==1){
            AboutFragment introFragment1 = (AboutFragment) getSupportFragmentManager().findFragmentByTag("intro_fragment");

            if (introFragment1 == null) {
                introFragment1 = new AboutFragment();
                // The transaction is committed asynchronously, so the fragment is attached after
                // onCreate returns rather than at once.
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment1, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    private void showIntroPage6(int position) {
        if (position==6){
            IntroSlideSix introFragment5 = (IntroSlideSix) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (introFragment5 == null) {
                introFragment5 = new IntroSlideSix();
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment5, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    private void showIntroPage4(int position) {
        if (position==4){
            IntroSlideFour introFragment3 = (IntroSlideFour) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (introFragment3 == null) {
                introFragment3 = new IntroSlideFour();
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment3, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    /**
     * Position 0 is also the default when the intent has no "position" extra, so a bare launch
     * shows IntroFragment.
     */
    private void showIntroPage0(int position) {
        if (position==0){
            IntroFragment introFragment = (IntroFragment) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (introFragment == null) {
                introFragment = new IntroFragment();
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    private void showIntroPage2(int position) {
        if (position==2){
            KeywordFragment introFragment2 = (KeywordFragment) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (introFragment2 == null){
                introFragment2 = new KeywordFragment();
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment2, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    private void showIntroPage3(int position) {
        if (position==3){
            LetterFragment introFragment2 = (LetterFragment) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (introFragment2 == null){
                introFragment2 = new LetterFragment();
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment2, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    private void showIntroPage5(int position) {
        if (position==5){
            TeamFragment introFragment5 = (TeamFragment) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (introFragment5 == null){
                introFragment5 = new TeamFragment();
                FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.placeholder, introFragment5, "intro_fragment");
                fragmentManager.commit();
            }
        }
    }
    /**
     * Position 7 adds no fragment. When no fragment holds the shared tag, it starts AppVersion as
     * a separate activity and logs the position. onCreate then finishes this activity, so this
     * screen is not left behind AppVersion.
     */
    private void showVersionScreen(int position) {
        if (position==7){
            VersionFragment versionView = (VersionFragment) getSupportFragmentManager().findFragmentByTag("intro_fragment");
            if (versionView == null){
                startActivity(new Intent(AboutActivity.this, AppVersion.class));
                Log.d("textdinosor",""+position);
            }
        }
    }
    /**
     * Empty: the activity does not use the pager callbacks, so implementing the interface has no
     * effect on which screen is shown.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Khmer Locale
        Locale locale = new Locale("km");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The Khmer configuration is applied before setContentView, so the layout and the
        // fragments resolve their string resources in Khmer.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_about);

        setTranslucentStatus(true);

        Intent position = getIntent();
        // Any value outside 0 to 7, for example 9, reaches the default branch and closes the
        // activity without showing anything.
        int PositionNumber = position.getIntExtra("position",0);
        switch (PositionNumber){
            case 0 :
                showIntroPage0(PositionNumber);
                break;
            case 1 :
                showIntroPage1(PositionNumber);
                break;
            case 2 :
                showIntroPage2(PositionNumber);
                break;
            case 3 :
                showIntroPage3(PositionNumber);
                break;
            case 4 :
                showIntroPage4(PositionNumber);
                break;
            case 5 :
                showIntroPage5(PositionNumber);
                break;
            case 6 :
                showIntroPage6(PositionNumber);
                break;
            case 7 :
                // No break here: after starting AppVersion, control falls through to finish(), so
                // position 7 replaces this screen with the version activity.
                showVersionScreen(PositionNumber);
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Khmer Locale
        Locale locale = new Locale("km");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    //Make Translucent Status
    protected void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS lets the layout draw behind a see-through status bar; passing
        // false clears the flag.
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
