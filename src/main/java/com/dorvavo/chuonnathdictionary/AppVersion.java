/*
 * Shows the version page on its own screen, with the same Calligraphy-wrapped context as the main
 * screen.
 */
package com.dorvavo.chuonnathdictionary;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavo.chuonnathdictionary.fragments.VersionFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

//Shows the version page (settings item 7)
public class AppVersion extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Adding only when no fragment carries the tag keeps a recreated activity, whose fragment
        // manager already restored the page, from stacking a second copy; the page is built for
        // position 7.
        if (getSupportFragmentManager().findFragmentByTag("intro_fragment") == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.placeholder, VersionFragment.newInstance(7), "intro_fragment")
                    .commit();
        }
    }
}
