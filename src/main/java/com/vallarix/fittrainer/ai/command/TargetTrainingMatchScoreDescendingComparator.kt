/*
 * Orders training matches by score in descending order, so the best-scoring candidate comes first
 * in a sort.
 */
package com.vallarix.fittrainer.ai.command

internal class TargetTrainingMatchScoreDescendingComparator : Comparator<AiCommandExecutor.TargetTrainingMatch> {
    override fun compare(o1: AiCommandExecutor.TargetTrainingMatch, o2: AiCommandExecutor.TargetTrainingMatch): Int =
        compareValues(o2.score, o1.score)
}
