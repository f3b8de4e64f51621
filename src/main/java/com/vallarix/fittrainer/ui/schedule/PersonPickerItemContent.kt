/*
 * Draws one person-picker row as a full-width outlined button with the person's localized name
 * and, under it, a summary line built from optional fields. The index is looked up in items, and a
 * click passes that person to onSelect through a remembered PersonPickerOnClick.
 */
package com.vallarix.fittrainer.ui.schedule

import android.content.Context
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
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.i18n.localizedDisplayName

internal class PersonPickerItemContent(
    private val items: List<ClientEntity>,
    private val onSelect: (ClientEntity) -> Unit,
    private val context: Context,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val person = items[index]
        // Keyed on onSelect and person, so the same click object is kept across recompositions
        // until either of them changes.
        val onClick = remember(onSelect, person) { PersonPickerOnClick(onSelect, person) }
        OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = person.localizedDisplayName(context),
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Both tags are resolved on every composition, whether or not this person shows
                // them.
                val groupTag = stringResource(R.string.schedule_picker_group_tag)
                val trainerTag = stringResource(R.string.schedule_picker_trainer_tag)
                val ageText = person.calculatedAge?.let {
                    stringResource(R.string.schedule_picker_age_years, it)
                }
                // Parts appear in this fixed order and blank ones are dropped. For example, a
                // trainer who is not a group, with no phone or age but with an address, gives the
                // trainer tag · address.
                val summary = buildList {
                    if (person.isGroup) {
                        add(groupTag)
                    }
                    // A group that is also a trainer shows only the group tag.
                    if (person.isTrainer && !person.isGroup) {
                        add(trainerTag)
                    }
                    if (person.phone.isNotBlank()) {
                        add(person.phone)
                    }
                    if (ageText != null) {
                        add(ageText)
                    }
                    if (person.address.isNotBlank()) {
                        add(person.address)
                    }
                    if (person.notes.isNotBlank()) {
                        add(person.notes)
                    }
                }.joinToString(" · ")
                // With no parts the join gives an empty string, so the second line is left out.
                if (summary.isNotBlank()) {
                    Text(
                        text = summary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
