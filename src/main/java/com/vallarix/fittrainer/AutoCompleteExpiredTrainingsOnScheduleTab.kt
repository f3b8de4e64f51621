/*
 * Runs the schedule view model's auto-completion of expired confirmed trainings, but only while
 * the selected tab index is 9.
 */
package com.vallarix.fittrainer

import androidx.compose.runtime.MutableIntState

import com.vallarix.fittrainer.ui.schedule.ScheduleViewModel

internal fun autoCompleteExpiredTrainingsOnScheduleTab(
    scheduleViewModel: ScheduleViewModel,
    selectedTab: MutableIntState
) {
    if (selectedTab.value == 9) {
        scheduleViewModel.autoCompleteExpiredConfirmedTrainingsBeforeNow()
    }
}
