/*
 * Turns client records and bare stored names into display and search strings, swapping the
 * built-in Russian placeholder names for string resources in the current locale.
 * localizedDisplayName picks a presentation name through the private system-person checks and then
 * appends the nickname. localizedSearchText joins that name with the raw fields and extra aliases.
 * The two plain-string functions do the same placeholder matching when no record is at hand.
 */
package com.vallarix.fittrainer.i18n

import android.content.Context
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import java.util.Locale

fun ClientEntity.localizedDisplayName(context: Context): String {
    val baseName = displayName.trim()
    val presentationName =
        when {
            isSystemMePerson() -> context.getString(R.string.system_person_me)
            isSystemGroupPerson() -> context.getString(R.string.system_person_group)
            // A stored placeholder is localized even when the record is not a system person, so it
            // shows in the user's language.
            baseName.equals(NO_NAME_RU, ignoreCase = true) ->
                context.getString(R.string.system_person_no_name)
            baseName.isBlank() -> context.getString(R.string.system_person_no_name)
            else -> baseName
        }
    val nickname = displayNickname.trim()
    // Skips the suffix when the nickname is blank or already present in parentheses: "Anna (Ann)"
    // with nickname "Ann" stays as is instead of becoming "Anna (Ann) (Ann)".
    return if (nickname.isBlank() || presentationName.contains("($nickname)")) {
        presentationName
    } else {
        "$presentationName ($nickname)"
    }
}

fun ClientEntity.localizedSearchText(context: Context): String {
    val localizedName = localizedDisplayName(context)
    // Both the resource text and the Russian constant, plus English words, are added so the system
    // entries match a query in either language whatever the current locale.
    val systemAliases =
        buildList {
            if (isSystemMePerson()) {
                add(context.getString(R.string.system_person_me))
                add(SYSTEM_PERSON_ME_RU)
                add("me")
                add("self")
            }
            if (isSystemGroupPerson()) {
                add(context.getString(R.string.system_person_group))
                add(SYSTEM_PERSON_GROUP_RU)
                add("group")
            }
        }
    // Fields are joined with single spaces without filtering, so blank fields only add spaces to
    // the searchable text.
    return listOf(
        localizedName,
        fullName,
        structuredFullName,
        displayName,
        lastName,
        firstName,
        middleName,
        nickname,
        phone,
        address,
        notes,
        goal,
        limitations,
        systemAliases.joinToString(" ")
    ).joinToString(" ")
}

fun localizedSystemPersonName(value: String, context: Context): String {
    val trimmed = value.trim()
    return when {
        trimmed.equals(SYSTEM_PERSON_ME_RU, ignoreCase = true) ->
            context.getString(R.string.system_person_me)
        trimmed.equals(SYSTEM_PERSON_GROUP_RU, ignoreCase = true) ->
            context.getString(R.string.system_person_group)
        trimmed.equals(NO_NAME_RU, ignoreCase = true) ->
            context.getString(R.string.system_person_no_name)
        trimmed.isBlank() -> context.getString(R.string.system_person_no_name)
        else -> trimmed
    }
}

/**
 * Unlike localizedSystemPersonName, a blank value is not treated as a system name here.
 */
fun isSystemPersonName(value: String): Boolean {
    val normalized = value.trim().lowercase(Locale.ROOT)
    return normalized == SYSTEM_PERSON_ME_RU.lowercase(Locale.ROOT) ||
        normalized == SYSTEM_PERSON_GROUP_RU.lowercase(Locale.ROOT) ||
        normalized == NO_NAME_RU.lowercase(Locale.ROOT)
}

/**
 * A record counts as the system "me" entry only when it is not a group, has blank last, middle and
 * nickname fields, and its first or full name matches SYSTEM_PERSON_ME_RU; the group check below
 * mirrors this with isGroup true.
 */
private fun ClientEntity.isSystemMePerson(): Boolean =
    !isGroup &&
        lastName.isBlank() &&
        middleName.isBlank() &&
        nickname.isBlank() &&
        (firstName.trim().equals(SYSTEM_PERSON_ME_RU, ignoreCase = true) ||
            fullName.trim().equals(SYSTEM_PERSON_ME_RU, ignoreCase = true))

private fun ClientEntity.isSystemGroupPerson(): Boolean =
    isGroup &&
        lastName.isBlank() &&
        middleName.isBlank() &&
        nickname.isBlank() &&
        (firstName.trim().equals(SYSTEM_PERSON_GROUP_RU, ignoreCase = true) ||
            fullName.trim().equals(SYSTEM_PERSON_GROUP_RU, ignoreCase = true))

private const val SYSTEM_PERSON_ME_RU = "Я"

private const val SYSTEM_PERSON_GROUP_RU = "Группа"

private const val NO_NAME_RU = "Без имени"
