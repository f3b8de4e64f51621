/*
 * Renders one location-picker row as a full-width outlined button that passes its location to
 * onSelect when clicked. The location is read from the held list by index, so the index must lie
 * within that list. The button shows the name, or a fallback string when the name is blank, and
 * below it a smaller subtitle.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.LocationEntity

internal class ScheduleLocationPickerItem(
    private val items: List<LocationEntity>,
    private val onSelect: (LocationEntity) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val loc = (this.items[index])
        // remember, keyed on onSelect and loc, keeps the same click lambda across recompositions
        // until either key changes.
        OutlinedButton(
            onClick = remember(
                this.onSelect,
                loc
            ) { { this.onSelect(loc) } },
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start
            ) {
                val title = loc.name.ifBlank {
                    stringResource(R.string.schedule_untitled)
                }
                Text(
                    title,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Non-blank address and notes, joined into one subtitle line
                val sub = listOfNotNull(
                    loc.address.takeIf { it.isNotBlank() },
                    loc.notes.takeIf { it.isNotBlank() }
                ).joinToString(" · ")
                // Example: a blank address with notes "bring mat" gives "bring mat". If both are
                // blank the result is empty, so no subtitle Text is drawn.
                if (sub.isNotBlank()) {
                    Text(
                        sub,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
