/*
 * Draws the card for items[index] and reports a tap by passing that entity to onSelect. The name
 * and the optional notes share one row: the name is weighted to take whatever width is left, and
 * the notes appear only when they hold non-whitespace text. Context is only forwarded to
 * localizedDisplayName.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.i18n.localizedDisplayName

/**
 * Renders a single selectable card in the settings person picker list: the person's localized
 * display name and, when present, their notes, each on one ellipsized line.
 */
@Composable
fun LazyItemScope.SettingsPersonItem(
    index: Int,
    items: List<ClientEntity>,
    onSelect: (ClientEntity) -> Unit,
    context: Context,
) {
    // Index must lie within items, or the list lookup throws.
    val person = items[index]
    Card(
        modifier = Modifier.fillMaxWidth().clickable { onSelect(person) },
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        // In a Row, weighted children are measured after unweighted ones, so the notes get their
        // width first and the name fills the remainder.
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                person.localizedDisplayName(context),
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Blank notes such as "  " add no Text, which leaves the name alone in the row.
            if (person.notes.isNotBlank()) {
                Text(
                    person.notes,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
