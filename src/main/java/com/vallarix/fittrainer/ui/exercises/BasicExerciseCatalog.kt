/*
 * Versioned exercise-group list; defaults give version 1 and no groups.
 */
package com.vallarix.fittrainer.ui.exercises

internal data class BasicExerciseCatalog(
    val version: Int = 1,
    val groups: List<BasicExerciseGroup> = emptyList(),
)
