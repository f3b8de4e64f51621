/*
 * Defines the Room row for the "clients" table. It holds the separate last, first and middle name
 * parts, a single fullName column, a combined nickname field and a birth date. Computed getters
 * build names from these for display and messages, and derive the age. Each getter tries the
 * fields in a fixed order and falls back to "Без имени" when nothing is filled in.
 */
package com.vallarix.fittrainer.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity(tableName = "clients")
data class ClientEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fullName: String = "",
    @ColumnInfo(defaultValue = "") val lastName: String = "",
    @ColumnInfo(defaultValue = "") val firstName: String = "",
    @ColumnInfo(defaultValue = "") val middleName: String = "",
    @ColumnInfo(defaultValue = "") val nickname: String = "",
    @ColumnInfo(defaultValue = "") val birthDate: String = "",
    @ColumnInfo(defaultValue = "") val address: String = "",
    val age: Int? = null,
    val phone: String = "",
    val goal: String = "",
    val limitations: String = "",
    val notes: String = "",
    val status: String = "active",
    @ColumnInfo(defaultValue = "0") val isTrainer: Boolean = false,
    @ColumnInfo(defaultValue = "0") val isGroup: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Joins the last, first and middle names. If all three are blank, it uses the trimmed fullName
     * column instead.
     */
    val structuredFullName: String
        get() = buildStructuredFullName(lastName, firstName, middleName).ifBlank {
            fullName.trim()
        }

    /**
     * Takes the part of nickname before the first '/'. If there is no slash, the whole trimmed
     * nickname is the contact name.
     */
    val contactAddressName: String
        get() = parseContactAddressName(nickname)

    /**
     * Takes the part after the first '/'. For example, "Sasha / Coach" gives "Coach", and "Sasha"
     * alone gives an empty string.
     */
    val displayNickname: String
        get() = parseDisplayNickname(nickname)

    /**
     * Prefers the contact name, then the first name, then the full names, then the display
     * nickname.
     */
    val clientMessageName: String
        get() = contactAddressName
            .ifBlank { firstName.trim() }
            .ifBlank { structuredFullName.trim() }
            .ifBlank { fullName.trim() }
            .ifBlank { displayNickname }
            .ifBlank { "Без имени" }

    /**
     * Joins "first last", falls back to the full names, and appends the display nickname in
     * brackets. For example, "Anna", "Ivanova" and "Ann/Annie" give "Anna Ivanova (Annie)".
     */
    val displayName: String
        get() {
            val safeFirst = firstName.trim()
            val safeLast = lastName.trim()
            val safeFullName = structuredFullName.trim()
            val safeLegacyFullName = fullName.trim()
            val safeNickname = displayNickname
            val namePart = listOf(safeFirst, safeLast)
                .filter { it.isNotBlank() }
                .joinToString(" ")
                .ifBlank { safeFullName }
                .ifBlank { safeLegacyFullName }
                .ifBlank { safeFirst }
                .ifBlank { safeLast }
                .ifBlank { "Без имени" }

            return if (safeNickname.isNotBlank()) {
                "$namePart ($safeNickname)"
            } else {
                namePart
            }
        }
    /**
     * A parseable birthDate takes precedence over the stored age column.
     */
    val calculatedAge: Int?
        get() = calculateAgeFromBirthDate(birthDate) ?: age

    companion object {
        fun buildStructuredFullName(lastName: String, firstName: String, middleName: String): String {
            return listOf(
                lastName.trim(),
                firstName.trim(),
                middleName.trim()
            ).filter { it.isNotBlank() }
                .joinToString(" ")
        }

        // Nickname is stored as "contact name / display nickname"
        fun parseContactAddressName(value: String): String {
            val safeValue = value.trim()
            if (safeValue.isBlank()) return ""

            return safeValue.substringBefore('/').trim()
        }

        fun parseDisplayNickname(value: String): String {
            val safeValue = value.trim()
            if (safeValue.isBlank() || !safeValue.contains('/')) return ""

            return safeValue.substringAfter('/').trim()
        }

        /**
         * Expects day, month and year in that order, separated by '.', '-' or '/'. Any other shape
         * returns null.
         */
        fun calculateAgeFromBirthDate(birthDate: String): Int? {
            val parts = birthDate.trim()
                .replace('-', '.')
                .replace('/', '.')
                .split('.')
                .map { it.trim() }

            if (parts.size != 3) return null

            val day = parts[0].toIntOrNull() ?: return null
            val month = parts[1].toIntOrNull() ?: return null
            val rawYear = parts[2].toIntOrNull() ?: return null
            // Two-digit years above 30 belong to the 1900s, the rest to the 2000s
            val year = when {
                // For example, "05-03-95" becomes 1995, 30 becomes 2030 and 31 becomes 1931.
                rawYear in 0..99 -> if (rawYear > 30) 1900 + rawYear else 2000 + rawYear
                else -> rawYear
            }

            if (day !in 1..31 || month !in 1..12 || year !in 1900..2100) return null

            val today = Calendar.getInstance()
            var age = today.get(Calendar.YEAR) - year
            val currentMonth = today.get(Calendar.MONTH) + 1
            val currentDay = today.get(Calendar.DAY_OF_MONTH)
            // Subtracts one if this year's birthday has not yet arrived. For example, someone born
            // 15.06.1990 is counted a year younger on 10.06.
            if (currentMonth < month || (currentMonth == month && currentDay < day)) {
                age -= 1
            }

            // A birth date in the future would give a negative age, so it is clamped to 0.
            return age.coerceAtLeast(0)
        }
    }
}
