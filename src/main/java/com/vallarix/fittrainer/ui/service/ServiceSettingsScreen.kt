package com.vallarix.fittrainer.ui.service

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ui.club.BackupRestoreItemContent

/**
 * In ServiceSettingsScreen.kt, not ServiceScreen.kt: the Compose compiler would name this file's
 * lambda singletons ComposableSingletons$ServiceScreenKt, the JVM name that
 * ComposableSingletons.ServiceScreenKt already has.
 *
 * Settings and service: backups (save, share, restore from a file or a local backup), coach area
 * import, clearing the database, and undo/redo. Sharing, restoring and undo need Club premium.
 */
@Composable
fun ServiceScreen(viewModel: ServiceViewModel, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val isPremium = viewModel.skyCatsFitClubUiState.isPremium
    val backups = viewModel.localBackupsUiState
    val undo = viewModel.undoHistoryUiState
    var showLocalBackups by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }
    val restoreFileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.restoreBackupFromUri(context, it) }
    }
    val coachAreaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.importCoachAreaFromUri(context, it) }
    }
    LaunchedEffect(Unit) { viewModel.refreshUndoHistory() }

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (showLocalBackups) {
            item { Text(stringResource(R.string.club_backup_restore_screen_title), style = MaterialTheme.typography.headlineMedium) }
            item { OutlinedButton(onClick = { showLocalBackups = false }, content = ComposableSingletons.ServiceScreenKt.backToSettingsLabel) }
            item { Text(if (backups.isLoading) stringResource(R.string.club_backup_loading) else backups.statusText) }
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
                        Button(onClick = { viewModel.exportBackup() }) { Text(stringResource(R.string.club_backup_save)) }
                        if (isPremium) {
                            Button(onClick = { viewModel.shareBackup(context) }) { Text(stringResource(R.string.club_backup_share_file)) }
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
                            SettingsInfoRow(stringResource(R.string.settings_undo_steps), "${undo.currentPosition} / ${undo.maxCount}")
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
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
            item(content = ComposableSingletons.ServiceScreenKt.aboutCard)
        }
    }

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
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        Text(value, style = MaterialTheme.typography.bodySmall)
    }
}
