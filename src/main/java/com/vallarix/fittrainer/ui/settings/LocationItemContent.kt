/*
 * Draws one location row of a lazy list and decides what a tap on it does. In selection mode, a
 * tap hands the location to onLocationSelected. Otherwise, the tap writes the location's id into
 * the shared selectedLocationId state.
 */
package com.vallarix.fittrainer.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState

import com.vallarix.fittrainer.data.local.entity.LocationEntity

@Composable
fun LocationItemContent(
    scope: LazyItemScope,
    index: Int,
    items: List<LocationEntity>,
    selectionMode: Boolean,
    onLocationSelected: (LocationEntity) -> Unit,
    selectedLocationId: MutableLongState
) {
    val location = items[index]
    // with(scope) calls LocationListRow with LazyItemScope as its receiver.
    with(scope) {
        LocationListRow(
            location = location,
            onClick = {
                // Deleted locations cannot be picked in selection mode
                if (selectionMode && location.status != "deleted") {
                    onLocationSelected(location)
                } else if (!selectionMode) {
                    selectedLocationId.longValue = location.id
                }
            }
        )
    }
}
