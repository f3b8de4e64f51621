/*
 * Wraps a downstream collector. Each emitted group list becomes a list of names: "Общие" in any
 * case is removed, duplicates are dropped keeping first occurrence, and "Общие" is appended once
 * at the end.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import kotlinx.coroutines.flow.FlowCollector

/** Collector mapping groups to names. */
internal class GroupNamesCollector(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<List<ExerciseGroupEntity>> {
    override suspend fun emit(value: List<ExerciseGroupEntity>) {
        val names = value
            .filterNot { it.name.equals("Общие", ignoreCase = true) }
            .map { it.name }
            .distinct() + "Общие"
        collector.emit(names)
    }
}
