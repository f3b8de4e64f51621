package com.vallarix.fittrainer.ui.workouts

import androidx.compose.runtime.MutableState

/**
 * Zero-argument callback that hands both states to openCatalog each time it is invoked.
 */
internal class OpenCatalogAction(
    private val screenMode: MutableState<String>,
    private val showCardGroupPicker: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        openCatalog(screenMode, showCardGroupPicker)
    }
}
