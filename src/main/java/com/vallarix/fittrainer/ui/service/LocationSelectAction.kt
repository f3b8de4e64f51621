/*
 * Binds one location to a selection callback, giving a no-argument action that calls onSelect with
 * it.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.local.entity.LocationEntity

class LocationSelectAction(
    private val onSelect: (
        LocationEntity,
    ) -> Unit,
    private val location: LocationEntity,
) : () -> Unit {

    override operator fun invoke() =
        onSelect(location)
}
