package com.vallarix.fittrainer.ui.workouts

import java.util.Locale

/**
 * Orders group names case-insensitively; the common template group sorts after all others.
 */
internal class TemplateGroupNameComparator : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        // The common-group flag is compared first, so the common group lands after all other
        // names, including names with non-ASCII characters.
        val firstKey = if (isCommonTemplateGroupName(first)) "~~~" else first.lowercase(Locale.ROOT)
        val secondKey = if (isCommonTemplateGroupName(second)) "~~~" else second.lowercase(Locale.ROOT)
        return compareValues(isCommonTemplateGroupName(first), isCommonTemplateGroupName(second)).takeIf { it != 0 }
            ?: compareValues(firstKey, secondKey)
    }
}
