/*
 * Builds the settings and service screen as one lazy list that shows one of four views: the
 * trainer picker, the location picker, the local backup list, or the main settings cards. Local
 * Compose state picks the view, and `picker` is checked before `showLocalBackups`, so an open
 * picker hides the backup list. New-training defaults, prices and currency are read from the
 * "fittrainer_settings" preferences when first remembered and written back with apply() on each
 * change, so the screen has no save button. Backups, restore, coach area import, clearing and
 * undo/redo go through ServiceViewModel, whose UI state is read on each recomposition. Birthday
 * reminder state belongs to ClientBirthdayReminderScheduler and is read back from it after each
 * save.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import android.content.SharedPreferences
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.birthday.ClientBirthdayReminderScheduler
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.i18n.localizedDisplayName
import com.vallarix.fittrainer.ui.club.BackupRestoreItemContent

// The "fittrainer_settings" keys of the new-training defaults and currency, as their readers (the schedule's
// create forms, the statistics, the AI helper and backups) name them.
internal const val SETTINGS_PREFS_NAME = "fittrainer_settings"
/**
 * Holds a person id as a Long, and 0 means no default trainer: it is the read fallback below, and
 * choosing "not selected" writes it.
 */
internal const val KEY_DEFAULT_TRAINER_PERSON_ID = "default_trainer_person_id"
/**
 * Holds a location id as a Long, with the same rule that 0 means no default location.
 */
internal const val KEY_DEFAULT_LOCATION_ID = "default_location_id"
/**
 * Holds whole minutes as an Int, and the duration dialog writes only positive numbers to it.
 */
internal const val KEY_DEFAULT_TRAINING_DURATION_MINUTES = "default_training_duration_minutes"
/**
 * Free text written as it is typed by SettingsTextField, with no format check on this screen.
 */
internal const val KEY_DEFAULT_FIRST_TRAINING_TIME = "default_first_training_time"
/**
 * This key and the next two are stored as typed text, not parsed numbers, so a half-typed or empty
 * entry is saved exactly as it stands.
 */
internal const val KEY_DEFAULT_TRAINING_PRICE_TEXT = "default_training_price_text"
internal const val KEY_DEFAULT_TRAINING_INCOME_TEXT = "default_training_income_text"
internal const val KEY_DEFAULT_DUTY_COST_TEXT = "default_duty_cost_text"
internal const val KEY_LOCAL_CURRENCY_NAME = "local_currency_name"
/**
 * The filter chips write only "local" or "USD" here, and an unset key reads as "local".
 */
internal const val KEY_CALCULATION_CURRENCY = "calculation_currency"
/**
 * Free text as typed, and this screen never parses it as a number.
 */
internal const val KEY_USD_RATE_TEXT = "usd_rate_text"
/**
 * Fallback when the duration key was never written, so the button shows "60" until a dialog value
 * is confirmed.
 */
internal const val DEFAULT_TRAINING_DURATION_MINUTES = 60

/**
 * Values of the `picker` state, and null means no picker is open.
 */
private const val PICK_PERSON = "person"
private const val PICK_LOCATION = "location"

/**
 * In ServiceSettingsScreen.kt, not ServiceScreen.kt: the Compose compiler would name this file's
 * lambda singletons ComposableSingletons$ServiceScreenKt, the JVM name that
 * ComposableSingletons.ServiceScreenKt already has.
 *
 * Settings and service: backups (save, share, restore from a file or a local backup), coach area
 * import, clearing the database, and undo/redo. Sharing, restoring and undo need Club premium. Above them, the
 * new-training defaults (a trainer among [trainerPersons], one of [locations]), prices and currency, and the
 * birthday reminders switch.
 */
@Composable
fun ServiceScreen(
    viewModel: ServiceViewModel,
    modifier: Modifier = Modifier,
    trainerPersons: List<ClientEntity> = emptyList(),
    locations: List<LocationEntity> = emptyList(),
) {
    val context = LocalContext.current
    // Keyed on the context so recompositions reuse one preferences handle, and the state below is
    // seeded from it only on first composition.
    val settings = remember(context) { context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE) }
    var picker by remember { mutableStateOf<String?>(null) }
    var search by remember { mutableStateOf("") }
    // These initial reads run once, so a write to the same keys from elsewhere does not reach this
    // state while the screen stays composed.
    var defaultTrainerId by remember { mutableLongStateOf(settings.getLong(KEY_DEFAULT_TRAINER_PERSON_ID, 0L)) }
    var defaultLocationId by remember { mutableLongStateOf(settings.getLong(KEY_DEFAULT_LOCATION_ID, 0L)) }
    // Held as a String for display, and the stored Int is converted here and again after each
    // confirmed dialog.
    var defaultDuration by remember { mutableStateOf(settings.getInt(KEY_DEFAULT_TRAINING_DURATION_MINUTES, DEFAULT_TRAINING_DURATION_MINUTES).toString()) }
    // A non-null value means the duration dialog is open and holds its editable text, and null
    // closes it.
    var durationDialogText by remember { mutableStateOf<String?>(null) }
    // orEmpty turns a stored null into "", which then matches neither chip, so no chip shows as
    // selected.
    var calculationCurrency by remember { mutableStateOf(settings.getString(KEY_CALCULATION_CURRENCY, "local").orEmpty()) }
    // Reminder state comes from the scheduler, not from this screen's preferences, and is read
    // back from it after each change.
    var remindersEnabled by remember { mutableStateOf(ClientBirthdayReminderScheduler.isEnabled(context)) }
    var reminderTime by remember { mutableStateOf(ClientBirthdayReminderScheduler.reminderTime(context)) }
    // Used both by the person rows and by the "not selected" button: null stores 0, and clearing
    // `picker` returns to the settings cards.
    val selectPerson: (ClientEntity?) -> Unit = { person ->
        defaultTrainerId = person?.id ?: 0L
        settings.edit().putLong(KEY_DEFAULT_TRAINER_PERSON_ID, defaultTrainerId).apply()
        picker = null
    }
    // Same path for locations: null stores 0 and closes the picker.
    val selectLocation: (LocationEntity?) -> Unit = { location ->
        defaultLocationId = location?.id ?: 0L
        settings.edit().putLong(KEY_DEFAULT_LOCATION_ID, defaultLocationId).apply()
        picker = null
    }
    // Read on each recomposition, so a premium change in the view model shows or hides the
    // premium-only controls without leaving the screen.
    val isPremium = viewModel.skyCatsFitClubUiState.isPremium
    val backups = viewModel.localBackupsUiState
    val undo = viewModel.undoHistoryUiState
    // Opens the local backup list, which shows only while no picker is open.
    var showLocalBackups by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }
    // A cancelled document pick delivers a null uri and does nothing, and any other pick passes
    // the uri and context to the view model.
    val restoreFileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.restoreBackupFromUri(context, it) }
    }
    val coachAreaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.importCoachAreaFromUri(context, it) }
    }
    // Keyed on Unit, so the undo history refreshes once each time the screen enters composition,
    // not on each recomposition.
    LaunchedEffect(Unit) { viewModel.refreshUndoHistory() }

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The four branches exclude each other and are tried in this order: person picker,
        // location picker, backup list, settings cards.
        if (picker == PICK_PERSON) {
            // The filter runs again on each recomposition against the localized name, and a blank
            // search matches every person. For example, " an " is trimmed to "an", which matches
            // "Anna" because case is ignored.
            val persons = trainerPersons.filter { it.localizedDisplayName(context).contains(search.trim(), ignoreCase = true) }
            item { OutlinedButton(onClick = { picker = null }, content = ComposableSingletons.ServiceScreenKt.backToSettingsLabel) }
            item {
                OutlinedTextField(
                    search, { search = it }, Modifier.fillMaxWidth(), singleLine = true,
                    label = ComposableSingletons.ServiceScreenKt.searchLabel,
                    placeholder = ComposableSingletons.ServiceScreenKt.personSearchPlaceholder,
                )
            }
            item { OutlinedButton(onClick = { selectPerson(null) }, content = ComposableSingletons.ServiceScreenKt.notSelectedMascLabel) }
            // The empty text checks the whole list, so a search that filters every person out
            // shows only the buttons and no message.
            if (trainerPersons.isEmpty()) item { Text(stringResource(R.string.settings_no_trainer_persons)) }
            items(persons.size, contentType = SettingsPersonContentType(SettingsPersonDefaultKey, persons)) {
                SettingsPersonItem(it, persons, selectPerson, context)
            }
        } else if (picker == PICK_LOCATION) {
            // Locations match on the stored name as it is, with the same trim and ignore-case rule
            // as persons.
            val found = locations.filter { it.name.contains(search.trim(), ignoreCase = true) }
            item { OutlinedButton(onClick = { picker = null }, content = ComposableSingletons.ServiceScreenKt.backToSettingsLabelSecond) }
            item {
                OutlinedTextField(
                    search, { search = it }, Modifier.fillMaxWidth(), singleLine = true,
                    label = ComposableSingletons.ServiceScreenKt.searchLabelSecond,
                    placeholder = ComposableSingletons.ServiceScreenKt.locationSearchPlaceholder,
                )
            }
            item { OutlinedButton(onClick = { selectLocation(null) }, content = ComposableSingletons.ServiceScreenKt.notSelectedFemLabel) }
            if (locations.isEmpty()) item { Text(stringResource(R.string.settings_locations_empty)) }
            // Rows are keyed by location id, so a row keeps its identity as the filter changes.
            items(found.size, key = ItemKeyAt(found) { it.id }, contentType = ItemContentTypeAt(found, NullItemMapping)) {
                with(LocationItemContent(found, selectLocation)) { invoke(it) }
            }
        } else if (showLocalBackups) {
            item { Text(stringResource(R.string.club_backup_restore_screen_title), style = MaterialTheme.typography.headlineMedium) }
            item { OutlinedButton(onClick = { showLocalBackups = false }, content = ComposableSingletons.ServiceScreenKt.backToSettingsLabel) }
            // The loading text replaces the status text while the view model is loading backups.
            item { Text(if (backups.isLoading) stringResource(R.string.club_backup_loading) else backups.statusText) }
            // Builds one row for each file in the loaded backup state, and the view model handles
            // each row's actions.
            items(backups.files.size, itemContent = BackupRestoreItemContent(backups.files, backups, viewModel))
        } else {
            item(content = ComposableSingletons.ServiceScreenKt.settingsTitle)
            item { Text(viewModel.statusText, style = MaterialTheme.typography.bodySmall) }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.club_backup_title), style = MaterialTheme.typography.titleMedium)
                        Text(
                            stringResource(if (isPremium) R.string.club_backup_description_premium else R.string.club_backup_description_free),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Saving a backup is open to every user, while sharing and both restore
                        // paths appear only with premium.
                        Button(onClick = { viewModel.exportBackup() }) { Text(stringResource(R.string.club_backup_save)) }
                        if (isPremium) {
                            Button(onClick = { viewModel.shareBackup(context) }) { Text(stringResource(R.string.club_backup_share_file)) }
                            // The load starts before the flag switches the view, so the list can
                            // first show the loading text.
                            Button(onClick = {
                                viewModel.loadLocalBackups()
                                showLocalBackups = true
                            }) { Text(stringResource(R.string.club_backup_restore)) }
                            Button(onClick = { restoreFileLauncher.launch(arrayOf("application/json", "*/*")) }) {
                                Text(stringResource(R.string.club_backup_restore_file))
                            }
                        } else {
                            Text(stringResource(R.string.club_backup_required), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        OutlinedButton(onClick = { coachAreaLauncher.launch(arrayOf("application/json", "*/*")) }) {
                            Text(stringResource(R.string.club_import_coach_area))
                        }
                        // Only opens the confirmation dialog, and the database is cleared from
                        // that dialog's confirm button.
                        OutlinedButton(onClick = { confirmClear = true }) { Text(stringResource(R.string.club_clear_database)) }
                    }
                }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.settings_undo_title), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.settings_undo_description), style = MaterialTheme.typography.bodySmall)
                        if (isPremium) {
                            Text(viewModel.undoHistoryStatusText)
                            SettingsInfoRow(stringResource(R.string.settings_undo_current_state), undo.currentTitle)
                            // Shows the position against the limit from the undo state, such as "3
                            // / 20".
                            SettingsInfoRow(stringResource(R.string.settings_undo_steps), "${undo.currentPosition} / ${undo.maxCount}")
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Undo and redo are enabled from the view model's undo state, so a
                                // button at either end of the history cannot be pressed.
                                OutlinedButton(
                                    onClick = { viewModel.undoOneStep() },
                                    enabled = undo.canUndo,
                                    content = ComposableSingletons.ServiceScreenKt.undoBackLabel,
                                )
                                OutlinedButton(
                                    onClick = { viewModel.redoOneStep() },
                                    enabled = undo.canRedo,
                                    content = ComposableSingletons.ServiceScreenKt.undoForwardLabel,
                                )
                            }
                        } else {
                            Text(stringResource(R.string.settings_undo_premium_required), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.settings_new_training_title), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.settings_new_training_description), style = MaterialTheme.typography.bodySmall)
                        // The search is cleared before opening a picker, so text left from the
                        // other picker does not filter this one.
                        OutlinedButton(onClick = { search = ""; picker = PICK_PERSON }) {
                            // Falls back to "not selected" when the id is 0 or the saved person is
                            // not in the list passed in.
                            Text(
                                stringResource(R.string.settings_default_trainer) + ": " +
                                    (trainerPersons.firstOrNull { it.id == defaultTrainerId }?.localizedDisplayName(context)
                                        ?: stringResource(R.string.settings_not_selected_masc))
                            )
                        }
                        // Opens the location picker, and the label falls back the same way when
                        // the saved id is not among the locations passed in.
                        OutlinedButton(onClick = { search = ""; picker = PICK_LOCATION }) {
                            Text(
                                stringResource(R.string.settings_default_location) + ": " +
                                    (locations.firstOrNull { it.id == defaultLocationId }?.name ?: stringResource(R.string.settings_not_selected_fem))
                            )
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            ComposableSingletons.ServiceScreenKt.defaultDurationLabel()
                            // Opens the dialog with the current value as its starting text.
                            TextButton(onClick = { durationDialogText = defaultDuration }) {
                                Text("$defaultDuration ${stringResource(R.string.settings_minutes)}")
                            }
                        }
                        // The first training time is saved as typed, with no time format check.
                        SettingsTextField(R.string.settings_first_training_time, KEY_DEFAULT_FIRST_TRAINING_TIME, settings)
                    }
                }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.settings_cost_title), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(R.string.settings_cost_description), style = MaterialTheme.typography.bodySmall)
                        SettingsTextField(R.string.settings_default_training_price, KEY_DEFAULT_TRAINING_PRICE_TEXT, settings)
                        SettingsTextField(R.string.settings_default_training_income, KEY_DEFAULT_TRAINING_INCOME_TEXT, settings)
                        SettingsTextField(R.string.settings_default_duty_cost, KEY_DEFAULT_DUTY_COST_TEXT, settings)
                        Text(stringResource(R.string.settings_local_currency), style = MaterialTheme.typography.titleSmall)
                        SettingsTextField(R.string.settings_currency_name, KEY_LOCAL_CURRENCY_NAME, settings)
                        Text(stringResource(R.string.settings_calculation_currency))
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Writes each chip's code at once. Only the local label is a string
                            // resource, and "USD" is both the code and its label.
                            listOf("local" to stringResource(R.string.settings_local_currency_short), "USD" to "USD").forEach { (code, label) ->
                                FilterChip(
                                    selected = calculationCurrency == code,
                                    onClick = {
                                        calculationCurrency = code
                                        settings.edit().putString(KEY_CALCULATION_CURRENCY, code).apply()
                                    },
                                    label = { Text(label) },
                                )
                            }
                        }
                        // The USD rate is kept as text, and this screen does not check that it is
                        // a number.
                        SettingsTextField(R.string.settings_usd_rate, KEY_USD_RATE_TEXT, settings)
                    }
                }
            }
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Reminders need Club premium: without it the scheduler stores the switch as off.
                        Row(
                            modifier = Modifier.fillMaxWidth().toggleable(remindersEnabled) { enabled ->
                                ClientBirthdayReminderScheduler.saveSettings(context, enabled, reminderTime)
                                // Reads the state back from the scheduler after saving, so the
                                // switch and the time show what was stored, not what was tapped.
                                remindersEnabled = ClientBirthdayReminderScheduler.isEnabled(context)
                                reminderTime = ClientBirthdayReminderScheduler.reminderTime(context)
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(stringResource(R.string.client_birthday_notification_channel_name), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                            // With no change handler on the Switch, a tap anywhere on the row goes
                            // through the row's single toggleable handler.
                            Switch(checked = remindersEnabled, onCheckedChange = null)
                        }
                        Text(stringResource(R.string.client_birthday_notification_channel_description), style = MaterialTheme.typography.bodySmall)
                        if (!isPremium) {
                            Text(stringResource(R.string.settings_birthday_reminders_premium_required), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                        OutlinedTextField(
                            reminderTime,
                            { time ->
                                reminderTime = time
                                // A whole time typed while reminders are on moves the reminder as the switch does.
                                if (remindersEnabled && Regex("\\d{1,2}:\\d{2}").matches(time.trim())) {
                                    // Passes true because this branch runs only while reminders
                                    // are on. "7:30" and "07:30" match the pattern, but "7:3" and
                                    // "7:30am" do not, so only the field text changes.
                                    ClientBirthdayReminderScheduler.saveSettings(context, true, time)
                                }
                            },
                            Modifier.fillMaxWidth(), singleLine = true,
                            label = { Text(stringResource(R.string.settings_birthday_reminder_time)) },
                        )
                    }
                }
            }
            item(content = ComposableSingletons.ServiceScreenKt.aboutCard)
        }
    }

    // Shown while the dialog text is non-null, and each dismiss path sets it back to null.
    durationDialogText?.let { text ->
        AlertDialog(
            onDismissRequest = { durationDialogText = null },
            title = ComposableSingletons.ServiceScreenKt.defaultDurationLabel,
            text = {
                OutlinedTextField(
                    text, { durationDialogText = it }, singleLine = true,
                    label = ComposableSingletons.ServiceScreenKt.defaultDurationLabel,
                    suffix = ComposableSingletons.ServiceScreenKt.minutesLabel,
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        text.trim().toIntOrNull()?.takeIf { it > 0 }?.let { minutes ->
                            settings.edit().putInt(KEY_DEFAULT_TRAINING_DURATION_MINUTES, minutes).apply()
                            // Only a positive whole number is saved: "45 " trims to 45 and is
                            // stored. "0", "-5" and "abc" are dropped, yet the dialog still closes
                            // and the old value stays shown.
                            defaultDuration = minutes.toString()
                        }
                        durationDialogText = null
                    },
                    content = ComposableSingletons.ServiceScreenKt.okLabelSecond,
                )
            },
            dismissButton = {
                TextButton(onClick = { durationDialogText = null }, content = ComposableSingletons.ServiceScreenKt.cancelLabelSecond)
            },
        )
    }

    // Clearing runs only from this dialog, and confirmClear is reset before the view model call so
    // the dialog closes either way.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = { Text(stringResource(R.string.club_clear_database_dialog_title)) },
            text = { Text(stringResource(R.string.club_clear_database_dialog_text)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmClear = false
                        viewModel.clearDatabaseKeepingSettings()
                    },
                    content = ComposableSingletons.ServiceScreenKt.okLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { confirmClear = false }, content = ComposableSingletons.ServiceScreenKt.cancelLabel)
            },
        )
    }
}

/**
 * One label and value line of a settings card.
 */
@Composable
internal fun SettingsInfoRow(label: String, value: String) {
    // SpaceBetween places the label at the left edge and the value at the right edge of the full
    // width.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Text(value, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * A text setting, written under [key] as it is typed.
 */
@Composable
private fun SettingsTextField(label: Int, key: String, settings: SharedPreferences) {
    // Remembered per key, so the field reads its stored value again only when its key changes, and
    // the typed text otherwise survives recomposition.
    var value by remember(key) { mutableStateOf(settings.getString(key, "").orEmpty()) }
    OutlinedTextField(
        value,
        {
            value = it
            // Each keystroke is written with apply(), which does not wait for the disk, and a
            // cleared field stores "" rather than removing the key.
            settings.edit().putString(key, it).apply()
        },
        Modifier.fillMaxWidth(),
        singleLine = true,
        label = { Text(stringResource(label)) },
    )
}
