/*
 * Turns an item-based key function into an index-based one; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

class TrainingDetailsKeyLookup(
    private val key: (ScheduleEventListItem) -> Any,
    private val items: List<ScheduleEventListItem>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
