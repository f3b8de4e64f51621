package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.local.entity.LocationEntity

// Default content type: every item maps to null.
internal object NullItemMapping : (LocationEntity) -> Nothing? {

    /**
     * Null is a single value, so all locations share one content type.
     */
    override operator fun invoke(location: LocationEntity) = null
}
