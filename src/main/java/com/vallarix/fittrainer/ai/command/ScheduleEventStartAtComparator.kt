/*
 * Orders schedule events by their startAt value in ascending order, so the earliest event sorts
 * first.
 */
package com.vallarix.fittrainer.ai.command

import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity

internal class ScheduleEventStartAtComparator : Comparator<ScheduleEventEntity> {
    override fun compare(o1: ScheduleEventEntity, o2: ScheduleEventEntity): Int =
        compareValues(o1.startAt, o2.startAt)
}
