/*
 * Orders schedule list items by startAt ascending via compareValues, so earlier events come first;
 * equal starts compare as equal.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

private class ScheduleEventStartComparator : Comparator<ScheduleEventListItem> {
    override fun compare(left: ScheduleEventListItem, right: ScheduleEventListItem): Int {
        return compareValues(left.startAt, right.startAt)
    }
}
