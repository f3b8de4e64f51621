/*
 * Writes a row's new selection state into the shared map, under the key fixed when the callback
 * was built.
 */
package com.vallarix.fittrainer.ui.exercises

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class BasicExerciseSelectionCallback(
    private val selectedKeys: SnapshotStateMap<String, Boolean>,
    private val key: String,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        selectedKeys[key] = selected
    }
}
