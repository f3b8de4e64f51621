/*
 * Turns a per-location content-type function into a lookup by list index; an index outside items
 * throws.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.LocationEntity

private class ScheduleLocationPickerContentType(
    private val contentType: (LocationEntity) -> Any?,
    private val items: List<LocationEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
