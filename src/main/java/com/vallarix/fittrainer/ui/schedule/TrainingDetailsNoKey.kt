package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

// Default content type of the list items: none.
object TrainingDetailsNoKey : (ScheduleEventListItem) -> Nothing? {

    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: ScheduleEventListItem): Nothing? = null
}
