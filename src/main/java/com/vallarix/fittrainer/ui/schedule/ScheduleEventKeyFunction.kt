/*
 * Maps a lazy-list index to the key of the schedule event at that index, and the index must be
 * within items.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

private class ScheduleEventKeyFunction(
    private val key: (ScheduleEventListItem) -> Any,
    private val items: List<ScheduleEventListItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
