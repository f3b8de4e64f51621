/*
 * Turns an item-based content-type function into an index-based one; an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

class TrainingDetailsContentTypeLookup(
    private val contentType: (ScheduleEventListItem) -> Any?,
    private val items: List<ScheduleEventListItem>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
