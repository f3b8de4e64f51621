/*
 * Picks between Russian and English text from the saved app language setting.
 */
package com.vallarix.fittrainer.ai

import android.content.Context
import com.vallarix.fittrainer.i18n.AppLanguage

object AiLocalizedText {
    private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
    private const val KEY_APP_LANGUAGE_MODE = "app_language_mode"

    fun isRussian(context: Context): Boolean {
        val appContext = context.applicationContext
        val languageMode = appContext
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, "system")
        // A missing preference falls back to "system" before resolving. Any resolved code other
        // than "ru" counts as not Russian, so text() returns English.
        return AppLanguage.resolveLanguageCode(appContext, languageMode) == "ru"
    }

    fun text(
        context: Context,
        ru: String,
        en: String
    ): String = if (isRussian(context)) ru else en
}
