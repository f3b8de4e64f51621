/*
 * Wraps openCatalog in a plain click callback, passing the screen mode and group picker state.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState

/** Открыть каталог упражнений. */
internal class OpenCatalogAction(
    private val screenMode: MutableState<String>,
    private val showCardGroupPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Both states are passed as their holders, not their current values.
        openCatalog(screenMode, showCardGroupPicker)
    }
}
