/*
 * Draws the body of a location card: the name in body-large text, and below it the address in
 * smaller text in the muted on-surface-variant colour.
 */
package com.vallarix.fittrainer.ui.service

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.data.local.entity.LocationEntity

@Composable
internal fun ColumnScope.LocationCardContent(location: LocationEntity) {
    // Fills the card's width, with 12.dp inner padding and a 2.dp gap between the name and address
    // lines.
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Long names are cut to one line with an ellipsis instead of wrapping.
        Text(
            text = location.name,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A blank or whitespace-only address leaves out the second line entirely, so only the name
        // shows and no gap is added.
        if (location.address.isNotBlank()) {
            Text(
                text = location.address,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
