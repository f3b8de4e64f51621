/*
 * Turns a click on a duty-event row into a call to startEditingDutyEvent, passing the clicked item
 * along with the schedule screen's Compose state holders. Because the class implements the
 * function type, one instance can be handed over as the row's click callback.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.domain.model.DutyEventListItem

/**
 * Stores the State and mutable-state objects themselves rather than their values, so the call made
 * on click works with whatever they hold at that moment, not at construction.
 */
internal class DutyEventClickHandler(
    private val dutyStatuses: List<String>,
    private val editingDutyEventId: MutableLongState,
    private val trainerPersons: State<List<ClientEntity>>,
    private val dutyTrainerIndex: MutableIntState,
    private val locations: State<List<LocationEntity>>,
    private val dutyLocationIndex: MutableIntState,
    private val dutyStatusIndex: MutableIntState,
    private val selectedDayStart: MutableLongState,
    private val dutyDateText: MutableState<String>,
    private val dutyStartTimeText: MutableState<String>,
    private val dutyEndTimeText: MutableState<String>,
    private val dutyNotes: MutableState<String>,
    private val dutyIncomeText: MutableState<String>,
    private val scheduleScreenMode: MutableState<String>,
) : (DutyEventListItem) -> Unit {
    override fun invoke(duty: DutyEventListItem) {
        // Every constructor field is forwarded under its own name, and only item changes from one
        // click to the next.
        startEditingDutyEvent(
            dutyStatuses = dutyStatuses,
            editingDutyEventId = editingDutyEventId,
            trainerPersons = trainerPersons,
            dutyTrainerIndex = dutyTrainerIndex,
            locations = locations,
            dutyLocationIndex = dutyLocationIndex,
            dutyStatusIndex = dutyStatusIndex,
            selectedDayStart = selectedDayStart,
            dutyDateText = dutyDateText,
            dutyStartTimeText = dutyStartTimeText,
            dutyEndTimeText = dutyEndTimeText,
            dutyNotes = dutyNotes,
            dutyIncomeText = dutyIncomeText,
            scheduleScreenMode = scheduleScreenMode,
            item = duty,
        )
    }
}
