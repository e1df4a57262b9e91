/*
 * Opens the private "statistics" SharedPreferences file once per instance and hands out
 * StatisticsStore wrappers over it.
 */
package com.sytario.orca.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytario.orca.prefs.store.StatisticsStore;

public class StatisticsPrefs {
    public SharedPreferences prefs;

    public StatisticsPrefs(Context context) {
        prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }

    public StatisticsStore getStore() {
        return new StatisticsStore(prefs);
    }


}
