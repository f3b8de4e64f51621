/*
 * Draws one lazy-list row for an index: it reads the location from the held list and shows it in a
 * full-width, lightly raised card. Tapping the card passes that location to onSelect.
 */
package com.vallarix.fittrainer.ui.service

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.data.local.entity.LocationEntity

internal class LocationItemContent(
    private val items: List<LocationEntity>,
    private val onSelect: (LocationEntity) -> Unit,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Throws IndexOutOfBoundsException for an index outside items, so the list's item count
        // must match items.size.
        val location = items[index]
        Card(
            modifier = Modifier.fillMaxWidth().clickable { onSelect(location) },
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        ) {
            LocationCardContent(location)
        }
    }
}
