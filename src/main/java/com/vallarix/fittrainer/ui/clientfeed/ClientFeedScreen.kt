/*
 * Shows one client's profile, the scheduled trainings that include that client and that client's
 * completed workout logs in a single scrolling list. Clients and workout logs are collected from
 * the view model as state, while schedule events arrive as a parameter and are filtered and sorted
 * for the selected client. The selection is a saved list index that can be set from
 * initialClientId once clients load, and focusedTrainingId scrolls the list to that training's
 * card. Training cards show plan and actual exercise lines built by the helpers at the end, and
 * workout log cards forward a repeat action to the view model.
 */
package com.vallarix.fittrainer.ui.clientfeed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventWorkoutExerciseListItem
import com.vallarix.fittrainer.domain.model.WorkoutLogListItem
import com.vallarix.fittrainer.i18n.localizedDisplayName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A value of zero for initialClientId or focusedTrainingId means no preselection and no scrolling,
 * because both effects require an id above zero. onOpenTraining receives the schedule event id of
 * a tapped training card.
 */
@Composable
fun ClientFeedScreen(
    viewModel: ClientFeedViewModel,
    initialClientId: Long = 0L,
    focusedTrainingId: Long = 0L,
    scheduleEvents: List<ScheduleEventListItem> = emptyList(),
    modifier: Modifier = Modifier,
    onBack: () -> Unit = {},
    onOpenTraining: (Long) -> Unit = {}
) {
    // collectAsState recomposes the screen whenever the view model emits a new list.
    val clients by viewModel.clients.collectAsState()
    val workoutLogs by viewModel.workoutLogs.collectAsState()
    val context = LocalContext.current
    // rememberSaveable keeps this across configuration changes; it stores a position in clients,
    // not a client id.
    var selectedClientIndex by rememberSaveable { mutableIntStateOf(0) }
    // Clamps the saved index into the current range, for example index 5 with 3 clients becomes 2.
    // With no clients lastIndex is -1, coerceAtLeast(0) gives the range 0..0, getOrNull(0) returns
    // null, and every no-clients branch below is taken.
    val selectedClient = clients.getOrNull(selectedClientIndex.coerceIn(0, clients.lastIndex.coerceAtLeast(0)))
    val listState = rememberLazyListState()

    // Keyed on clients so it runs again when the list arrives after the first composition. An id
    // that is not found leaves the current selection as it is.
    LaunchedEffect(initialClientId, clients) {
        if (initialClientId > 0L && clients.isNotEmpty()) {
            val idx = clients.indexOfFirst { it.id == initialClientId }
            if (idx >= 0) selectedClientIndex = idx
        }
    }

    // Recomputed only when scheduleEvents or selectedClient change. An event matches if the client
    // is listed in clientIds or is its clientId, so both kinds of assignment count. Results are
    // ordered newest first by startAt.
    val selectedTrainings = remember(scheduleEvents, selectedClient) {
        if (selectedClient == null) {
            emptyList()
        } else {
            scheduleEvents
                .asSequence()
                .filter { item ->
                    item.clientIds.contains(selectedClient.id) || item.clientId == selectedClient.id
                }
                .sortedByDescending { it.startAt }
                .toList()
        }
    }

    // Runs again when the filtered trainings change. scrollToItem suspends, so it has to be called
    // inside the effect. A focused id that is not among this client's trainings does nothing.
    LaunchedEffect(focusedTrainingId, selectedTrainings) {
        if (focusedTrainingId > 0L && selectedTrainings.isNotEmpty()) {
            val itemIndex = selectedTrainings.indexOfFirst { it.id == focusedTrainingId }
            if (itemIndex >= 0) {
                // Skip the header, client card and timeline title items
                val txIndex = 3 + itemIndex
                // For example, the newest training (itemIndex 0) lands at list item 3. This holds
                // only while the trainings directly follow the three fixed items.
                listState.scrollToItem(txIndex)
            }
        }
    }

    LazyColumn(
        modifier = modifier.padding(16.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The three fixed items start here. The offset in the focus effect depends on their count,
        // so adding or removing one means changing that offset too.
        item {
            Text(
                text = stringResource(R.string.tab_client_feed),
                style = MaterialTheme.typography.headlineSmall
            )
        }
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = stringResource(R.string.client_feed_selected_client),
                                style = MaterialTheme.typography.titleMedium
                            )
                            Text(
                                text = selectedClient?.localizedDisplayName(context)
                                    ?: stringResource(R.string.client_feed_no_clients),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                        // onBack is passed through unchanged; this button is the screen's only way
                        // back.
                        OutlinedButton(onClick = onBack, content = ComposableSingletonsClientFeedScreenKt.backButtonContent)
                    }
                    // Each optional profile line appears only when it has a value: age when it is
                    // non-null, and phone, goal and limitations when they are not blank.
                    if (selectedClient != null) {
                        selectedClient.age?.let { age ->
                            Text(
                                text = stringResource(R.string.client_feed_age, age),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        if (selectedClient.phone.isNotBlank()) {
                            Text(
                                text = stringResource(R.string.client_feed_phone, selectedClient.phone),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        if (selectedClient.goal.isNotBlank()) {
                            Text(
                                text = stringResource(R.string.client_feed_goal, selectedClient.goal),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        if (selectedClient.limitations.isNotBlank()) {
                            Text(
                                text = stringResource(R.string.client_feed_limitations, selectedClient.limitations),
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }
        }
        item {
            Text(
                text = stringResource(R.string.client_feed_timeline_title),
                style = MaterialTheme.typography.titleMedium
            )
        }
        // Exactly one of three branches fills the timeline: no client, a client without trainings,
        // or one card per training.
        if (selectedClient == null) {
            item {
                Text(
                    text = stringResource(R.string.client_feed_no_clients),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else if (selectedTrainings.isEmpty()) {
            item {
                Text(
                    text = stringResource(R.string.client_feed_no_trainings),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            // The client_feed_training_ prefix keeps these keys distinct from the log keys below
            // even when a training and a log share an id, since LazyColumn requires unique keys.
            items(
                items = selectedTrainings,
                key = { training -> "client_feed_training_${training.id}" }
            ) { training ->
                ClientFeedTrainingItem(
                    training = training,
                    onClick = { onOpenTraining(training.id) }
                )
            }
        }
        if (selectedClient != null) {
            // Filtered again on every composition, unlike selectedTrainings, which is remembered.
            val selectedWorkoutLogs = workoutLogs.filter { it.clientId == selectedClient.id }
            item {
                Text(
                    text = stringResource(R.string.client_feed_completed_trainings),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The empty message and the items call are not exclusive; with an empty list, items
            // simply adds nothing.
            if (selectedWorkoutLogs.isEmpty()) {
                item { Text(text = stringResource(R.string.client_feed_no_completed_trainings)) }
            }
            // Repeat passes this log's id to viewModel.repeatWorkout.
            items(items = selectedWorkoutLogs, key = { log -> "client_feed_log_${log.id}" }) { log ->
                ClientFeedWorkoutLogItem(log = log, onRepeat = { viewModel.repeatWorkout(log.id) })
            }
        }
    }
}

/**
 * Card for one scheduled event. The whole card is clickable and calls onClick.
 */
@Composable
private fun ClientFeedTrainingItem(
    training: ScheduleEventListItem,
    onClick: () -> Unit = {}
) {
    val trainingFallback = stringResource(R.string.client_feed_training_fallback)
    val noExercises = stringResource(R.string.client_feed_no_exercises)
    val notSpecified = stringResource(R.string.client_feed_not_specified)
    val planLabel = stringResource(R.string.client_feed_plan)
    val actualLabel = stringResource(R.string.client_feed_actual)
    val exerciseFallback = stringResource(R.string.exercise)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Prefers eventWorkoutTitle, then title, skipping blank and generic values; if neither
            // qualifies, the localized fallback is shown.
            Text(
                text = localizedClientFeedTrainingTitle(
                    trainingFallback,
                    training.eventWorkoutTitle,
                    training.title
                ),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = formatWorkoutDate(training.startAt),
                style = MaterialTheme.typography.bodyMedium
            )
            if (training.locationName.isNotBlank()) {
                Text(
                    text = training.locationName,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            if (training.eventWorkoutItems.isEmpty()) {
                Text(
                    text = noExercises,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                // Consecutive items with the same exerciseName share one header, which appears
                // only when the name differs from the previous item's. At index 0 previous is
                // null, so the comparison is true and the first item always gets a header. Names
                // A, A, B give headers before items 0 and 2, while a name that recurs later, as in
                // A, B, A, gets a second header.
                training.eventWorkoutItems.forEachIndexed { idx, workout ->
                    val previous = training.eventWorkoutItems.getOrNull(idx - 1)
                    val showExerciseHeader = previous?.exerciseName != workout.exerciseName
                    // An empty result from a builder becomes the not-specified label, so each line
                    // still reads as a label followed by a value.
                    val plannedText = buildPlannedWorkoutText(workout).ifBlank { notSpecified }
                    val actualText = buildActualWorkoutText(workout).ifBlank { notSpecified }
                    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        if (showExerciseHeader) {
                            val exerciseTitle = workout.exerciseName.ifBlank { exerciseFallback }
                            Text(
                                text = exerciseTitle,
                                style = MaterialTheme.typography.bodyMedium,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        Text(
                            text = "$planLabel: $plannedText",
                            style = MaterialTheme.typography.bodySmall
                        )
                        Text(
                            text = "$actualLabel: $actualText",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            if (training.notes.isNotBlank()) {
                Text(
                    text = stringResource(R.string.note_with_value, training.notes),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The raw status value is inserted into the localized format string.
            Text(
                text = stringResource(R.string.status_with_value, training.status),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun ClientFeedWorkoutLogItem(
    log: WorkoutLogListItem,
    onRepeat: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // A blank log title falls back to the localized workout label.
            Text(
                text = log.title.ifBlank { stringResource(R.string.client_feed_workout_fallback) },
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Text(text = formatWorkoutDate(log.performedAt), style = MaterialTheme.typography.bodyMedium)
            if (log.exercisesPreview.isNotBlank()) {
                Text(text = log.exercisesPreview, style = MaterialTheme.typography.bodySmall)
            }
            OutlinedButton(onClick = onRepeat) {
                Text(text = stringResource(R.string.client_feed_repeat_as_plan))
            }
        }
    }
}

/**
 * Gathers the planned values that are present in a fixed order (sets, reps, weight with unit,
 * note) and joins them with " × ". For example, sets 3, reps 10, weight 50.0, a blank unit and a
 * blank note give "3 × 10 × 50 kg". With every value null and a blank note the result is empty,
 * and the caller replaces it.
 */
private fun buildPlannedWorkoutText(item: ScheduleEventWorkoutExerciseListItem): String {
    val parts = mutableListOf<String>()
    item.plannedSets?.let { parts += it.toString() }
    item.plannedReps?.let { parts += it.toString() }
    // A blank unit defaults to kg.
    item.plannedWeight?.let { parts += "${formatNumber(it)} ${item.plannedUnit.ifBlank { "kg" }}" }
    if (item.plannedNote.isNotBlank()) {
        parts += item.plannedNote
    }
    return parts.joinToString(" × ")
}

/**
 * Same layout as buildPlannedWorkoutText, but for the actual fields, so the plan and actual lines
 * line up part for part.
 */
private fun buildActualWorkoutText(item: ScheduleEventWorkoutExerciseListItem): String {
    val parts = mutableListOf<String>()
    item.actualSets?.let { parts += it.toString() }
    item.actualReps?.let { parts += it.toString() }
    item.actualWeight?.let { parts += "${formatNumber(it)} ${item.actualUnit.ifBlank { "kg" }}" }
    if (item.actualNote.isNotBlank()) {
        parts += item.actualNote
    }
    return parts.joinToString(" × ")
}

private fun formatNumber(value: Double): String {
    // Whole numbers drop the decimal part, for example 50.0 becomes "50", while 52.5 stays "52.5"
    // through Double.toString. toLong is reached only for values that are already whole.
    return if (value % 1.0 == 0.0) {
        value.toLong().toString()
    } else {
        value.toString()
    }
}

private fun formatWorkoutDate(timestamp: Long): String {
    // Builds a new formatter on each call, using the device's default locale and time zone. The
    // timestamp is read as epoch milliseconds, and the pattern gives day.month.year with a 24-hour
    // time.
    return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(timestamp))
}

/**
 * Trims each candidate and returns the first one that is not blank and not generic, in argument
 * order. If none qualifies, the fallback is returned.
 */
private fun localizedClientFeedTrainingTitle(fallback: String, vararg titles: String): String {
    return titles
        .asSequence()
        .map { it.trim() }
        .firstOrNull { it.isNotBlank() && !isGenericTrainingTitle(it) }
        ?: fallback
}

// Generic titles are replaced by the localized fallback
private fun isGenericTrainingTitle(title: String): Boolean {
    // Lowercasing with Locale.ROOT keeps the result independent of the device locale. Only an
    // exact match after trimming counts as generic, so a longer title that merely contains one of
    // the words is kept.
    val normalized = title.trim().lowercase(Locale.ROOT)
    return normalized == "тренировка" || normalized == "training"
}
