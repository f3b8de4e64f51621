/*
 * Holds ready-made composable lambdas that a settings screen passes as slot content to buttons,
 * text fields, lazy list items and a card. Each value lives in an object, so it is built once when
 * the object is initialized and the same instance is returned on every read. Most lambdas render a
 * single Text from a string resource, and the two OK labels use a literal. The aboutCard lambda
 * hands aboutCardContent to a full-width Card, which stacks a title, a description, five
 * label/value rows and a closing note.
 */
package com.vallarix.fittrainer.ui.service

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.R

/**
 * Outer holder whose only member is the nested object of lambdas below, so callers reach a lambda
 * by the path ComposableSingletons.ServiceScreenKt.
 */
internal object ComposableSingletons {

    /**
     * The receiver type of each lambda must match the slot it fills: RowScope for button content,
     * LazyItemScope for list items, ColumnScope for Card content, and no receiver for text field
     * label and placeholder slots.
     */
    internal object ServiceScreenKt {
        /** TextButton content with the "OK" label. */
        val okLabel: @Composable (RowScope.() -> Unit) = {
            Text("OK")
        }

        /** TextButton content with the cancel label. */
        val cancelLabel: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.cancel))
        }

        /** Text for the default duration setting. */
        val defaultDurationLabel: @Composable (() -> Unit) = {
            Text(stringResource(R.string.settings_default_duration))
        }

        /** Text for the minutes unit. */
        val minutesLabel: @Composable (() -> Unit) = {
            Text(stringResource(R.string.settings_minutes))
        }

        /** TextButton content with the "OK" label. */
        val okLabelSecond: @Composable (RowScope.() -> Unit) = {
            Text("OK")
        }

        /** TextButton content with the cancel label. */
        val cancelLabelSecond: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.cancel))
        }

        /** List item with the settings title. */
        val settingsTitle: @Composable (LazyItemScope.() -> Unit) = {
            Text(
                stringResource(R.string.settings_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

        /** Card content of the about section. */
        val aboutCardContent: @Composable (ColumnScope.() -> Unit) = {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // First child of the column; spacedBy(8.dp) puts 8 dp between each pair of
                // children, inside the 12 dp padding on every edge.
                Text(
                    stringResource(R.string.settings_about_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                // The onSurfaceVariant color sets this description apart from the title above,
                // which uses the default text color.
                Text(
                    stringResource(R.string.settings_about_description),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // First of five label/value rows; here both the label and the value come from
                // string resources, so both follow the active resource configuration.
                SettingsInfoRow(
                    label = stringResource(R.string.settings_about_app_name),
                    value = stringResource(R.string.app_name),
                )
                // The version value is a fixed literal rather than a resource or anything read at
                // runtime, so it stays the same across locales and builds until it is edited here.
                SettingsInfoRow(
                    label = stringResource(R.string.settings_about_version),
                    value = "13.07.26-1",
                )
                // Like the version, the build value is a hard-coded literal and is not derived
                // from the version string above.
                SettingsInfoRow(
                    label = stringResource(R.string.settings_about_build),
                    value = "26071301",
                )
                // The package value is a plain literal, so it is not looked up from the running
                // application and shows whatever text is written here.
                SettingsInfoRow(
                    label = stringResource(R.string.settings_about_package),
                    value = "com.example.workout",
                )
                // The website value is rendered only as text passed to SettingsInfoRow; nothing in
                // this lambda attaches a click action to it.
                SettingsInfoRow(
                    label = stringResource(R.string.settings_about_website),
                    value = "workout.example",
                )
                // Last child of the column; it uses the same bodySmall style and onSurfaceVariant
                // color as the description, so the two notes match.
                Text(
                    stringResource(R.string.settings_about_beta_note),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }

        /** List item with the about card. */
        val aboutCard: @Composable (LazyItemScope.() -> Unit) = {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                content = aboutCardContent,
            )
        }

        /** OutlinedButton content for undo back. */
        val undoBackLabel: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.settings_undo_back))
        }

        /** OutlinedButton content for undo forward. */
        val undoForwardLabel: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.settings_undo_forward))
        }

        /** OutlinedButton content for returning to settings. */
        val backToSettingsLabel: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.settings_back_to_settings))
        }

        /** OutlinedButton content for the "not selected" choice. */
        val notSelectedMascLabel: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.settings_not_selected_masc))
        }

        /** Text with the search label. */
        val searchLabel: @Composable (() -> Unit) = {
            Text(stringResource(R.string.search))
        }

        /** Text with the person search placeholder. */
        val personSearchPlaceholder: @Composable (() -> Unit) = {
            Text(stringResource(R.string.settings_person_search_placeholder))
        }

        /** OutlinedButton content for returning to settings. */
        val backToSettingsLabelSecond: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.settings_back_to_settings))
        }

        /** OutlinedButton content for the "not selected" choice. */
        val notSelectedFemLabel: @Composable (RowScope.() -> Unit) = {
            Text(stringResource(R.string.settings_not_selected_fem))
        }

        /** Text with the search label. */
        val searchLabelSecond: @Composable (() -> Unit) = {
            Text(stringResource(R.string.search))
        }

        /** Text with the location search placeholder. */
        val locationSearchPlaceholder: @Composable (() -> Unit) = {
            Text(stringResource(R.string.settings_location_search_placeholder))
        }
    }
}
