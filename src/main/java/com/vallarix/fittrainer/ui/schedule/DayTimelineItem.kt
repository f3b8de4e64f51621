/*
 * Wraps training and duty list items in one sealed type so a day's timeline can read start, end
 * and location the same way for both.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

sealed class DayTimelineItem {
    abstract val startAt: Long
    abstract val endAt: Long
    abstract val locationName: String

    data class Training(
        val event: ScheduleEventListItem
    ) : DayTimelineItem() {
        /**
         * Values are read from the wrapped item once, when the object is built.
         */
        override val startAt: Long = event.startAt
        override val endAt: Long = event.endAt
        /**
         * A blank or whitespace-only location name falls back to a fixed placeholder label, so
         * this name is never blank.
         */
        override val locationName: String =
            event.locationName.ifBlank { "Локация не указана" }
    }

    data class Duty(
        val duty: DutyEventListItem
    ) : DayTimelineItem() {
        override val startAt: Long = duty.startAt
        override val endAt: Long = duty.endAt
        /**
         * Uses the same fallback as Training, so both kinds share one placeholder name.
         */
        override val locationName: String =
            duty.locationName.ifBlank { "Локация не указана" }
    }
}
