/*
 * Renders one scrolling column that reads all its values from viewModel.uiState and hands every
 * action back to the view model. The exceptions are the start-recording button and both back
 * buttons, which call the host's lambdas. Each step's output lands in the next field:
 * continueInContext fills contextualText, and createCommand fills the read-only commandText.
 * Whether a control is enabled comes only from state flags, so the view model alone decides when a
 * step may run. Each step's button label turns to a busy text while that step is processing.
 */
package com.vallarix.fittrainer.ui.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ui.ai.ComposableSingletonsAiHelperScreenKt as Labels

/**
 * The AI helper: record (or type) a command, continue it in the app's context, create the standardized
 * command and run it. onStartRecording asks for the microphone before the view model starts recording.
 */
@Composable
fun AiHelperScreen(
    viewModel: AiHelperViewModel,
    onStartRecording: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes the screen on every new uiState value, so all fields and flags
    // below always show the latest state.
    val state by viewModel.uiState.collectAsState()
    // Keyed on Unit, this runs once each time the screen enters composition, not on
    // recompositions.
    LaunchedEffect(Unit) { viewModel.requestStartupContextPrewarm() }
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        OutlinedButton(onClick = onBack, content = Labels.backButtonContent)
        Text(stringResource(R.string.club_ai_helper_title), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.ai_helper_intro))
        Text(state.apiKeyStatus, style = MaterialTheme.typography.bodySmall)
        Text(state.statusMessage)
        state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            when {
                // The order of cases matters: while isWaitingForFinal is set, only a disabled
                // button shows, even if a session is active, so neither stop action can be tapped.
                // Outside a session, the start button calls the host's lambda rather than the view
                // model.
                state.isWaitingForFinal -> Button(onClick = {}, enabled = false, content = Labels.waitingFinalButtonContent)
                state.isSessionActive -> {
                    Button(onClick = viewModel::stopAndSend, content = Labels.stopSendButtonContent)
                    OutlinedButton(onClick = viewModel::stopAndDelete, content = Labels.stopDeleteButtonContent)
                }
                else -> Button(onClick = onStartRecording, content = Labels.startRecordingButtonContent)
            }
        }
        // The value comes from state and every edit goes to the view model, so typed text
        // round-trips through uiState.
        OutlinedTextField(
            value = state.visibleRecognizedText,
            onValueChange = viewModel::onRecognizedTextChanged,
            enabled = state.canEditText,
            label = Labels.commandTextLabel,
            placeholder = Labels.recognizedPlaceholder,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = viewModel::clearRecognizedText, enabled = state.canEditText, content = Labels.clearTextButtonContent)
            // Continuing needs both the canRunCommandAi flag and non-blank recognized text. The
            // label shows the processing text while isContextProcessing is set.
            Button(onClick = viewModel::continueInContext, enabled = state.canRunCommandAi && state.visibleRecognizedText.isNotBlank()) {
                Text(stringResource(if (state.isContextProcessing) R.string.ai_helper_processing else R.string.ai_helper_continue_context))
            }
        }
        // This field is locked while either the context step or the command step is processing, in
        // addition to the canEditText rule.
        OutlinedTextField(
            value = state.contextualText,
            onValueChange = viewModel::onContextualTextChanged,
            enabled = state.canEditText && !state.isContextProcessing && !state.isCommandProcessing,
            label = Labels.contextualTextLabel,
            placeholder = Labels.contextualPlaceholder,
            modifier = Modifier.fillMaxWidth(),
        )
        // Creating a command needs non-blank contextual text as well as canRunCommandAi.
        Button(onClick = viewModel::createCommand, enabled = state.canRunCommandAi && state.contextualText.isNotBlank()) {
            Text(stringResource(if (state.isCommandProcessing) R.string.ai_helper_creating_command else R.string.ai_helper_create_command))
        }
        // readOnly with an empty change handler means only the view model can fill the
        // standardized command.
        OutlinedTextField(
            value = state.commandText,
            onValueChange = {},
            readOnly = true,
            label = Labels.standardizedCommandLabel,
            placeholder = Labels.standardizedCommandPlaceholder,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(state.commandStatusMessage)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The button is disabled while a run is in progress, so a second tap cannot start
            // another execution.
            Button(onClick = viewModel::executeCommand, enabled = state.commandCanExecute && !state.isExecutingCommand) {
                Text(stringResource(if (state.isExecutingCommand) R.string.ai_helper_executing else R.string.ai_helper_execute))
            }
            // Cancel leaves through the same onBack as the top button.
            OutlinedButton(onClick = onBack, content = Labels.cancelButtonContent)
        }
        // The result line appears only once the message is non-blank.
        if (state.executionResultMessage.isNotBlank()) Text(state.executionResultMessage)
    }
}
