/*
 * Maps system-generated workout titles, client labels and notes, stored in either Russian or
 * English, to text in the current language. Title handling first strips a trailing duplicate
 * marker via detectDuplicateSuffix, matches the remaining base against both languages' constants,
 * and re-appends the marker as a localized resource. workoutSystemTitleRuKey reuses that matching
 * to return the Russian constant as a language-independent key. Client labels fall through to
 * localizedSystemPersonName, and notes are rewritten phrase by phrase.
 */
package com.vallarix.fittrainer.i18n

import android.content.Context
import com.vallarix.fittrainer.R
import java.util.Locale

fun localizedWorkoutTemplateTitle(value: String, context: Context): String {
    val raw = value.trim()
    if (raw.isBlank()) return context.getString(R.string.workouts_template_fallback)

    val suffix = detectDuplicateSuffix(raw)
    // The suffix is matched case-insensitively, so cut it by length
    val base = suffix?.let { raw.dropLast(it.length).trim() } ?: raw
    // For example "Completed workout (copy)" gives suffix " (copy)" and base "Completed workout",
    // so the result is the completed-workout resource followed by the localized duplicate suffix.
    val localizedBase =
        when {
            base.equals(TEMPLATE_TITLE_RU, ignoreCase = true) ||
                base.equals(TEMPLATE_TITLE_EN, ignoreCase = true) ->
                context.getString(R.string.workouts_template_fallback)
            base.equals(COMPLETED_TITLE_RU, ignoreCase = true) ||
                base.equals(COMPLETED_TITLE_EN, ignoreCase = true) ->
                context.getString(R.string.workouts_completed_workout_title)
            base.equals(REPEAT_TITLE_RU, ignoreCase = true) ||
                base.equals(REPEAT_TITLE_EN, ignoreCase = true) ||
                base.equals("Repeat workout", ignoreCase = true) ->
                context.getString(R.string.workouts_repeated_workout_title)
            else -> base
        }
    // The marker found in either language is always replaced by the resource, and a base matching
    // no constant keeps the user's own text.
    return if (suffix == null) {
        localizedBase
    } else {
        "$localizedBase ${context.getString(R.string.workouts_duplicate_suffix)}"
    }
}

fun localizedWorkoutClientName(value: String, context: Context): String {
    val raw = value.trim()
    return when {
        raw.isBlank() -> context.getString(R.string.workouts_common_template_client)
        raw.equals(COMMON_TEMPLATE_CLIENT_RU, ignoreCase = true) ||
            raw.equals(COMMON_TEMPLATE_CLIENT_EN, ignoreCase = true) ->
            context.getString(R.string.workouts_common_template_client)
        raw.equals(CLIENT_NOT_FOUND_RU, ignoreCase = true) ||
            raw.equals(CLIENT_NOT_FOUND_EN, ignoreCase = true) ->
            context.getString(R.string.workouts_client_not_found)
        else -> localizedSystemPersonName(raw, context)
    }
}

fun localizedWorkoutNote(value: String, context: Context): String {
    val note = value.trim()
    // Blank notes produce no text rather than a fallback resource.
    if (note.isBlank()) return ""
    // Only a resolved code of exactly "ru" selects Russian output; every other result yields
    // English.
    val ru = AppLanguage.resolveLanguageCode(context, "system") == "ru"
    // Only the prefix is translated; the rest is kept verbatim, so "Repeat from Leg day" becomes
    // "Повтор от Leg day" when Russian is selected.
    if (note.startsWith("Повтор от ", ignoreCase = true)) {
        val title = note.drop("Повтор от ".length).trim()
        return if (ru) "Повтор от $title" else "Repeat from $title"
    }
    if (note.startsWith("Repeat from ", ignoreCase = true)) {
        val title = note.drop("Repeat from ".length).trim()
        return if (ru) "Повтор от $title" else "Repeat from $title"
    }
    // Replacements are case-sensitive and exact, so only whole system phrases are translated and
    // any user-written text around them is left unchanged.
    return if (ru) {
        note
            .replace("Saved from a scheduled training.", "Сохранено из тренировки в расписании.")
            .replace("Actual performance data is not copied into the template.", "Фактические данные выполнения в шаблон не копируются.")
            .replace("Created from a scheduled training.", "Создано из тренировки в расписании.")
            .replace("The template was linked to the first training participant.", "Шаблон был связан с первым участником тренировки.")
            .replace("Training note:", "Заметка тренировки:")
            .replace("Short training note:", "Короткая заметка тренировки:")
    } else {
        note
            .replace("Сохранено из тренировки в расписании.", "Saved from a scheduled training.")
            .replace("Фактические данные выполнения в шаблон не копируются.", "Actual performance data is not copied into the template.")
            .replace("Создано из тренировки в расписании.", "Created from a scheduled training.")
            .replace("Шаблон был связан с первым участником тренировки.", "The template was linked to the first training participant.")
            .replace("Короткая заметка тренировки:", "Short training note:")
            .replace("Заметка тренировки:", "Training note:")
    }
}

/**
 * A matched system title returns its Russian constant with any duplicate marker dropped, e.g.
 * "Workout template (copy)" gives TEMPLATE_TITLE_RU; an unmatched title is returned trimmed with
 * its marker kept.
 */
fun workoutSystemTitleRuKey(value: String): String {
    val raw = value.trim()
    val suffix = detectDuplicateSuffix(raw)
    val base = suffix?.let { raw.dropLast(it.length).trim() } ?: raw
    return when {
        base.equals(TEMPLATE_TITLE_RU, ignoreCase = true) ||
            base.equals(TEMPLATE_TITLE_EN, ignoreCase = true) ->
            TEMPLATE_TITLE_RU
        base.equals(COMPLETED_TITLE_RU, ignoreCase = true) ||
            base.equals(COMPLETED_TITLE_EN, ignoreCase = true) ->
            COMPLETED_TITLE_RU
        base.equals(REPEAT_TITLE_RU, ignoreCase = true) ||
            base.equals(REPEAT_TITLE_EN, ignoreCase = true) ||
            base.equals("Repeat workout", ignoreCase = true) ->
            REPEAT_TITLE_RU
        else -> raw
    }
}

/**
 * Lowercasing with Locale.ROOT lets "(COPY)" match. A space must precede the marker, so
 * "Day(copy)" yields null. Callers use only the returned string's length.
 */
private fun detectDuplicateSuffix(value: String): String? {
    val lower = value.lowercase(Locale.ROOT)
    return when {
        lower.endsWith(" $DUPLICATE_SUFFIX_RU") -> " $DUPLICATE_SUFFIX_RU"
        lower.endsWith(" $DUPLICATE_SUFFIX_EN") -> " $DUPLICATE_SUFFIX_EN"
        else -> null
    }
}

/**
 * Each title has a Russian and an English stored form, and both are recognized on input.
 */
private const val TEMPLATE_TITLE_RU = "Шаблон тренировки"

private const val TEMPLATE_TITLE_EN = "Workout template"

private const val COMPLETED_TITLE_RU = "Проведённая тренировка"

private const val COMPLETED_TITLE_EN = "Completed workout"

private const val REPEAT_TITLE_RU = "Повтор тренировки"

private const val REPEAT_TITLE_EN = "Repeated workout"

private const val COMMON_TEMPLATE_CLIENT_RU = "Общий шаблон"

private const val COMMON_TEMPLATE_CLIENT_EN = "Common template"

private const val CLIENT_NOT_FOUND_RU = "Клиент не найден"

private const val CLIENT_NOT_FOUND_EN = "Client not found"

/**
 * The input is lowercased before comparison, so these markers only match while they stay
 * lowercase.
 */
private const val DUPLICATE_SUFFIX_RU = "(дубль)"

private const val DUPLICATE_SUFFIX_EN = "(copy)"
