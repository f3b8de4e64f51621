/*
 * Orders duty matches by score, highest first, because the comparison swaps its arguments before
 * comparing values.
 */
package com.vallarix.fittrainer.ai.command

internal class TargetDutyMatchScoreDescendingComparator : Comparator<AiCommandExecutor.TargetDutyMatch> {
    override fun compare(o1: AiCommandExecutor.TargetDutyMatch, o2: AiCommandExecutor.TargetDutyMatch): Int =
        compareValues(o2.score, o1.score)
}
