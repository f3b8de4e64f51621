/*
 * Resolves a stored language mode to English or Russian, then wraps a context in that locale; the
 * same language code also selects the exercise catalog asset.
 */
package com.vallarix.fittrainer.i18n

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.view.ContextThemeWrapper
import java.util.Locale

object AppLanguage {
    const val SYSTEM = "system"
    const val ENGLISH = "en"
    const val RUSSIAN = "ru"

    val supportedModes = listOf(ENGLISH, RUSSIAN)

    // Any mode other than Russian, including null and "system", falls back to English.
    fun normalizeMode(mode: String?): String = when (mode?.trim()?.lowercase()) {
        // For example, " Ru " becomes "ru", while "de" or "EN" both give "en".
        RUSSIAN -> RUSSIAN
        else -> ENGLISH
    }

    /**
     * "system" resolves to the language of the context's configuration.
     */
    fun resolveLanguageCode(context: Context, mode: String?): String = normalizeMode(
        if (mode?.trim()?.lowercase() == SYSTEM) context.resources.configuration.locales[0].language else mode
    )

    fun localizedContext(context: Context, mode: String?): Context {
        val languageCode = resolveLanguageCode(context, mode)
        val locale = Locale(languageCode)
        // Copies the configuration so that only the locale differs and the source context stays
        // unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocales(LocaleList(locale))
        configuration.setLocale(locale)
        // The override must be applied before the wrapper's resources are first read, so it is set
        // right after construction.
        return ContextThemeWrapper(context, 0).apply {
            applyOverrideConfiguration(configuration)
        }
    }

    /**
     * Any code other than "ru" picks the English file, so "de" gives
     * exercise_catalog_seed_en.json.
     */
    fun exerciseCatalogAssetName(languageCode: String): String =
        "exercise_catalog_seed_${if (languageCode == RUSSIAN) RUSSIAN else ENGLISH}.json"
}
