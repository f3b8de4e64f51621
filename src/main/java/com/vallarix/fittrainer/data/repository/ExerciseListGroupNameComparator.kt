/*
 * Orders exercise list items by group name only; items of one group compare equal.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.domain.model.ExerciseListItem
import java.util.Comparator

class ExerciseListGroupNameComparator : Comparator<ExerciseListItem> {
    override fun compare(first: ExerciseListItem, second: ExerciseListItem): Int {
        return compareValues(first.groupName, second.groupName)
    }
}
