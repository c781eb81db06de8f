/*
 * Keeps the app's chosen language in private shared preferences and applies it through AppCompat's
 * per-app locales. initializeLanguage applies a saved choice at start, changeLanguage saves and
 * applies a new one, and getSavedLanguage reads it back. Each of the three also updates an
 * in-memory code that isLanguageDifferent compares against, so that check reflects the saved
 * choice only after one of them has run.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.core.os.LocaleListCompat
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.Language
import com.quabebex.phone.clone.data.transfer.file.share.utils.AppConstants.LANGUAGES

object LanguageManager {
    private const val LANGUAGE_PREF_NAME = "language_preferences"
    private const val LANGUAGE_PREF_KEY = "selected_language"

    /** Code of the language currently applied; English until a saved one is read. */
    private var currentLanguageCode = LANGUAGES.EN

    /**
     * Languages offered for selection: each entry pairs a code from LANGUAGES with its display
     * name and flag drawable.
     */
    val languages: List<Language> = listOf(
        Language(LANGUAGES.EN, LANGUAGES.ENGLISH, R.drawable.flag_en),
        Language(LANGUAGES.AF, LANGUAGES.AFRIKAANS, R.drawable.flag_af),
        Language(LANGUAGES.DE, LANGUAGES.GERMAN, R.drawable.flag_de),
        Language(LANGUAGES.ES, LANGUAGES.SPANISH, R.drawable.flag_es),
        Language(LANGUAGES.FR, LANGUAGES.FRENCH, R.drawable.flag_fr),
        Language(LANGUAGES.HI, LANGUAGES.HINDI, R.drawable.flag_hi),
        Language(LANGUAGES._ID, LANGUAGES.INDONESIAN, R.drawable.flag_id),
        Language(LANGUAGES.IT, LANGUAGES.ITALIAN, R.drawable.flag_it),
        Language(LANGUAGES.JA, LANGUAGES.JAPANESE, R.drawable.flag_ja),
        Language(LANGUAGES.KR, LANGUAGES.KOREAN, R.drawable.flag_ko),
        Language(LANGUAGES.PH, LANGUAGES.FILIPINO, R.drawable.flag_fil),
        Language(LANGUAGES.PT, LANGUAGES.PORTUGUESE, R.drawable.flag_pt),
        Language(LANGUAGES.RU, LANGUAGES.RUSSIAN, R.drawable.flag_ru),
        Language(LANGUAGES.TH, LANGUAGES.THAI, R.drawable.flag_th),
        Language(LANGUAGES.TR, LANGUAGES.TURKISH, R.drawable.flag_tr),
        Language(LANGUAGES.VI, LANGUAGES.VIETNAMESE, R.drawable.flag_vi)
    )

    fun getSavedLanguage(context: Context): String {
        val sharedPref = context.getSharedPreferences(LANGUAGE_PREF_NAME, Context.MODE_PRIVATE)
        // A missing key gives English, and the elvis turns a stored null into English too; reading
        // also resets the in-memory code to the saved one.
        currentLanguageCode = sharedPref.getString(LANGUAGE_PREF_KEY, LANGUAGES.EN) ?: LANGUAGES.EN
        return currentLanguageCode
    }

    /**
     * Compares with the in-memory code only, never with preferences; before any read it compares
     * with English.
     */
    fun isLanguageDifferent(languageCode: String): Boolean = languageCode != currentLanguageCode

    /** Saves the choice before applying it, so recreated activities already read the new code. */
    fun changeLanguage(context: Context, languageCode: String) {
        context.getSharedPreferences(LANGUAGE_PREF_NAME, Context.MODE_PRIVATE)
            .edit { putString(LANGUAGE_PREF_KEY, languageCode) }
        currentLanguageCode = languageCode
        // forLanguageTags reads the code as a language tag list, so "fr" gives a one-entry list
        // holding French.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageCode))
    }

    /** Applies the saved language at start; with nothing saved the system language stays. */
    fun initializeLanguage(application: Application) {
        val sharedPref = application.getSharedPreferences(LANGUAGE_PREF_NAME, Context.MODE_PRIVATE)
        // The null default, unlike getSavedLanguage's English default, is what separates nothing
        // saved from a saved English.
        val savedCode = sharedPref.getString(LANGUAGE_PREF_KEY, null) ?: return
        currentLanguageCode = savedCode
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(savedCode))
    }
}
