/*
 * Shows the trainer's client message templates as a list and swaps the list for an editor when a
 * template is created or edited. The list collects templates from the view model and passes them
 * through localizedDefaultClientMessageTemplates for the resolved language code. Three saveable
 * values drive the screen: the id being edited, a flag for a new template, and the id waiting for
 * delete confirmation. Saving calls viewModel.saveTemplate with the edited id, or 0 when creating,
 * and deleting calls viewModel.deleteTemplate after a dialog. In the editor, placeholder chips
 * insert fixed tokens into the body at the cursor.
 */
package com.vallarix.fittrainer.ui.messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.i18n.AppLanguage
import androidx.compose.runtime.collectAsState

/**
 * Chooses between three views from saved state. Editor mode wins and returns early. A pending
 * delete id adds a dialog over the list. Otherwise only the list is drawn.
 */
@Composable
fun ClientMessageTemplatesScreen(
    viewModel: ClientMessagesViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val templates by viewModel.templates.collectAsState()
    // The code is remembered per context, so it is resolved again only when the context object
    // changes.
    val appLanguageCode = LocalContext.current.let { context ->
        remember(context) { AppLanguage.resolveLanguageCode(context, "system") }
    }
    // Recomputed only when the collected templates or the language code change, not on every
    // recomposition.
    val localizedTemplates = remember(templates, appLanguageCode) {
        templates.localizedDefaultClientMessageTemplates(
            languageCode = appLanguageCode,
        )
    }
    // 0L stands for no selection here and in deleteTemplateId. rememberSaveable keeps these values
    // across configuration changes.
    var editingTemplateId by rememberSaveable { mutableLongStateOf(0L) }
    var showEditor by rememberSaveable { mutableStateOf(false) }
    var deleteTemplateId by rememberSaveable { mutableLongStateOf(0L) }
    // Derived on each recomposition. If the edited id no longer appears in the list, this becomes
    // null and the editor closes unless showEditor is set.
    val editingTemplate = localizedTemplates.firstOrNull { it.id == editingTemplateId }
    // Runs on first composition and again whenever the resolved language code changes.
    LaunchedEffect(appLanguageCode) {
        viewModel.ensureDefaultTemplates(appLanguageCode)
    }

    // A null editingTemplate with showEditor set means create mode. Both onBack and onSave clear
    // the id and the flag, so the list returns after either one. onSave passes editingTemplate's
    // id, falling back to 0L when there is no template.
    if (showEditor || editingTemplate != null) {
        ClientMessageTemplateEditorScreen(
            template = editingTemplate,
            onBack = {
                editingTemplateId = 0L
                showEditor = false
            },
            onSave = { title, body ->
                viewModel.saveTemplate(editingTemplate?.id ?: 0L, title, body)
                editingTemplateId = 0L
                showEditor = false
            },
            modifier = modifier,
        )
        // Returning here keeps the list and the delete dialog out of composition while the editor
        // is open. deleteTemplateId stays saved meanwhile.
        return
    }

    // The dialog is composed in addition to the LazyColumn below, not instead of it.
    if (deleteTemplateId > 0L) {
        val templateTitle = stringResource(R.string.client_messages_template_unnamed)
        // Falls back to the unnamed label when the id is missing from the list or the title is
        // blank. For example, a title of "  " shows as unnamed.
        val displayTitle =
            localizedTemplates.firstOrNull { it.id == deleteTemplateId }?.title?.ifBlank { templateTitle } ?: templateTitle
        // Outside tap, Cancel and Delete all reset the id to 0L, which closes the dialog on the
        // next recomposition. Only Delete calls the view model first.
        AlertDialog(
            onDismissRequest = { deleteTemplateId = 0L },
            confirmButton = {
                Button(onClick = {
                    viewModel.deleteTemplate(deleteTemplateId)
                    deleteTemplateId = 0L
                }) {
                    Text(stringResource(R.string.action_delete))
                }
            },
            dismissButton = {
                OutlinedButton(onClick = { deleteTemplateId = 0L }) {
                    Text(stringResource(R.string.action_cancel))
                }
            },
            title = { Text(stringResource(R.string.client_messages_delete_title)) },
            text = {
                Text(stringResource(R.string.client_messages_delete_description, displayTitle))
            },
        )
    }

    // Items run in order: heading, description, button row, then either the empty message or one
    // card per template.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                text = stringResource(R.string.client_messages_templates_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        item {
            Text(
                text = stringResource(R.string.client_messages_templates_description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                ) {
                    Text(stringResource(R.string.action_back))
                }
                // Only the flag is set. editingTemplateId stays 0L, so the editor opens with a
                // null template in create mode.
                Button(
                    onClick = {
                        showEditor = true
                    },
                    modifier = Modifier.weight(1f),
                ) {
                    Text(stringResource(R.string.client_messages_new_template))
                }
            }
        }

        // Checks the localized list, which is the same list the cards render.
        if (localizedTemplates.isEmpty()) {
            item {
                Text(
                    text = stringResource(R.string.client_messages_templates_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            // Keying by id keeps item identity when templates are added or removed. Ids must
            // therefore be unique within the list.
            items(localizedTemplates, key = { it.id }) { template ->
                ClientMessageTemplateCard(
                    template = template,
                    onEdit = { editingTemplateId = template.id },
                    onDelete = { deleteTemplateId = template.id },
                )
            }
        }
    }
}

/**
 * Draws one template. The title falls back to the unnamed label, and the body is cut to four lines
 * with an ellipsis. The buttons only forward to the caller's callbacks, which set the ids in the
 * parent screen.
 */
@Composable
fun ClientMessageTemplateCard(
    template: ClientMessageTemplateUiState,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    val templateTitle = stringResource(R.string.client_messages_template_unnamed)
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = template.title.ifBlank { templateTitle },
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = template.body.ifBlank { stringResource(R.string.client_messages_template_body_empty) },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Button(onClick = onEdit, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.action_edit))
                }
                OutlinedButton(onClick = onDelete, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.action_delete))
                }
            }
        }
    }
}

/**
 * FlowRow needs the ExperimentalLayoutApi opt-in. Local state holds the edits until Save passes
 * them to onSave.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ClientMessageTemplateEditorScreen(
    template: ClientMessageTemplateUiState?,
    onBack: () -> Unit,
    onSave: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on template?.id, so a different template, or switching to create mode with a null key,
    // resets the field to that template's title.
    var titleText by rememberSaveable(template?.id) { mutableStateOf(template?.title ?: "") }
    // TextFieldValue.Saver keeps both the text and the selection. The cursor starts at the end of
    // the body, so a body "Hi" starts with selection at 2.
    var bodyField by rememberSaveable(template?.id, stateSaver = TextFieldValue.Saver) {
        mutableStateOf(
            TextFieldValue(
                text = template?.body ?: "",
                selection = TextRange((template?.body ?: "").length),
            ),
        )
    }
    // Built in composition because the labels come from string resources. The list order is the
    // order of the chips.
    val placeholders = clientMessagePlaceholders()

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                text = if (template == null) {
                    stringResource(R.string.client_messages_new_template)
                } else {
                    stringResource(R.string.client_messages_edit_template)
                },
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        item {
            OutlinedTextField(
                value = titleText,
                onValueChange = { titleText = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.client_messages_template_title_label)) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                singleLine = true,
            )
        }
        item {
            Text(
                text = stringResource(R.string.client_messages_placeholders_title),
                style = MaterialTheme.typography.titleSmall,
            )
        }
        item {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each chip rewrites bodyField through insertAtCursor, using whatever selection
                // the body field last reported.
                placeholders.forEach { placeholder ->
                    AssistChip(
                        onClick = {
                            bodyField = insertAtCursor(
                                bodyField = bodyField,
                                token = placeholder.token,
                            )
                        },
                        label = { Text(placeholder.label) },
                    )
                }
            }
        }
        item {
            OutlinedTextField(
                value = bodyField,
                onValueChange = { bodyField = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.client_messages_template_body_label)) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                singleLine = false,
                minLines = 8,
            )
        }
        item {
            Text(
                text = stringResource(R.string.client_messages_placeholders_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedButton(
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                ) {
                    Text(stringResource(R.string.action_cancel))
                }
                // Enabled only when both title and body contain a non-whitespace character. The
                // values are handed to onSave without trimming.
                Button(
                    onClick = { onSave(titleText, bodyField.text) },
                    modifier = Modifier.weight(1f),
                    enabled = titleText.trim().isNotBlank() && bodyField.text.trim().isNotBlank(),
                ) {
                    Text(stringResource(R.string.action_save))
                }
            }
        }
    }
}

// Replaces the current selection with the token and puts the cursor right after it.
private fun insertAtCursor(bodyField: TextFieldValue, token: String): TextFieldValue {
    // Clamping keeps substring inside the text even if the stored selection is out of range for
    // the current text.
    val start = bodyField.selection.start.coerceIn(0, bodyField.text.length)
    val end = bodyField.selection.end.coerceIn(0, bodyField.text.length)
    // A selection made backwards has start greater than end. Taking min and max orders the two
    // ends before slicing.
    val from = minOf(start, end)
    val to = maxOf(start, end)
    // For "Hello world" with selection 6..11 and token "{{NOTE}}", this gives "Hello {{NOTE}}" and
    // the cursor lands at 6 + 8 = 14. A collapsed selection such as 3..3 inserts without removing
    // anything.
    val updated = bodyField.text.substring(0, from) + token + bodyField.text.substring(to)
    val cursor = from + token.length
    return TextFieldValue(text = updated, selection = TextRange(cursor))
}

/**
 * Pairs each localized chip label with a fixed token string. The labels follow the current
 * resources, while the tokens are the same literals in every language.
 */
@Composable
private fun clientMessagePlaceholders(): List<ClientMessagePlaceholder> = listOf(
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_client_name),
        token = "{{CLIENT_NAME}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_date),
        token = "{{TRAINING_DATE}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_time),
        token = "{{TRAINING_TIME}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_end_time),
        token = "{{TRAINING_END_TIME}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_trainer),
        token = "{{TRAINER_NAME}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_location),
        token = "{{LOCATION}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_duration),
        token = "{{DURATION}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_price),
        token = "{{PRICE}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_status),
        token = "{{STATUS}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_note),
        token = "{{NOTE}}",
    ),
    ClientMessagePlaceholder(
        label = stringResource(R.string.client_messages_placeholder_title),
        token = "{{TRAINING_TITLE}}",
    ),
)
