/*
 * Draws the workout template screen, which switches by the string in screenMode between three
 * views: a catalog of templates and groups, a card that edits one template, and an exercise
 * picker. The card's title, notes, group and exercise drafts live in remembered Compose states
 * created in WorkoutsScreen. Those states are passed by reference to the top-level helpers, so
 * opening, editing and saving a card all act on the same objects. Changes reach storage only
 * through the view model: persistCurrentCard writes the whole card, and catalog buttons create,
 * rename, duplicate or delete groups and templates. Each deletion waits for a ConfirmDialog drawn
 * after the list, so the dialog appears over whichever view is shown.
 */
package com.vallarix.fittrainer.ui.workouts

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft
import com.vallarix.fittrainer.domain.model.WorkoutPlanListItem
import com.vallarix.fittrainer.i18n.localizedWorkoutNote
import com.vallarix.fittrainer.i18n.localizedWorkoutTemplateTitle

/**
 * Screen mode values; any value other than card or picker falls to the catalog branch of the when
 * in WorkoutsScreen.
 */
private const val MODE_CATALOG = "catalog"
private const val MODE_CARD = "card"
private const val MODE_PICKER = "picker"

/** The built-in template group of WorkoutRepository. */
internal fun isCommonTemplateGroupName(name: String): Boolean = name.trim().equals("Общие", ignoreCase = true)

/**
 * Returns the localized label for the built-in group and any other name unchanged; the match trims
 * and ignores case, so the built-in name with surrounding spaces still gets the label.
 */
internal fun getTemplateGroupDisplayName(name: String, context: Context): String =
    if (isCommonTemplateGroupName(name)) context.getString(R.string.workouts_common_group) else name

/**
 * Also closes the card's group picker, so the next card opened starts with the picker hidden.
 */
internal fun openCatalog(screenMode: MutableState<String>, showCardGroupPicker: MutableState<Boolean>) {
    showCardGroupPicker.value = false
    screenMode.value = MODE_CATALOG
}

/** Loads the template into the card state and shows the card. */
internal fun openCard(
    template: WorkoutPlanListItem,
    appContext: Context,
    templateGroups: List<WorkoutTemplateGroupEntity>,
    draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    editingTemplateId: MutableState<Long?>,
    cardTitle: MutableState<String>,
    cardNotes: MutableState<String>,
    cardGroupId: MutableState<Long?>,
    showCardGroupPicker: MutableState<Boolean>,
    screenMode: MutableState<String>,
) {
    // The card keeps the template id so that later saves go to this template.
    editingTemplateId.value = template.id
    // Title and notes are loaded in their displayed, localized form, so the card's fields hold the
    // text the user sees, and that text is what persistCurrentCard later writes.
    cardTitle.value = localizedWorkoutTemplateTitle(template.title, appContext)
    cardNotes.value = localizedWorkoutNote(template.notes, appContext)
    // The group id is kept only if that group is in the list; otherwise it is null, and the card's
    // group button then shows the built-in group.
    cardGroupId.value = templateGroups.firstOrNull { it.id == template.templateGroupId }?.id
    // Clearing before adding replaces drafts left from an earlier card instead of appending to
    // them.
    draftItems.clear()
    draftItems.addAll(template.exerciseDrafts)
    showCardGroupPicker.value = false
    screenMode.value = MODE_CARD
}

/** Saves the open card into its template; a card without a template saves nothing. */
internal fun persistCurrentCard(
    draftItems: SnapshotStateList<WorkoutExerciseDraft>,
    viewModel: WorkoutsViewModel,
    cardTitle: MutableState<String>,
    cardGroupId: MutableState<Long?>,
    cardNotes: MutableState<String>,
    editingTemplateId: MutableState<Long?>,
    draftSnapshot: List<WorkoutExerciseDraft> = draftItems.toList(),
    groupId: Long? = cardGroupId.value,
) {
    // With no template id, for example after the card's template was deleted, the call returns
    // without touching the view model.
    val templateId = editingTemplateId.value ?: return
    // draftSnapshot defaults to a copy of draftItems taken at call time, so later list edits don't
    // change what was passed; the completion callback is empty, so nothing on screen waits for the
    // save.
    viewModel.updateWorkoutTemplate(templateId, groupId, cardTitle.value, cardNotes.value, draftSnapshot) {}
}

@Composable
internal fun DraftExerciseItem(
    index: Int,
    draft: WorkoutExerciseDraft,
    exercises: List<ExerciseListItem>,
    onChange: (WorkoutExerciseDraft) -> Unit,
    onDuplicate: (WorkoutExerciseDraft) -> Unit,
    onRemove: () -> Unit,
) {
    // A draft whose exercise id is not in the loaded exercise list is shown with the not-found
    // text instead of a name.
    val name = exercises.firstOrNull { it.id == draft.exerciseId }?.name
        ?: stringResource(R.string.workouts_exercise_not_found)
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(8.dp)) {
            // index is zero-based, so the first draft is labelled "1.".
            Text("${index + 1}. $name", style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Input is trimmed and parsed, and a blank or non-numeric entry becomes null,
                // which shows as an empty field; for example "5 " gives sets = 5, while "5x" gives
                // null and empties the field.
                OutlinedTextField(
                    value = draft.sets?.toString().orEmpty(),
                    onValueChange = { onChange(draft.copy(sets = it.trim().toIntOrNull())) },
                    label = { Text(stringResource(R.string.workouts_sets_value)) },
                    modifier = Modifier.weight(1f),
                )
                OutlinedTextField(
                    value = draft.reps?.toString().orEmpty(),
                    onValueChange = { onChange(draft.copy(reps = it.trim().toIntOrNull())) },
                    label = { Text(stringResource(R.string.workouts_reps_value)) },
                    modifier = Modifier.weight(1f),
                )
            }
            Row {
                // The duplicate is a copy of this draft; where it goes in the list is left to
                // onDuplicate.
                TextButton(onClick = { onDuplicate(draft.copy()) }) { Text(stringResource(R.string.duplicate)) }
                TextButton(onClick = onRemove) { Text(stringResource(R.string.delete)) }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun TemplateCatalogRow(
    item: WorkoutPlanListItem,
    exercises: List<ExerciseListItem>,
    expanded: Boolean,
    selected: Boolean,
    selectionMode: Boolean,
    onEditTemplate: () -> Unit,
    onToggleSelect: () -> Unit,
    onToggleExpand: () -> Unit,
) {
    val context = LocalContext.current
    // A tap opens the template, and a long press toggles its selection.
    Card(modifier = Modifier.fillMaxWidth().combinedClickable(onClick = onEditTemplate, onLongClick = onToggleSelect)) {
        Row(modifier = Modifier.padding(8.dp)) {
            // The checkbox appears only in selection mode and toggles the same selection as the
            // long press.
            if (selectionMode) Checkbox(checked = selected, onCheckedChange = { onToggleSelect() })
            Column(modifier = Modifier.weight(1f)) {
                Text(localizedWorkoutTemplateTitle(item.title, context), style = MaterialTheme.typography.titleMedium)
                Text(getTemplateGroupDisplayName(item.templateGroupName, context), style = MaterialTheme.typography.bodySmall)
            }
            // The arrow button only expands or collapses the exercise list and does not open the
            // template.
            TextButton(onClick = onToggleExpand) { Text(if (expanded) "▴" else "▾") }
        }
        if (expanded) {
            Column(modifier = Modifier.padding(8.dp)) {
                // An empty template shows a placeholder line; otherwise each draft lists its
                // exercise name, or the not-found text when the id is unknown.
                if (item.exerciseDrafts.isEmpty()) Text(stringResource(R.string.workouts_template_no_exercises))
                item.exerciseDrafts.forEach { draft ->
                    Text(
                        exercises.firstOrNull { it.id == draft.exerciseId }?.name
                            ?: stringResource(R.string.workouts_exercise_not_found)
                    )
                }
            }
        }
    }
}

@Composable
internal fun ExercisePickerRow(item: ExerciseListItem, onPick: () -> Unit) {
    TextButton(onClick = onPick, modifier = Modifier.fillMaxWidth()) {
        // Each row shows the exercise name and its group's display name, so a group carrying the
        // built-in name gets the localized label.
        Text("${item.name} · ${getTemplateGroupDisplayName(item.groupName, LocalContext.current)}")
    }
}

@Composable
internal fun TemplateGroupEditRow(
    group: WorkoutTemplateGroupEntity,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onDelete: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth()) {
        TextButton(onClick = onSelect, modifier = Modifier.weight(1f)) {
            // The selected group is drawn in the primary color and every other group in onSurface.
            Text(
                getTemplateGroupDisplayName(group.name, LocalContext.current),
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            )
        }
        // The built-in group cannot be moved or deleted.
        if (!isCommonTemplateGroupName(group.name)) {
            TextButton(onClick = onMoveUp) { Text("↑") }
            TextButton(onClick = onMoveDown) { Text("↓") }
            TextButton(onClick = onDelete) { Text("✕") }
        }
    }
}

@Composable
fun WorkoutsScreen(viewModel: WorkoutsViewModel, modifier: Modifier = Modifier) {
    val appContext = LocalContext.current.applicationContext
    // Kept as a State rather than delegated, because the content objects built below take the
    // State itself.
    val exercisesState = viewModel.exercises.collectAsState()
    val allGroups by viewModel.templateGroups.collectAsState()
    val templates by viewModel.workoutTemplates.collectAsState()
    // The DAO lists groups by name; the screen shows them in their stored order, the built-in one last.
    val templateGroups = allGroups.sortedWith(compareBy({ it.sortOrder }, { it.id }))

    // All card, catalog and dialog state is remembered here and shared by reference, so any helper
    // that writes these states changes what this composable draws.
    val screenMode = remember { mutableStateOf(MODE_CATALOG) }
    val showCardGroupPicker = remember { mutableStateOf(false) }
    val draftItems = remember { mutableStateListOf<WorkoutExerciseDraft>() }
    val editingTemplateId = remember { mutableStateOf<Long?>(null) }
    val cardTitle = remember { mutableStateOf("") }
    val cardNotes = remember { mutableStateOf("") }
    val cardGroupId = remember { mutableStateOf<Long?>(null) }
    // Maps a template id to whether that template's exercise list is open.
    val expandedTemplates = remember { mutableStateMapOf<Long, Boolean>() }
    val selectedTemplateIds = remember { mutableStateOf(emptySet<Long>()) }
    val selectedEditGroupId = remember { mutableStateOf<Long?>(null) }
    val editGroupName = remember { mutableStateOf("") }
    // Each pending state below is null while idle; a non-null value shows the matching
    // confirmation dialog or, for an exercise, triggers the add effect.
    val templateGroupPendingDelete = remember { mutableStateOf<WorkoutTemplateGroupEntity?>(null) }
    val exercisePendingAdd = remember { mutableStateOf<ExerciseListItem?>(null) }
    val draftPendingRemoveIndex = remember { mutableStateOf<Int?>(null) }
    var newGroupName by remember { mutableStateOf("") }
    var newTemplateTitle by remember { mutableStateOf("") }
    var search by remember { mutableStateOf("") }
    var confirmDeleteSelected by remember { mutableStateOf(false) }
    var confirmDeleteTemplate by remember { mutableStateOf(false) }

    // Saves from the card's current state on each call, and saves nothing while editingTemplateId
    // is null.
    fun persist() = persistCurrentCard(draftItems, viewModel, cardTitle, cardGroupId, cardNotes, editingTemplateId)

    // Keyed on the pending exercise: a pick sets it, and this effect appends a draft with the
    // exercise's default sets, reps, weight and unit, saves, then resets the key to null. The
    // reset relaunches the effect, which returns at once on null.
    LaunchedEffect(exercisePendingAdd.value) {
        val exercise = exercisePendingAdd.value ?: return@LaunchedEffect
        draftItems.add(
            WorkoutExerciseDraft(exercise.id, exercise.defaultSets, exercise.defaultReps, exercise.defaultWeight, "", exercise.unit)
        )
        persist()
        exercisePendingAdd.value = null
        // Switches back to the card, because the pick was made in picker mode.
        screenMode.value = MODE_CARD
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Only the items of the current mode go into the list; the dialogs after the list are
        // drawn in every mode.
        when (screenMode.value) {
            MODE_CARD -> {
                item { Text(stringResource(R.string.workouts_template_card_title), style = MaterialTheme.typography.headlineSmall) }
                item {
                    OutlinedTextField(
                        value = cardTitle.value,
                        onValueChange = { cardTitle.value = it },
                        label = { Text(stringResource(R.string.workouts_template_name_label)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                item {
                    OutlinedTextField(
                        value = cardNotes.value,
                        onValueChange = { cardNotes.value = it },
                        label = { Text(stringResource(R.string.workouts_template_note_label)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                item {
                    // A card with no group, or with a group missing from the list, shows the
                    // built-in group name.
                    val groupName = templateGroups.firstOrNull { it.id == cardGroupId.value }?.name ?: "Общие"
                    // Toggles the group list below the button; each row of that list gets the card
                    // states and the view model.
                    OutlinedButton(onClick = { showCardGroupPicker.value = !showCardGroupPicker.value }) {
                        Text("${stringResource(R.string.workouts_current_category)}: ${getTemplateGroupDisplayName(groupName, appContext)}")
                    }
                }
                if (showCardGroupPicker.value) {
                    items(templateGroups.size) { index ->
                        with(
                            TemplateGroupCardItem(
                                templateGroups, cardGroupId, showCardGroupPicker, cardTitle, cardNotes,
                                editingTemplateId, viewModel, draftItems, appContext,
                            )
                        ) { Content(index) }
                    }
                }
                item { Text(stringResource(R.string.workouts_template_exercises_title), style = MaterialTheme.typography.titleMedium) }
                // The content is built from a copy of the drafts while items uses the live list's
                // size, and both are read in the same recomposition.
                val draftContent = DraftExerciseIndexedContent(
                    draftItems.toList(), cardTitle, cardGroupId, cardNotes, editingTemplateId, viewModel,
                    exercisesState, draftItems, draftPendingRemoveIndex,
                )
                items(draftItems.size) { index -> draftContent(this, index) }
                item {
                    // Clears the search text each time the picker opens.
                    Button(onClick = { search = ""; screenMode.value = MODE_PICKER }) {
                        Text(stringResource(R.string.workouts_select_next_exercise))
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Writes the card first, then returns to the catalog with the group picker
                        // closed.
                        Button(onClick = { persist(); openCatalog(screenMode, showCardGroupPicker) }) {
                            Text(stringResource(R.string.save))
                        }
                        OutlinedButton(onClick = OpenCatalogAction(screenMode, showCardGroupPicker)) {
                            Text(stringResource(R.string.workouts_back_to_catalog))
                        }
                    }
                }
                item {
                    // Only raises the flag; the deletion itself happens in the confirmation dialog
                    // after the list.
                    TextButton(onClick = { confirmDeleteTemplate = true }) { Text(stringResource(R.string.workouts_delete_template)) }
                }
            }
            MODE_PICKER -> {
                item {
                    OutlinedTextField(
                        value = search,
                        onValueChange = { search = it },
                        label = { Text(stringResource(R.string.workouts_search_exercise)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // Hides exercises with status "deleted"; the search is trimmed and
                // case-insensitive, so a blank search lists every exercise that is not deleted.
                val shown = exercisesState.value.filter { it.status != "deleted" && it.name.contains(search.trim(), ignoreCase = true) }
                // The picker rows receive the state that the add effect above is keyed on.
                val pickerContent = ExercisePickerContent(shown, exercisePendingAdd)
                items(shown.size) { index -> pickerContent(this, index) }
                item {
                    // Returns to the card without adding anything.
                    OutlinedButton(onClick = { screenMode.value = MODE_CARD }) {
                        Text(stringResource(R.string.workouts_back_to_template_card))
                    }
                }
            }
            else -> {
                item { Text(stringResource(R.string.workouts_catalog_title), style = MaterialTheme.typography.headlineSmall) }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(
                            value = newGroupName,
                            onValueChange = { newGroupName = it },
                            label = { Text(stringResource(R.string.workouts_add_category_label)) },
                            modifier = Modifier.weight(1f),
                        )
                        // The field is cleared only in the completion callback, so the typed name
                        // stays until the view model calls it.
                        Button(onClick = { viewModel.createTemplateGroup(newGroupName) { newGroupName = "" } }) {
                            Text(stringResource(R.string.workouts_add_category_named))
                        }
                    }
                }
                // The rename row appears only while a group is selected for editing; a completed
                // rename clears the selection, which hides the row.
                val editGroupId = selectedEditGroupId.value
                if (editGroupId != null) {
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedTextField(
                                value = editGroupName.value,
                                onValueChange = { editGroupName.value = it },
                                label = { Text(stringResource(R.string.workouts_rename_category_to)) },
                                modifier = Modifier.weight(1f),
                            )
                            // editGroupId is captured when the row is composed, so the save
                            // renames the group that was selected when the row was drawn.
                            Button(onClick = { viewModel.renameTemplateGroup(editGroupId, editGroupName.value) { selectedEditGroupId.value = null } }) {
                                Text(stringResource(R.string.save))
                            }
                        }
                    }
                }
                items(templateGroups.size) { index ->
                    with(
                        TemplateGroupEditItem(templateGroups, selectedEditGroupId, editGroupName, viewModel, templateGroupPendingDelete)
                    ) { Content(index) }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedTextField(
                            value = newTemplateTitle,
                            onValueChange = { newTemplateTitle = it },
                            label = { Text(stringResource(R.string.workouts_add_template_label)) },
                            modifier = Modifier.weight(1f),
                        )
                        // The title is captured before the call; the callback then opens a fresh
                        // card for the returned id, with the trimmed title, empty notes, no group
                        // and no drafts.
                        Button(onClick = {
                            val title = newTemplateTitle
                            viewModel.createTemplateShell(title, null) { id ->
                                newTemplateTitle = ""
                                editingTemplateId.value = id
                                cardTitle.value = title.trim()
                                cardNotes.value = ""
                                cardGroupId.value = null
                                draftItems.clear()
                                screenMode.value = MODE_CARD
                            }
                        }) { Text(stringResource(R.string.create)) }
                    }
                }
                // The bulk bar shows only while at least one template is selected, together with
                // the count of selected ids.
                if (selectedTemplateIds.value.isNotEmpty()) {
                    item {
                        Row {
                            Text("${stringResource(R.string.workouts_delete_selected_count)}: ${selectedTemplateIds.value.size}")
                            // Duplicates each selected template and clears the selection at once;
                            // deletion instead waits for confirmation.
                            TextButton(onClick = {
                                selectedTemplateIds.value.forEach(viewModel::duplicateWorkoutTemplate)
                                selectedTemplateIds.value = emptySet()
                            }) { Text(stringResource(R.string.duplicate)) }
                            TextButton(onClick = { confirmDeleteSelected = true }) { Text(stringResource(R.string.delete)) }
                            TextButton(onClick = { selectedTemplateIds.value = emptySet() }) { Text(stringResource(R.string.clear_selection)) }
                        }
                    }
                }
                val templateContent = TemplateRowContent(
                    templates, expandedTemplates, editingTemplateId, cardTitle, appContext, cardNotes, cardGroupId,
                    templateGroups, showCardGroupPicker, screenMode, selectedTemplateIds, exercisesState, draftItems,
                )
                items(templates.size) { index -> templateContent(this, index) }
            }
        }
    }

    // Confirming deletes the group, and onDismiss, which also runs after a confirm, clears the
    // pending group and so closes the dialog.
    templateGroupPendingDelete.value?.let { group ->
        ConfirmDialog(
            title = stringResource(R.string.workouts_delete_category_title),
            text = stringResource(R.string.workouts_delete_category_description),
            onConfirm = { viewModel.deleteTemplateGroup(group.id) },
            onDismiss = { templateGroupPendingDelete.value = null },
        )
    }
    // The index check covers a list that has shrunk since the dialog opened; the card is saved
    // after the removal, and onDismiss then clears the pending index.
    draftPendingRemoveIndex.value?.let { index ->
        ConfirmDialog(
            title = stringResource(R.string.workouts_remove_exercise_title),
            text = stringResource(R.string.workouts_remove_exercise_description),
            onConfirm = {
                if (index in draftItems.indices) draftItems.removeAt(index)
                persist()
            },
            onDismiss = { draftPendingRemoveIndex.value = null },
        )
    }
    // Deletes each selected template, then empties the selection.
    if (confirmDeleteSelected) {
        ConfirmDialog(
            title = stringResource(R.string.workouts_delete_selected_title),
            text = stringResource(R.string.workouts_delete_selected_description),
            onConfirm = {
                selectedTemplateIds.value.forEach(viewModel::deleteWorkoutTemplate)
                selectedTemplateIds.value = emptySet()
            },
            onDismiss = { confirmDeleteSelected = false },
        )
    }
    // Clearing editingTemplateId after the delete makes any later persist call return without
    // saving, and the screen then goes back to the catalog.
    if (confirmDeleteTemplate) {
        ConfirmDialog(
            title = stringResource(R.string.workouts_delete_template_title),
            text = stringResource(R.string.workouts_delete_template_description),
            onConfirm = {
                editingTemplateId.value?.let(viewModel::deleteWorkoutTemplate)
                editingTemplateId.value = null
                openCatalog(screenMode, showCardGroupPicker)
            },
            onDismiss = { confirmDeleteTemplate = false },
        )
    }
}

/** A delete confirmation: onDismiss also runs after onConfirm. */
@Composable
private fun ConfirmDialog(title: String, text: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // A tap outside the dialog and the cancel button both run only onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text(stringResource(R.string.delete)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
