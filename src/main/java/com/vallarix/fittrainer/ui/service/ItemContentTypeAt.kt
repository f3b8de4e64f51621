/*
 * Turns a per-location content-type function into one that takes a list index, by reading the
 * location stored at that position.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.local.entity.LocationEntity

internal class ItemContentTypeAt(
    private val items: List<LocationEntity>,
    private val contentType: (LocationEntity) -> Any?,
) : (Int) -> Any? {

    override operator fun invoke(index: Int) =
        contentType(items[index])
}
