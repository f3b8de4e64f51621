package com.vallarix.fittrainer.ai.command

import kotlin.comparisons.compareValues

// Orders pairs by their score (second) in descending order.
class ResolveCurrentWorkoutItemComparator : Comparator<Pair<Any?, Int>> {
    override fun compare(a: Pair<Any?, Int>, b: Pair<Any?, Int>): Int {
        // Swapping the arguments sorts descending; equal scores tie, so stable sorts keep input
        // order.
        return compareValues(b.second, a.second)
    }
}
