/*
 * Turns a per-location key lambda into an index lookup on items; an index outside items throws.
 */
package com.vallarix.fittrainer.ui.settings

import com.vallarix.fittrainer.data.local.entity.LocationEntity

class ItemKeyFunction(
    private val key: (LocationEntity) -> Any,
    private val items: List<LocationEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
