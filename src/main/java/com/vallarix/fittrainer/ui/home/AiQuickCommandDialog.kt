package com.vallarix.fittrainer.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.ui.ai.AiHelperUiState

/**
 * The quick command made from the last recording: edit its text, run it, record it again or close the dialog.
 */
@Composable
fun AiQuickCommandDialog(
    state: AiHelperUiState,
    text: AiQuickCommandDialogText,
    onCommandTextChanged: (String) -> Unit,
    onExecute: () -> Unit,
    onRepeat: () -> Unit,
    onDismiss: () -> Unit,
) {
    val clipboard = LocalClipboardManager.current
    val done = state.quickCommandExecuted && !state.isQuickBusy
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (done) text.doneTitle else text.title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text.checkCommand, style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(
                    value = state.quickCommandText,
                    onValueChange = onCommandTextChanged,
                    enabled = !state.isQuickBusy,
                    label = { Text(text.commandTextLabel) },
                    placeholder = { Text(text.commandPlaceholder) },
                    modifier = Modifier.fillMaxWidth(),
                )
                when {
                    state.isQuickCommandProcessing -> Text(text.creatingCommand)
                    done -> Text(state.quickExecutionResultMessage.ifBlank { text.commandDone })
                    else -> Text(state.quickStatusMessage)
                }
                (state.quickErrorMessage ?: state.errorMessage)?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                Text(text.repeatHint, style = MaterialTheme.typography.bodySmall)
                if (state.quickDebugLog.isNotBlank()) {
                    TextButton(onClick = { clipboard.setText(AnnotatedString(state.quickDebugLog)) }) { Text(text.copyTimingLog) }
                }
            }
        },
        confirmButton = {
            if (done) {
                Button(onClick = onDismiss, content = ComposableSingletons.okButtonContent)
            } else {
                Button(onClick = onExecute, enabled = !state.isQuickBusy && state.quickCommandText.isNotBlank()) {
                    Text(if (state.isQuickExecuting) text.running else text.run)
                }
            }
        },
        dismissButton = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onRepeat, enabled = !state.isQuickBusy) { Text(text.repeat) }
                OutlinedButton(onClick = onDismiss, enabled = !state.isQuickBusy) { Text(text.cancel) }
                OutlinedButton(onClick = onDismiss, enabled = !state.isQuickBusy, content = ComposableSingletons.closeButtonContent)
            }
        },
    )
}
