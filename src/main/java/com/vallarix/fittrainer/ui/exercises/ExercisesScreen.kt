package com.vallarix.fittrainer.ui.exercises

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.vallarix.fittrainer.R

/**
 * Held as top-level values so each slot receives the same lambda instance on every recomposition.
 * The string is still looked up inside the lambda, so a locale change shows up on the next
 * composition. The RowScope receiver matches the content slot of Material3 buttons.
 */
private val deleteTextButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.delete)) }

private val cancelTextButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.cancel)) }

/**
 * A plain () -> Unit rather than a RowScope receiver, the shape used by dialog title and text
 * field label slots.
 */
private val deleteSelectedTitle: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_delete_selected_title)) }

private val deleteDialogButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.delete)) }

private val cancelDialogButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.cancel)) }

private val deleteGroupTitle: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_delete_group_title)) }

private val editButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.edit)) }

private val moveOutlinedButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.move)) }

private val deleteButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.delete)) }

private val clearSelectionButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.clear_selection))
}

private val searchLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.search)) }

/**
 * Draws nothing, for a slot that must be passed but should show no content.
 */
private val emptyContent: @Composable (() -> Unit) = {}

private val cancelDialogTextButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.cancel)) }

private val moveTitle: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_move_title)) }

private val backToCatalogOutlinedLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.exercises_back_to_catalog))
}

private val importFromBasicCatalogButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.exercises_import_from_basic_catalog))
}

private val addExerciseLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_add_exercise_label)) }

private val addGroupLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_add_group_label)) }

/**
 * Literal strings, not resources, so these symbols read the same in every locale.
 */
private val ellipsisButtonLabel: @Composable (RowScope.() -> Unit) = { Text("...") }

private val closeSymbolLabel: @Composable (RowScope.() -> Unit) = { Text("✕") }

private val moveUpLabel: @Composable (RowScope.() -> Unit) = { Text("↑") }

private val moveDownLabel: @Composable (RowScope.() -> Unit) = { Text("↓") }

private val backToEditingLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.exercises_back_to_editing))
}

private val backToCatalogButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(stringResource(R.string.exercises_back_to_catalog))
}

private val nameLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_name_label)) }

private val setsLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_sets_label)) }

private val repsLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_reps_label)) }

private val defaultUnitsLabel: @Composable (() -> Unit) = {
    Text(stringResource(R.string.exercises_default_units_label))
}

private val unitLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.exercises_unit_label)) }

private val noteLabel: @Composable (() -> Unit) = { Text(stringResource(R.string.note)) }

private val saveButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.save)) }

private val closeButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.close)) }
