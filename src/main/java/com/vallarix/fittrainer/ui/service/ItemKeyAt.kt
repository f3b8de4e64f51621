/*
 * Maps a list index to the key of the location stored there, using the supplied key function.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.local.entity.LocationEntity

internal class ItemKeyAt(
    private val items: List<LocationEntity>,
    private val key: (LocationEntity) -> Any,
) : (Int) -> Any {

    override operator fun invoke(index: Int) =
        key(items[index])
}
