/*
 * Orders schedule conflicts by priority, highest first, by comparing the second argument's
 * priority against the first's.
 */
package com.vallarix.fittrainer.ai.command

internal class ScheduleConflictPriorityDescendingComparator : Comparator<AiCommandExecutor.ScheduleConflict> {
    override fun compare(o1: AiCommandExecutor.ScheduleConflict, o2: AiCommandExecutor.ScheduleConflict): Int =
        compareValues(o2.priority, o1.priority)
}
