/*
 * Named group of exercise items; defaults give an empty name and list.
 */
package com.vallarix.fittrainer.ui.exercises

internal data class BasicExerciseGroup(
    val name: String = "",
    val exercises: List<BasicExerciseItem> = emptyList(),
)
