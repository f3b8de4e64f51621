/*
 * Records the clicked training's id in openedTrainingId, so Compose code that reads that state
 * sees which training is open.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.runtime.MutableLongState
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

internal class TrainingClickHandler(
    private val openedTrainingId: MutableLongState,
) : (ScheduleEventListItem) -> Unit {
    override fun invoke(training: ScheduleEventListItem) {
        openedTrainingId.longValue = training.id
    }
}
