/*
 * Keeps the chosen theme mode as an int in private shared preferences and turns it into
 * AppCompat's default night mode. initializeTheme reads the stored value at startup, or writes the
 * system-default value on first run, and then applies it. changeThemeMode saves before it applies,
 * so the next start picks up the same mode.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit

object ThemeManager {
    private const val THEME_PREF_KEY = "selected_theme_mode"
    private const val THEME_PREF_NAME = "app_preferences"

    /**
     * These are the values stored in preferences, not AppCompat's own constants; applyThemeMode
     * translates them.
     */
    const val THEME_LIGHT = 0
    const val THEME_DARK = 1
    const val THEME_SYSTEM_DEFAULT = 2

    fun saveThemeMode(context: Context, themeMode: Int) {
        val sharedPref = context.getSharedPreferences(THEME_PREF_NAME, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putInt(THEME_PREF_KEY, themeMode)
            apply()
        }
    }

    fun getSavedThemeMode(context: Context): Int {
        val sharedPref = context.getSharedPreferences(THEME_PREF_NAME, Context.MODE_PRIVATE)
        // A missing key gives the system default, the same value initializeTheme writes on first
        // run.
        return sharedPref.getInt(THEME_PREF_KEY, THEME_SYSTEM_DEFAULT)
    }

    fun applyThemeMode(themeMode: Int) {
        // An int outside the three constants matches no branch, so the current night mode stays
        // unchanged.
        when (themeMode) {
            THEME_LIGHT -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }

            THEME_DARK -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }

            THEME_SYSTEM_DEFAULT -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    fun initializeTheme(context: Context) {
        val sharedPref = context.getSharedPreferences(THEME_PREF_NAME, Context.MODE_PRIVATE)
        val themeMode = if (sharedPref.contains(THEME_PREF_KEY)) {
            sharedPref.getInt(THEME_PREF_KEY, THEME_SYSTEM_DEFAULT)
        } else {
            // Set default value if no preference is saved
            sharedPref.edit { putInt(THEME_PREF_KEY, THEME_SYSTEM_DEFAULT) }
            THEME_SYSTEM_DEFAULT
        }
        applyThemeMode(themeMode)
    }

    fun changeThemeMode(context: Context, themeMode: Int) {
        saveThemeMode(context, themeMode)
        applyThemeMode(themeMode)
    }
}
