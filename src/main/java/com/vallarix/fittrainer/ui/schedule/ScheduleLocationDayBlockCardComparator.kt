/*
 * Orders schedule event list items ascending by startAt; equal values compare as zero, so tie
 * order depends on the sort used.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

internal class ScheduleLocationDayBlockCardComparator : Comparator<ScheduleEventListItem> {
    override fun compare(a: ScheduleEventListItem, b: ScheduleEventListItem): Int =
        compareValues(a.startAt, b.startAt)
}
