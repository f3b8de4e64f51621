/*
 * Draws one row of the basic-exercise import list, picked by index. It reads selection from a
 * shared map keyed by group and trimmed name, and gets back a callback that writes the row's new
 * state into that same map.
 */
package com.vallarix.fittrainer.ui.exercises

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class BasicExerciseItemContent(
    private val items: List<BasicExerciseItem>,
    private val groupName: String,
    private val existingExerciseNames: Set<String>,
    private val selectedKeys: SnapshotStateMap<String, Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val trimmedName = item.name.trim()
        val key = basicExerciseKey(groupName, trimmedName)
        // The match only works if existingExerciseNames holds lowercase names, since "Squat "
        // becomes "squat" before the check.
        val alreadyAdded = trimmedName.lowercase() in existingExerciseNames
        // A key that is absent, or maps to false, counts as not selected.
        val selected = selectedKeys[key] == true
        // Keyed on key, so the row keeps one callback instance across recompositions until its
        // group or name changes.
        val onSelectedChange = remember(key) { BasicExerciseSelectionCallback(selectedKeys, key) }
        BasicExerciseImportRow(item, alreadyAdded, selected, onSelectedChange)
    }
}
