/*
 * Orders exercise list items by group name alone, so items sharing a group compare as equal.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ExerciseListItem

private class ExerciseGroupNameComparator : Comparator<ExerciseListItem> {
    override fun compare(o1: ExerciseListItem, o2: ExerciseListItem): Int {
        return compareValues(o1.groupName, o2.groupName)
    }
}
