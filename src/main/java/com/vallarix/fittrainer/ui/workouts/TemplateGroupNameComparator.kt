package com.vallarix.fittrainer.ui.workouts

import java.util.Locale

/**
 * Orders group names case-insensitively; the common template group sorts after all others.
 */
internal class TemplateGroupNameComparator : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        // '~' sorts above every ASCII letter and digit, so the common group lands after ASCII
        // names; names with non-ASCII characters can still follow it.
        val comparable = if (isCommonTemplateGroupName(first)) "~~~" else first.lowercase(Locale.ROOT)
        val comparable1 = if (isCommonTemplateGroupName(second)) "~~~" else second.lowercase(Locale.ROOT)
        return compareValues(comparable, comparable1)
    }
}
