/*
 * Turns a per-location key function into a lookup by list index that yields non-null keys;
 * out-of-range indexes throw.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.LocationEntity

private class ScheduleLocationPickerKey(
    private val key: (LocationEntity) -> Any,
    private val items: List<LocationEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(items[index])
}
