/*
 * Holds one location's trainings and duties for a day, with a key and the block's start and end
 * times.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

data class LocationDayBlock(
    val key: String,
    val locationName: String,
    val startAt: Long,
    val endAt: Long,
    val trainings: List<ScheduleEventListItem>,
    val duties: List<DutyEventListItem>
)
