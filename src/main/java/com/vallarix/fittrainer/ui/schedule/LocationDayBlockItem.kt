/*
 * Renders one location-day block of a lazy list as a card and wires up its two click handlers. The
 * item at index is read from items. A duty-edit handler is built from the screen's many state
 * holders, and a training-open handler from the opened-training holder. The block and both
 * handlers then go to ScheduleLocationDayBlockCard along with the text and the conflict id sets.
 * Both handlers are remembered, so recomposition reuses the same instances while the holders stay
 * the same objects.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity

/**
 * Holds the mutable state holders themselves rather than their values, so the handlers built here
 * can write back into the schedule screen's editor fields and mode.
 */
internal class LocationDayBlockItem(
    private val items: List<LocationDayBlock>,
    private val scheduleUiText: com.vallarix.fittrainer.ui.schedule.ScheduleUiText,
    private val conflictTrainingIds: Set<Long>,
    private val conflictDutyIds: Set<Long>,
    private val editingDutyEventIdState: MutableLongState,
    private val dutyTrainerIndexState: MutableIntState,
    private val trainerPersonsState: State<List<ClientEntity>>,
    private val dutyLocationIndexState: MutableIntState,
    private val locationsState: State<List<LocationEntity>>,
    private val dutyStatusIndexState: MutableIntState,
    private val selectedDayStartState: MutableLongState,
    private val dutyDateTextState: MutableState<String>,
    private val dutyStartTimeTextState: MutableState<String>,
    private val dutyEndTimeTextState: MutableState<String>,
    private val dutyNotesState: MutableState<String>,
    private val dutyIncomeTextState: MutableState<String>,
    private val scheduleScreenModeState: MutableState<String>,
    private val openedTrainingIdState: MutableLongState,
    private val dutyStatuses: List<String>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or List.get throws.
        val block = items[index]
        // Fills the duty editor from a duty event of the block.
        val onEditDuty = remember(
            editingDutyEventIdState,
            dutyTrainerIndexState,
            trainerPersonsState,
            dutyLocationIndexState,
            locationsState,
            dutyStatusIndexState,
            selectedDayStartState,
            dutyDateTextState,
            dutyStartTimeTextState,
            dutyEndTimeTextState,
            dutyNotesState,
            dutyIncomeTextState,
            scheduleScreenModeState,
        ) {
            // The remember keys are the holder objects, not their contents, so typing into a duty
            // field changes a value but not a key and does not rebuild the handler; the handler
            // keeps references to the holders rather than copies of their current values.
            DutyEventClickHandler(
                dutyStatuses,
                editingDutyEventIdState,
                trainerPersonsState,
                dutyTrainerIndexState,
                locationsState,
                dutyLocationIndexState,
                dutyStatusIndexState,
                selectedDayStartState,
                dutyDateTextState,
                dutyStartTimeTextState,
                dutyEndTimeTextState,
                dutyNotesState,
                dutyIncomeTextState,
                scheduleScreenModeState,
            )
        }
        // Keyed only on the opened-training holder, which is the handler's sole input.
        val onOpenTraining = remember(openedTrainingIdState) {
            TrainingClickHandler(openedTrainingIdState)
        }
        // The block, the text and both conflict id sets come straight from the constructor; the
        // two handlers are the remembered instances above.
        ScheduleLocationDayBlockCard(
            block,
            scheduleUiText,
            conflictTrainingIds,
            conflictDutyIds,
            onEditDuty,
            onOpenTraining,
        )
    }
}
