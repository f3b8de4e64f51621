/*
 * Wraps another conflict comparator and breaks only its ties by event startAt, earlier first, such
 * as when two conflicts share a priority.
 */
package com.vallarix.fittrainer.ai.command

internal class ScheduleConflictThenStartAtComparator(
    private val comparator: Comparator<AiCommandExecutor.ScheduleConflict>,
) : Comparator<AiCommandExecutor.ScheduleConflict> {
    override fun compare(o1: AiCommandExecutor.ScheduleConflict, o2: AiCommandExecutor.ScheduleConflict): Int =
        comparator.compare(o1, o2).takeIf { it != 0 } ?: compareValues(
            o1.event.startAt,
            o2.event.startAt,
        )
}
