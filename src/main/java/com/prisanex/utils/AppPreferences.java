/*
 * Keeps the chosen wallpaper orientation in the private "settings" SharedPreferences file and
 * reads it back, falling back to the portrait string resource when nothing or an empty string is
 * stored.
 */
package com.prisanex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;

/**
 * The wallpaper orientation kept in SharedPreferences. An empty value stands for the default,
 * portrait.
 */
public class AppPreferences {
    private SharedPreferences preferences;
    private String defaultOrientation;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        defaultOrientation = context.getString(R.string.portrait);
    }

    public String getOrientation() {
        String orientation = preferences.getString("orientation", "");
        // Storing "" through setOrientation therefore reads back as portrait rather than as an
        // empty choice.
        return orientation.isEmpty() ? defaultOrientation : orientation;
    }

    public void setOrientation(String orientation) {
        // apply writes to disk in the background, but a getOrientation call right after already
        // sees the new value from the in-memory preferences.
        preferences.edit().putString("orientation", orientation).apply();
    }
}
