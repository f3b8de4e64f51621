package com.vallarix.fittrainer.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.i18n.AppLanguage

/** The app language: system, English or Russian; the chip of the current mode is selected. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LanguageSettingsCard(currentMode: String, onModeSelected: (String) -> Unit) {
    val modes = listOf(
        AppLanguage.SYSTEM to R.string.language_system,
        AppLanguage.ENGLISH to R.string.language_english,
        AppLanguage.RUSSIAN to R.string.language_russian
    )
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.language_settings_title), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.language_settings_description), style = MaterialTheme.typography.bodySmall)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                modes.forEach { (mode, label) ->
                    FilterChip(
                        selected = currentMode == mode,
                        onClick = { if (currentMode != mode) onModeSelected(mode) },
                        label = { Text(stringResource(label)) }
                    )
                }
            }
        }
    }
}
