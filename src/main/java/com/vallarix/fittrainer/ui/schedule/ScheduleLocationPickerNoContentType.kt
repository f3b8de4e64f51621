/*
 * Content-type function that returns null for every location, giving all locations the same type.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.LocationEntity

private class ScheduleLocationPickerNoContentType : (LocationEntity) -> Nothing? {
    override fun invoke(location: LocationEntity): Nothing? = null
}
