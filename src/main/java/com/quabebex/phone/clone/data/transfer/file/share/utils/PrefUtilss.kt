package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context

/**
 * Every accessor reads and writes the same private preferences file, PREFS_NAME.
 */
class PrefUtilss(private val context: Context) {

    companion object {
        val PREFS_NAME = "my_prefs_smartshare"

        // Keys
        const val isIntroDone = "isIntroDone"
        const val isPremium = "isPremium"
        const val premiumString = "premiumString"

        /** Save whether a subscription is active */
        fun setPremium(context: Context, value: Boolean) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().apply {
                putBoolean(isPremium, value)
                apply()
            }
        }

        /** Get whether a subscription is active (default false) */
        fun isPremium(context: Context): Boolean {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(isPremium, false)
        }

        /** Save the product id of the active subscription ("" when none) */
        fun setPremiumString(value: String, context: Context) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().apply {
                putString(premiumString, value)
                apply()
            }
        }
    }

    /** Save a string value */
    fun setString(key: String, value: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString(key, value)
            apply()
        }
    }

    /** Get a string value (returns "null" if not found) */
    fun getString(key: String): String? {
        // A missing key returns the literal string "null", not a Kotlin null, so callers must
        // compare against "null".
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, "null")
    }

    /** Save a boolean value */
    fun setBool(key: String, value: Boolean) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() writes to disk asynchronously, but reads made afterwards already see the new
        // value.
        prefs.edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    /** Get a boolean value (default false) */
    fun getBool(key: String): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, false)
    }

    /** Get a boolean value with custom default */
    fun getBool(key: String, defaultValue: Boolean): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, defaultValue)
    }
}
