/*
 * Turns a per-location content-type lambda into an index lookup on items; an index outside items
 * throws.
 */
package com.vallarix.fittrainer.ui.settings

import com.vallarix.fittrainer.data.local.entity.LocationEntity

class ItemContentTypeFunction(
    private val contentType: (LocationEntity) -> Any?,
    private val items: List<LocationEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
