/*
 * Lets the user pick a client message template, fills it with training data, lets them edit the
 * result and then opens WhatsApp or Telegram with that text. The public composer keeps three
 * pieces of saveable state: the chosen template id, the message text and an error text. While the
 * id matches no template, it shows the private picker instead, and the picker's callback sets all
 * three. Once a template is chosen, the composer shows a preview, an editor and the send buttons.
 * The "choose template" button resets the id to 0L, which brings the picker back, and a failure to
 * open the app is shown through a dialog driven by the error text.
 */
package com.vallarix.fittrainer.ui.messages

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.i18n.AppLanguage

/**
 * Switches between two views based on whether the saved template id resolves to a template in the
 * localized list, so the same call site serves as both picker and editor.
 */
@Composable
fun ClientMessageComposerScreen(
    channel: ClientMessageChannel,
    templates: List<ClientMessageTemplateUiState>,
    trainingData: ClientMessageTrainingData,
    whatsappPhone: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Keyed on the context, so the language is looked up once per context instance rather than on
    // every recomposition.
    val languageCode = remember(context) { AppLanguage.resolveLanguageCode(context, "system") }
    // Recomputed only when the incoming list or the resolved language code changes; every later
    // lookup and the picker use this localized list, not the raw templates.
    val localizedTemplates = remember(templates, languageCode) {
        templates.localizedDefaultClientMessageTemplates(languageCode)
    }
    // 0L means no template has been picked yet
    var selectedTemplateId by rememberSaveable(channel.name) { mutableLongStateOf(0L) }
    // All three states are keyed by channel.name, so switching the channel starts with no
    // template, empty text and no error, while the same channel keeps its values across
    // configuration changes.
    var messageText by rememberSaveable(channel.name) { mutableStateOf("") }
    var errorText by rememberSaveable(channel.name) { mutableStateOf("") }
    // Null both when the id is still 0L and when the saved id no longer appears in the list, for
    // example after the list changes; either case falls back to the picker.
    val selectedTemplate = localizedTemplates.firstOrNull { it.id == selectedTemplateId }

    if (selectedTemplate == null) {
        // Rendering happens only here, at selection time, so later changes to trainingData or
        // edits by the user never overwrite messageText until another template is picked.
        ClientMessageTemplatePickerForSendScreen(
            title = when (channel) {
                ClientMessageChannel.WHATSAPP -> stringResource(R.string.client_message_send_whatsapp_title)
                ClientMessageChannel.TELEGRAM -> stringResource(R.string.client_message_send_telegram_title)
            },
            templates = localizedTemplates,
            onBack = onBack,
            onSelectTemplate = { template ->
                selectedTemplateId = template.id
                messageText = renderClientMessageTemplate(template.body, trainingData)
                errorText = ""
            },
            modifier = modifier,
        )
        // Returning stops the composer from drawing under the picker, and it lets selectedTemplate
        // be used as non-null below, as in selectedTemplate.title.
        return
    }

    // Shown as long as errorText is non-blank; dismissing and pressing OK both clear it, which
    // hides the dialog on the next recomposition.
    if (errorText.isNotBlank()) {
        AlertDialog(
            onDismissRequest = { errorText = "" },
            confirmButton = {
                Button(onClick = { errorText = "" }) {
                    Text(stringResource(R.string.goal_import_alert_ok))
                }
            },
            title = { Text(stringResource(R.string.message_error_title)) },
            text = { Text(errorText) },
        )
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                text = when (channel) {
                    ClientMessageChannel.WHATSAPP -> stringResource(R.string.client_message_preview_whatsapp)
                    ClientMessageChannel.TELEGRAM -> stringResource(R.string.client_message_preview_telegram)
                },
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        item {
            Text(
                text = stringResource(R.string.client_message_template_line, selectedTemplate.title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
        item {
            // The field edits the rendered text directly, so whatever the user types here is
            // exactly what the send button passes on.
            OutlinedTextField(
                value = messageText,
                onValueChange = { messageText = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.client_message_preview_title)) },
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            )
        }
        item {
            Text(
                text = when (channel) {
                    ClientMessageChannel.WHATSAPP -> stringResource(R.string.client_message_whatsapp_hint)
                    ClientMessageChannel.TELEGRAM -> stringResource(R.string.client_message_telegram_hint)
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Setting the id back to 0L makes selectedTemplate null, which shows the picker
                // again; errorText is left as is here, but the picker's selection callback clears
                // it.
                OutlinedButton(
                    onClick = {
                        selectedTemplateId = 0L
                        messageText = ""
                    },
                    modifier = Modifier.weight(1f),
                ) {
                    Text(stringResource(R.string.client_message_choose_template))
                }
                OutlinedButton(
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                ) {
                    Text(stringResource(R.string.common_back))
                }
            }
        }
        item {
            when (channel) {
                ClientMessageChannel.WHATSAPP -> {
                    // stringResource is composable and cannot be called inside the onClick lambda,
                    // so the error text is resolved during composition and only captured by the
                    // click handler.
                    val openErrorText = stringResource(R.string.client_message_whatsapp_open_error)
                    Button(
                        onClick = {
                            val opened = openWhatsAppMessage(context, whatsappPhone, messageText) || openWhatsAppShareMessage(
                                context = context,
                                message = messageText,
                            )
                            if (!opened) {
                                errorText = openErrorText
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = messageText.trim().isNotBlank(),
                    ) {
                        Text(stringResource(R.string.client_message_open_whatsapp))
                    }
                }

                ClientMessageChannel.TELEGRAM -> {
                    // Resolved outside onClick for the same composable-context reason as the
                    // WhatsApp error text.
                    val openErrorText = stringResource(R.string.client_message_telegram_open_error)
                    Button(
                        onClick = {
                            val opened = openTelegramMessage(
                                context = context,
                                message = messageText,
                            )
                            if (!opened) {
                                errorText = openErrorText
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = messageText.trim().isNotBlank(),
                    ) {
                        Text(stringResource(R.string.client_message_open_telegram))
                    }
                }
            }
        }
    }
}

/**
 * Lists each template's title, a shortened body and a select button. It reports only the chosen
 * template through onSelectTemplate and keeps no state of its own.
 */
@Composable
private fun ClientMessageTemplatePickerForSendScreen(
    title: String,
    templates: List<ClientMessageTemplateUiState>,
    onBack: () -> Unit,
    onSelectTemplate: (ClientMessageTemplateUiState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fetched up front because the ifBlank lambda below is not composable and cannot call
    // stringResource itself.
    val unnamedTemplate = stringResource(R.string.client_messages_template_unnamed)
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(title, style = MaterialTheme.typography.headlineMedium)
        }
        item {
            Text(
                text = stringResource(R.string.client_message_choose_template),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        item {
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.common_back))
            }
        }
        // With an empty list only the notice appears, but the back button above stays available,
        // so the user is never stuck on this screen.
        if (templates.isEmpty()) {
            item {
                Text(stringResource(R.string.client_messages_empty))
            }
        } else {
            // Items are keyed by template id, so ids must be unique within the list, because
            // LazyColumn does not accept duplicate keys.
            items(templates, key = { template -> template.id }) { template ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            text = template.title.ifBlank { unnamedTemplate },
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // The raw, unrendered body is shown, cut to four lines with an ellipsis,
                        // so long templates keep cards of a similar height.
                        Text(
                            text = template.body,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 4,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // Passes the whole template object; the composer's callback reads its id
                        // and body from it.
                        Button(
                            onClick = { onSelectTemplate(template) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text(stringResource(R.string.client_message_choose_template))
                        }
                    }
                }
            }
        }
    }
}
