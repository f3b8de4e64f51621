package com.vallarix.fittrainer.ai.command

import kotlin.comparisons.compareValues

// Orders pairs by their score (second) in descending order.
class ResolveExerciseIdByNameComparator : Comparator<Pair<Long, Int>> {
    override fun compare(a: Pair<Long, Int>, b: Pair<Long, Int>): Int {
        // The arguments are reversed for descending scores; the Long id never breaks ties.
        return compareValues(b.second, a.second)
    }
}
