/*
 * Orders location entities alphabetically by name, ignoring case by lowercasing both names first.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.data.local.entity.LocationEntity

class LocationNameComparator : Comparator<LocationEntity> {
    override fun compare(o1: LocationEntity, o2: LocationEntity): Int =
        compareValues(o1.name.lowercase(), o2.name.lowercase())
}
