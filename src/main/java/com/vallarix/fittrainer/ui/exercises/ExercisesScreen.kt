/*
 * Jetpack Compose screen for managing an exercise catalogue, switching between three views with
 * the single `mode` string: the catalogue list, an exercise card for adding or editing, and an
 * import list drawn from a bundled basic catalogue asset. All screen state lives in remembered
 * variables inside ExercisesScreen, and each view-model call takes a completion callback that
 * resets that state, such as clearing a text field, returning to the catalogue or emptying the
 * selection. The confirmation dialogs for deleting a group, deleting the selection, moving and
 * clearing are drawn after the list, each gated by its own nullable or boolean flag. When the
 * import view opens, the basic catalogue is read from assets, every entry starts selected, and
 * names already present are matched trimmed and lower-cased so they are skipped.
 */
package com.vallarix.fittrainer.ui.exercises

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.gson.Gson
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.repository.ExerciseImportDraft
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.i18n.AppLanguage

/**
 * Each label lambda is a top-level val, so every call site receives one shared instance, and its
 * text is read from string resources each time it composes.
 */
private val deleteTextButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.delete)) }

private val cancelTextButtonLabel: @Composable (RowScope.() -> Unit) = { Text(stringResource(R.string.cancel)) }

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
 * Used as the move dialog's confirm slot, which stays empty because tapping a group button inside
 * the dialog performs the move.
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
 * Unlike the other labels, these symbol labels are literal text rather than string resources.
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

/**
 * Stored name of the general group: wherever it is compared, the screen shows
 * R.string.exercises_general_group instead, the card leaves its group field empty, and its
 * catalogue row gets no "..." button.
 */
private const val GENERAL_GROUP_NAME = "Общие"

/**
 * Values of the screen's `mode` state; the `when` in ExercisesScreen draws the catalogue for any
 * value other than the card or import value.
 */
private const val MODE_CATALOG = "catalog"
private const val MODE_CARD = "card"
private const val MODE_IMPORT = "import"

/**
 * Only the group name is trimmed here; both callers pass an already trimmed exercise name, so the
 * selection map and the import filter build identical keys, e.g. (" Legs ", "Squat") gives
 * "Legs|Squat".
 */
internal fun basicExerciseKey(groupName: String, exerciseName: String): String = "${groupName.trim()}|$exerciseName"

/** Reads the basic catalogue asset of the app's language (AppLanguage.exerciseCatalogAssetName). */
internal fun loadBasicExerciseCatalog(context: Context): BasicExerciseCatalog {
    // The language mode is read from the "fittrainer_settings" preferences, and "system" is used
    // when it has never been stored; it is then resolved to a language code and that code's asset
    // name.
    val mode = context.getSharedPreferences("fittrainer_settings", Context.MODE_PRIVATE)
        .getString("app_language_mode", "system")
    val assetName = AppLanguage.exerciseCatalogAssetName(AppLanguage.resolveLanguageCode(context, mode))
    // `use` closes the asset reader after parsing; if Gson yields null, for example for an empty
    // asset, an empty BasicExerciseCatalog is returned instead.
    return context.assets.open(assetName).bufferedReader().use { reader ->
        Gson().fromJson(reader, BasicExerciseCatalog::class.java)
    } ?: BasicExerciseCatalog()
}

/**
 * One catalogue row whose tap and long press go to the caller; in delete-selection mode a checkbox
 * comes first, and toggling it calls onClick, so the box and a tap on the row do the same thing.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ExerciseCatalogItem(
    exercise: ExerciseListItem,
    isSelectedForDelete: Boolean,
    selectedForDeleteMode: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(8.dp)) {
        if (selectedForDeleteMode) Checkbox(checked = isSelectedForDelete, onCheckedChange = { onClick() })
        Column {
            Text(exercise.name, style = MaterialTheme.typography.titleMedium)
            // The subtitle joins up to three parts with " · " and drops the null ones; the group
            // part is never null, since the general group becomes its localized label, e.g. group
            // "Legs", 3 sets and no reps or weight gives "Legs · 3×-".
            Text(
                listOfNotNull(
                    exercise.groupName.takeUnless { it == GENERAL_GROUP_NAME } ?: stringResource(R.string.exercises_general_group),
                    exercise.defaultSets?.let { "$it×${exercise.defaultReps ?: "-"}" },
                    exercise.defaultWeight?.let { "$it ${exercise.unit}" },
                ).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * An exercise that is already in the catalogue shows a disabled, unchecked box whatever `selected`
 * holds, plus an "already exists" note.
 */
@Composable
internal fun BasicExerciseImportRow(
    item: BasicExerciseItem,
    alreadyAdded: Boolean,
    selected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        Checkbox(checked = selected && !alreadyAdded, onCheckedChange = onSelectedChange, enabled = !alreadyAdded)
        Column {
            Text(item.name)
            if (alreadyAdded) Text(stringResource(R.string.exercises_already_exists), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * State is held with `remember`, so it survives recomposition but not leaving the composition.
 */
@Composable
fun ExercisesScreen(viewModel: ExercisesViewModel, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val exercises by viewModel.exercises.collectAsState()
    val groups by viewModel.groups.collectAsState()
    // Chooses which of the three views the LazyColumn draws; card and import views return here
    // through their callbacks or close buttons.
    var mode by remember { mutableStateOf(MODE_CATALOG) }
    // Ids of exercises picked in the catalogue; a non-empty set shows the bulk action row, and the
    // hide and move callbacks empty it again.
    var selectedIds by remember { mutableStateOf(emptySet<Long>()) }
    var search by remember { mutableStateOf("") }
    var newGroupName by remember { mutableStateOf("") }
    var newExerciseName by remember { mutableStateOf("") }
    // Group whose "..." was tapped; while set, that group shows its arrow and ✕ buttons and a
    // rename row appears below the group list, and only one group can be in this state at a time.
    var renamingGroup by remember { mutableStateOf<String?>(null) }
    var renameText by remember { mutableStateOf("") }
    // A non-null value opens the delete-group confirmation for that group.
    var groupPendingDelete by remember { mutableStateOf<String?>(null) }
    var showDeleteSelected by remember { mutableStateOf(false) }
    var showMove by remember { mutableStateOf(false) }
    var showClear by remember { mutableStateOf(false) }
    // The exercise card: a null id adds a new exercise.
    var cardId by remember { mutableStateOf<Long?>(null) }
    // Card fields hold the text exactly as typed; sets, reps and weight are passed on to the view
    // model as unparsed strings.
    var cardName by remember { mutableStateOf("") }
    var cardGroup by remember { mutableStateOf("") }
    var cardSets by remember { mutableStateOf("") }
    var cardReps by remember { mutableStateOf("") }
    var cardWeight by remember { mutableStateOf("") }
    var cardUnit by remember { mutableStateOf("") }
    var cardNote by remember { mutableStateOf("") }
    // Keyed by basicExerciseKey; because the import filter tests `!= false`, a key that is absent
    // counts as selected.
    val basicSelection = remember { mutableStateMapOf<String, Boolean>() }
    // Keyed on `mode`, so the asset is read again on each entry into the import view, while every
    // other view gets an empty catalogue.
    val basicCatalog = remember(mode) { if (mode == MODE_IMPORT) loadBasicExerciseCatalog(context) else BasicExerciseCatalog() }
    // Trimmed, lower-cased names of current exercises, so "  Squat " and "squat" count as the same
    // exercise when deciding what is already added.
    val existingNames = exercises.map { it.name.trim().lowercase() }.toSet()
    // Every exercise of the basic catalogue starts selected.
    LaunchedEffect(basicCatalog) {
        // putIfAbsent keeps earlier choices, and since the map outlives mode changes, a cleared
        // box stays cleared when the import view is opened again.
        basicCatalog.groups.forEach { group ->
            group.exercises.forEach { basicSelection.putIfAbsent(basicExerciseKey(group.name, it.name.trim()), true) }
        }
    }

    // Fills the card from an existing exercise, or for null starts a new one named from the add
    // field with unit "kg"; a general-group exercise shows an empty group field. The mode switch
    // comes last, after every field is set.
    fun openCard(exercise: ExerciseListItem?) {
        cardId = exercise?.id
        cardName = exercise?.name ?: newExerciseName
        cardGroup = exercise?.groupName?.takeUnless { it == GENERAL_GROUP_NAME }.orEmpty()
        cardSets = exercise?.defaultSets?.toString().orEmpty()
        cardReps = exercise?.defaultReps?.toString().orEmpty()
        cardWeight = exercise?.defaultWeight?.toString().orEmpty()
        cardUnit = exercise?.unit ?: "kg"
        cardNote = exercise?.note.orEmpty()
        mode = MODE_CARD
    }

    LazyColumn(modifier = modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (mode) {
            MODE_CARD -> {
                item { Text(stringResource(R.string.exercises_title_card), style = MaterialTheme.typography.headlineSmall) }
                item { OutlinedTextField(cardName, { cardName = it }, label = nameLabel, modifier = Modifier.fillMaxWidth()) }
                item {
                    OutlinedTextField(
                        cardGroup, { cardGroup = it },
                        label = { Text(stringResource(R.string.exercises_select_category)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(cardSets, { cardSets = it }, label = setsLabel, modifier = Modifier.weight(1f))
                        OutlinedTextField(cardReps, { cardReps = it }, label = repsLabel, modifier = Modifier.weight(1f))
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(
                            cardWeight, { cardWeight = it },
                            label = { Text(stringResource(R.string.exercises_default_weight_value)) },
                            modifier = Modifier.weight(1f),
                        )
                        OutlinedTextField(cardUnit, { cardUnit = it }, label = unitLabel, modifier = Modifier.weight(1f))
                    }
                }
                item { OutlinedTextField(cardNote, { cardNote = it }, label = noteLabel, modifier = Modifier.fillMaxWidth()) }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // cardId is copied to a local val because a delegated var cannot be
                        // smart-cast to non-null; a null id adds and any other updates, and both
                        // share `done`, which empties the add field and returns to the catalogue.
                        Button(onClick = {
                            val id = cardId
                            val done: (Long) -> Unit = { newExerciseName = ""; mode = MODE_CATALOG }
                            if (id == null) {
                                viewModel.addExercise(cardGroup, cardName, cardUnit, cardSets, cardReps, cardWeight, cardNote, done)
                            } else {
                                viewModel.updateExercise(id, cardGroup, cardName, cardUnit, cardSets, cardReps, cardWeight, cardNote, false, done)
                            }
                        }, content = saveButtonLabel)
                        // Leaves without saving; the card fields keep their text until the next
                        // openCard overwrites them.
                        OutlinedButton(onClick = { mode = MODE_CATALOG }, content = closeButtonLabel)
                    }
                }
            }
            MODE_IMPORT -> {
                item { Text(stringResource(R.string.exercises_title_import_basic), style = MaterialTheme.typography.headlineSmall) }
                // Shows the empty-catalogue message when the asset holds no groups, otherwise the
                // import instructions.
                item { Text(stringResource(if (basicCatalog.groups.isEmpty()) R.string.exercises_basic_catalog_empty else R.string.exercises_import_instructions)) }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Every exercise not in the catalogue yet is imported unless its box was cleared.
                        Button(onClick = {
                            val drafts = basicCatalog.groups.flatMap { group ->
                                group.exercises.filter { item ->
                                    item.name.trim().lowercase() !in existingNames &&
                                        basicSelection[basicExerciseKey(group.name, item.name.trim())] != false
                                }.map { item ->
                                    ExerciseImportDraft(group.name, item.name, item.unit, item.defaultSets, item.defaultReps, item.defaultWeight, item.note)
                                }
                            }
                            viewModel.importFromBasicCatalog(drafts) { mode = MODE_CATALOG }
                        }, content = importFromBasicCatalogButtonLabel)
                        // Returns without importing; checkbox choices remain in basicSelection for
                        // the next visit.
                        OutlinedButton(onClick = { mode = MODE_CATALOG }, content = backToCatalogOutlinedLabel)
                    }
                }
                // Each group contributes a header item followed by one lazy item per exercise, and
                // each item calls the group's row content with its item scope and index.
                basicCatalog.groups.forEach { group ->
                    item { Text(group.name, style = MaterialTheme.typography.titleMedium) }
                    val rowContent = BasicExerciseItemContent(group.exercises, group.name, existingNames, basicSelection)
                    items(group.exercises.size) { index -> rowContent(this, index) }
                }
            }
            else -> {
                item { Text(stringResource(R.string.exercises_title_catalog), style = MaterialTheme.typography.headlineSmall) }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(newGroupName, { newGroupName = it }, label = addGroupLabel, modifier = Modifier.weight(1f))
                        // The callback clears the name field, so it only empties when the view
                        // model invokes it.
                        Button(onClick = { viewModel.addGroup(newGroupName) { newGroupName = "" } }) {
                            Text(stringResource(R.string.exercises_add_group_named))
                        }
                    }
                }
                // The general group gets its localized label and no "..." button, so it cannot be
                // renamed, moved or deleted from here.
                items(groups) { group ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        if (group == GENERAL_GROUP_NAME) {
                            Text(stringResource(R.string.exercises_general_group), modifier = Modifier.weight(1f).padding(8.dp))
                        } else {
                            Text(group, modifier = Modifier.weight(1f).padding(8.dp))
                            // "..." opens the group's rename field and its move and delete buttons.
                            if (renamingGroup == group) {
                                TextButton(onClick = { viewModel.moveGroupUp(group) }, content = moveUpLabel)
                                TextButton(onClick = { viewModel.moveGroupDown(group) }, content = moveDownLabel)
                                // Only marks the group for deletion; the actual deletion waits for
                                // the confirmation dialog.
                                TextButton(onClick = { groupPendingDelete = group }, content = closeSymbolLabel)
                            } else {
                                TextButton(onClick = { renamingGroup = group; renameText = group }, content = ellipsisButtonLabel)
                            }
                        }
                    }
                }
                // The rename row appears once, below the whole group list; Save passes the old
                // name with the new text, and its callback closes the row.
                renamingGroup?.let { oldName ->
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedTextField(
                                renameText, { renameText = it },
                                label = { Text(stringResource(R.string.exercises_rename_group_to)) },
                                modifier = Modifier.weight(1f),
                            )
                            Button(onClick = { viewModel.renameGroup(oldName, renameText) { renamingGroup = null } }, content = saveButtonLabel)
                            TextButton(onClick = { renamingGroup = null }, content = cancelTextButtonLabel)
                        }
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(newExerciseName, { newExerciseName = it }, label = addExerciseLabel, modifier = Modifier.weight(1f))
                        // Opens an empty card prefilled with the typed name; the field is cleared
                        // only after a successful save.
                        Button(onClick = { openCard(null) }) { Text(stringResource(R.string.add)) }
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Switching the mode is enough to start the asset load, through the
                        // `remember(mode)` above.
                        Button(onClick = { mode = MODE_IMPORT }, content = importFromBasicCatalogButtonLabel)
                        OutlinedButton(onClick = { showClear = true }) { Text(stringResource(R.string.clear)) }
                    }
                }
                // The bulk row with the count, move, delete and clear-selection buttons appears
                // only while something is selected.
                if (selectedIds.isNotEmpty()) {
                    item {
                        Row {
                            Text("${stringResource(R.string.exercises_selected_count)}: ${selectedIds.size}")
                            OutlinedButton(onClick = { showMove = true }, content = moveOutlinedButtonLabel)
                            Button(onClick = { showDeleteSelected = true }, content = deleteButtonLabel)
                            TextButton(onClick = { selectedIds = emptySet() }, content = clearSelectionButtonLabel)
                        }
                    }
                }
                item { OutlinedTextField(search, { search = it }, label = searchLabel, modifier = Modifier.fillMaxWidth()) }
                // Case-insensitive substring match on the trimmed query, so an empty query shows
                // every exercise and " squ" matches "Back Squat".
                val shown = exercises.filter { it.name.contains(search.trim(), ignoreCase = true) }
                if (shown.isEmpty()) item { Text(stringResource(R.string.exercises_not_found)) }
                // The toggle builds a new set rather than changing one in place, so assigning it
                // updates the state; the second lambda opens the card for that exercise.
                val rowContent = ExerciseCatalogItemContent(
                    shown, selectedIds, false, null,
                    { id -> selectedIds = if (id in selectedIds) selectedIds - id else selectedIds + id },
                    { exercise -> openCard(exercise) },
                )
                items(shown.size) { index -> rowContent(this, index) }
            }
        }
    }

    // Confirming also clears renamingGroup, since the rename row and arrow buttons refer to the
    // group being deleted.
    groupPendingDelete?.let { group ->
        AlertDialog(
            onDismissRequest = { groupPendingDelete = null },
            title = deleteGroupTitle,
            text = { Text(stringResource(R.string.exercises_delete_group_description)) },
            confirmButton = {
                TextButton(onClick = { viewModel.deleteGroup(group) {}; groupPendingDelete = null; renamingGroup = null }, content = deleteDialogButtonLabel)
            },
            dismissButton = { TextButton(onClick = { groupPendingDelete = null }, content = cancelDialogButtonLabel) },
        )
    }
    // The dialog closes at once, while the selection is emptied only through the hide callback.
    if (showDeleteSelected) {
        AlertDialog(
            onDismissRequest = { showDeleteSelected = false },
            title = deleteSelectedTitle,
            text = { Text(stringResource(R.string.exercises_delete_selected_description)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.hideExercises(selectedIds) { selectedIds = emptySet() }
                    showDeleteSelected = false
                }, content = deleteTextButtonLabel)
            },
            dismissButton = { TextButton(onClick = { showDeleteSelected = false }, content = cancelTextButtonLabel) },
        )
    }
    // Every group, the general one included under its localized label, becomes a button that moves
    // the selection there and closes the dialog.
    if (showMove) {
        AlertDialog(
            onDismissRequest = { showMove = false },
            title = moveTitle,
            text = {
                Column {
                    Text(stringResource(R.string.exercises_move_description))
                    groups.forEach { group ->
                        TextButton(onClick = {
                            viewModel.moveExercisesToGroup(selectedIds, group) { selectedIds = emptySet() }
                            showMove = false
                        }) {
                            Text(if (group == GENERAL_GROUP_NAME) stringResource(R.string.exercises_general_group) else group)
                        }
                    }
                }
            },
            confirmButton = emptyContent,
            dismissButton = { TextButton(onClick = { showMove = false }, content = cancelDialogTextButtonLabel) },
        )
    }
    // Confirming empties the whole catalogue through clearExercises and closes the dialog; no
    // other screen state is reset.
    if (showClear) {
        AlertDialog(
            onDismissRequest = { showClear = false },
            title = { Text(stringResource(R.string.clear)) },
            confirmButton = {
                TextButton(onClick = { viewModel.clearExercises(); showClear = false }) { Text(stringResource(R.string.clear)) }
            },
            dismissButton = { TextButton(onClick = { showClear = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}
