/*
 * Reads the app's default shared preferences and returns the stored "Locale" string, falling back
 * to "km" when nothing has been saved.
 */
package com.dorvavo.chuonnathdictionary.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LocalePreferences {
    SharedPreferences preferences;

    public LocalePreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getLocale() {
        return preferences.getString("Locale","km");
    }
}
