/*
 * Builds the club tab from one remembered page value that switches among a main summary, a QR
 * scanner, admin messages, support tickets, a new-ticket form and a ticket thread. Every page
 * reads its data from UI state properties of ServiceViewModel and acts through its methods; this
 * file keeps only the page choice and the text being typed. Navigation loads data before
 * switching: the messages and support buttons call their load methods first, and a ticket tap
 * opens the ticket and then shows THREAD, which reads the thread state. Item content that captures
 * nothing comes from the Singletons object, and the AI key card keeps its own local state.
 */
package com.vallarix.fittrainer.ui.club

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import com.vallarix.fittrainer.i18n.localizedSkyCatsFitAdminMessageType
import com.vallarix.fittrainer.i18n.localizedSkyCatsFitSupportAuthor
import com.vallarix.fittrainer.i18n.localizedSkyCatsFitSupportStatus
import com.vallarix.fittrainer.ui.club.ComposableSingletonsSkyCatsFitClubScreenKt as Singletons
import com.vallarix.fittrainer.ui.service.ServiceViewModel
import com.vallarix.fittrainer.ui.service.SkyCatsFitAdminMessageUiState
import com.vallarix.fittrainer.ui.service.SkyCatsFitSupportMessageUiState
import com.vallarix.fittrainer.ui.service.SkyCatsFitSupportTicketUiState
import kotlinx.coroutines.launch

/**
 * Held with plain remember, so a recreated screen starts again at MAIN.
 */
private enum class ClubPage { MAIN, SCANNER, MESSAGES, SUPPORT, NEW_TICKET, THREAD }

// Every composable lambda in this file that captures nothing stands in ComposableSingletons.kt.

/**
 * The club tab: connection and premium status, server settings, QR connect, cabinet, admin messages and
 * support tickets, and the AI helper's OpenAI key. A scanned QR payload goes to [onQrPayloadScanned].
 */
@Composable
fun SkyCatsFitClubScreen(
    viewModel: ServiceViewModel,
    onQrPayloadScanned: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var page by remember { mutableStateOf(ClubPage.MAIN) }
    // Returns to MAIN; the new-ticket and thread pages go back to SUPPORT instead.
    val back = { page = ClubPage.MAIN }
    when (page) {
        ClubPage.MAIN -> SkyCatsFitClubMain(viewModel, modifier) { page = it }
        // The page goes back to MAIN before the payload is handed on, so the scanner leaves
        // composition whatever the handler does next.
        ClubPage.SCANNER -> SkyCatsFitQrScannerScreen(
            onQrCodeScanned = { payload ->
                page = ClubPage.MAIN
                onQrPayloadScanned(payload)
            },
            onBack = back,
            modifier = modifier,
        )
        ClubPage.MESSAGES -> SkyCatsFitClubList(modifier) {
            // State is read inside the list builder, so a change to it rebuilds the items.
            val state = viewModel.skyCatsFitMessagesUiState
            item(content = Singletons.messagesTitleItem)
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = back, content = Singletons.messagesBackButtonContent)
                    Button(onClick = { viewModel.loadSkyCatsFitAdminMessages() }, content = Singletons.messagesRefreshButtonContent)
                }
            }
            // The status line always shows. Loading is tested before emptiness, so a list that is
            // empty while loading shows the loading item, not the empty one.
            item { Text(state.statusText) }
            when {
                state.isLoading -> item(content = Singletons.messagesLoadingItem)
                state.messages.isEmpty() -> item(content = Singletons.messagesEmptyItem)
                else -> items(state.messages.size, itemContent = MessageItemContent(state.messages, viewModel))
            }
        }
        ClubPage.SUPPORT -> SkyCatsFitClubList(modifier) {
            val state = viewModel.skyCatsFitSupportUiState
            item(content = Singletons.supportTitleItem)
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = back, content = Singletons.supportBackButtonContent)
                    Button(onClick = { page = ClubPage.NEW_TICKET }, content = Singletons.supportNewTicketButtonContent)
                }
            }
            item { OutlinedButton(onClick = SkyCatsFitLoadTicketsAction(viewModel), content = Singletons.supportRefreshListButtonContent) }
            item { Text(state.statusText) }
            // Built again on each pass; a tap opens the ticket in the view model and switches to
            // THREAD in the same click.
            val ticketContent = SkyCatsFitTicketItemContent(state.tickets) { ticketId ->
                viewModel.openSkyCatsFitSupportTicket(ticketId)
                page = ClubPage.THREAD
            }
            when {
                state.isLoading -> item(content = Singletons.supportLoadingItem)
                state.tickets.isEmpty() -> item(content = Singletons.supportEmptyItem)
                else -> items(state.tickets.size) { index -> with(ticketContent) { Content(index) } }
            }
        }
        ClubPage.NEW_TICKET -> {
            // Remembered inside this branch, so leaving NEW_TICKET forgets both texts and the form
            // opens empty next time.
            var subject by remember { mutableStateOf("") }
            var message by remember { mutableStateOf("") }
            SkyCatsFitClubList(modifier) {
                item(content = Singletons.newTicketTitleItem)
                item {
                    OutlinedTextField(subject, { subject = it }, Modifier.fillMaxWidth(), label = Singletons.newTicketSubjectLabel)
                }
                item {
                    OutlinedTextField(message, { message = it }, Modifier.fillMaxWidth(), label = Singletons.newTicketMessageLabel, minLines = 3)
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { page = ClubPage.SUPPORT }, content = Singletons.newTicketBackButtonContent)
                        // The page returns to SUPPORT only through the callback handed to
                        // createSkyCatsFitSupportTicket, and the button is off while the support
                        // state is loading.
                        Button(
                            onClick = { viewModel.createSkyCatsFitSupportTicket(subject, message) { page = ClubPage.SUPPORT } },
                            enabled = !viewModel.skyCatsFitSupportUiState.isLoading,
                            content = Singletons.newTicketCreateButtonContent,
                        )
                    }
                }
                item { Text(viewModel.skyCatsFitSupportUiState.statusText) }
            }
        }
        ClubPage.THREAD -> {
            // Shows whatever ticket the view model last opened; the reply text is remembered in
            // this branch and lost on leaving it.
            val thread = viewModel.skyCatsFitSupportThreadUiState
            var reply by remember { mutableStateOf("") }
            val sendLabel = stringResource(R.string.send)
            SkyCatsFitClubList(modifier) {
                item {
                    Text(
                        thread.subject.ifBlank { stringResource(R.string.club_support_ticket_fallback_title) },
                        style = MaterialTheme.typography.headlineMedium,
                    )
                }
                item {
                    Text(stringResource(R.string.club_support_status_line) + ": " + localizedSkyCatsFitSupportStatus(LocalContext.current, thread.status))
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { page = ClubPage.SUPPORT }, content = Singletons.threadBackButtonContent)
                        // Refreshing re-opens the same ticket id, reloading its messages.
                        Button(onClick = { viewModel.openSkyCatsFitSupportTicket(thread.ticketId) }, content = Singletons.threadRefreshButtonContent)
                    }
                }
                item { Text(thread.statusText) }
                val messageContent = SkyCatsFitMessageItemContent(thread.messages)
                when {
                    thread.isLoading -> item(content = Singletons.threadLoadingItem)
                    thread.messages.isEmpty() -> item(content = Singletons.threadEmptyItem)
                    else -> items(thread.messages.size) { index -> with(messageContent) { Content(index) } }
                }
                item(content = Singletons.threadDividerItem)
                // A closed ticket shows a notice in place of the reply field and Send button.
                if (thread.isClosed) {
                    item(content = Singletons.threadClosedNoReplyItem)
                } else {
                    item {
                        OutlinedTextField(reply, { reply = it }, Modifier.fillMaxWidth(), label = Singletons.threadReplyLabel, minLines = 2)
                    }
                    item {
                        // The reply is cleared right after the send call, whatever its outcome;
                        // sending is off while a reply is in flight or the text is blank.
                        Button(
                            onClick = {
                                viewModel.sendSkyCatsFitSupportMessage(thread.ticketId, reply)
                                reply = ""
                            },
                            enabled = !thread.isReplying && reply.isNotBlank(),
                        ) { Text(sendLabel) }
                    }
                }
            }
        }
    }
}

/**
 * open sets the page in SkyCatsFitClubScreen; the reset dialog flag is local to this page and lost
 * when it leaves.
 */
@Composable
private fun SkyCatsFitClubMain(viewModel: ServiceViewModel, modifier: Modifier, open: (ClubPage) -> Unit) {
    val context = LocalContext.current
    val club = viewModel.skyCatsFitClubUiState
    val config = viewModel.skyCatsFitConfigUiState
    val webLogin = viewModel.skyCatsFitWebLoginUiState
    var isResetDialogVisible by remember { mutableStateOf(false) }
    val refreshSettingsLabel = stringResource(R.string.club_refresh_server_settings)
    // Returns whether startActivity threw nothing. A URL no installed app can open throws
    // ActivityNotFoundException, giving false, and that result goes to the view model handlers.
    val openUrl = { url: String ->
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.isSuccess
    }

    // Keyed on Unit: on entering this page, the config is fetched only if it is not loaded yet.
    LaunchedEffect(Unit) {
        if (!config.isLoaded) viewModel.refreshSkyCatsFitAppConfig()
    }
    // Re-runs only when loginUrl changes; each new non-null URL is opened once, and whether it
    // opened is reported through onCabinetLoginUrlHandled.
    LaunchedEffect(webLogin.loginUrl) {
        webLogin.loginUrl?.let { viewModel.onCabinetLoginUrlHandled(openUrl(it)) }
    }

    SkyCatsFitClubList(modifier) {
        item(content = Singletons.clubTitleItem)
        item(content = Singletons.clubSubtitleItem)
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        stringResource(if (club.isConnected) R.string.club_summary_club_connected else R.string.club_summary_club_not_connected),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(stringResource(if (club.isPremium) R.string.club_summary_premium_active else R.string.club_summary_premium_not_active))
                    if (club.isConnected) Text("Club ID: ${club.clubPublicId}")
                    // A null free limit shows the unlimited text rather than a number.
                    Text(
                        stringResource(R.string.club_client_limit_label) + ": " +
                            (config.freeClientLimit?.toString() ?: stringResource(R.string.club_client_limit_unlimited)),
                    )
                    // The API line shows only after the config has loaded; a blank version falls
                    // back to the not-specified text.
                    if (config.isLoaded) Text("API: ${config.apiVersion.ifBlank { stringResource(R.string.club_not_specified) }}")
                    Text(viewModel.skyCatsFitStatusText, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
        item {
            // The scanner is prepared in the view model before the page switches to it.
            Button(
                onClick = {
                    viewModel.prepareSkyCatsFitQrScanner()
                    open(ClubPage.SCANNER)
                },
                modifier = Modifier.fillMaxWidth(),
                content = Singletons.loginQrOtherDeviceButtonContent,
            )
        }
        // Connect is offered only while not connected; whether the page opened is passed to
        // onClubConnectPageHandled.
        if (!club.isConnected) {
            item {
                OutlinedButton(
                    onClick = { viewModel.onClubConnectPageHandled(openUrl(config.clubAppConnectUrl)) },
                    modifier = Modifier.fillMaxWidth(),
                    content = Singletons.connectButtonContent,
                )
            }
        }
        item {
            OutlinedButton(onClick = { viewModel.refreshSkyCatsFitAppConfig() }, modifier = Modifier.fillMaxWidth()) {
                Text(refreshSettingsLabel)
            }
        }
        if (club.isConnected) {
            item {
                OutlinedButton(
                    onClick = CheckDeviceStatusRef(viewModel),
                    modifier = Modifier.fillMaxWidth(),
                    content = Singletons.checkStatusButtonContent,
                )
            }
            item {
                // Disabled while the cabinet is opening, and the label switches to the opening
                // text meanwhile.
                Button(onClick = OpenCabinetClickRef(viewModel), enabled = !webLogin.isOpeningCabinet, modifier = Modifier.fillMaxWidth()) {
                    SkyCatsFitClubButtonText(
                        stringResource(if (webLogin.isOpeningCabinet) R.string.club_opening_cabinet else R.string.club_account_delete_open_cabinet),
                    )
                }
            }
            // Web-login messages appear only when non-blank and use the error colour.
            if (webLogin.messageText.isNotBlank()) item { Text(webLogin.messageText, color = MaterialTheme.colorScheme.error) }
        }
        item {
            // The unread line appears only for a positive count; the button loads messages before
            // switching page.
            val unread = viewModel.skyCatsFitMessagesUiState.unreadCount
            if (unread > 0) Text(stringResource(R.string.club_messages_unread_count) + ": $unread")
            OutlinedButton(
                onClick = {
                    viewModel.loadSkyCatsFitAdminMessages()
                    open(ClubPage.MESSAGES)
                },
                modifier = Modifier.fillMaxWidth(),
                content = Singletons.openMessagesHistoryButtonContent,
            )
        }
        item {
            // Support tickets are loaded before the page switches.
            OutlinedButton(
                onClick = {
                    viewModel.loadSkyCatsFitSupportTickets()
                    open(ClubPage.SUPPORT)
                },
                modifier = Modifier.fillMaxWidth(),
                content = Singletons.openSupportButtonContent,
            )
        }
        // Always shown; the card itself replaces the key input with a notice when not premium.
        item { SkyCatsFitAiKeyCard(club.isPremium) }
        if (club.isConnected) {
            item {
                TextButton(onClick = { isResetDialogVisible = true }, content = Singletons.resetConnectionButtonContent)
            }
        }
    }

    // The three texts are resolved once here and read by index in the slots; confirm hides the
    // dialog before clearing the connection.
    if (isResetDialogVisible) {
        val dialogTexts = listOf(
            stringResource(R.string.club_reset_connection_dialog_title),
            stringResource(R.string.club_reset_connection_dialog_text),
            stringResource(R.string.club_reset),
        )
        AlertDialog(
            onDismissRequest = { isResetDialogVisible = false },
            title = { Text(dialogTexts[0]) },
            text = { Text(dialogTexts[1]) },
            confirmButton = {
                TextButton(onClick = {
                    isResetDialogVisible = false
                    viewModel.clearSkyCatsFitClubConnection()
                }) { Text(dialogTexts[2]) }
            },
            dismissButton = {
                TextButton(onClick = { isResetDialogVisible = false }, content = Singletons.resetDialogBackButtonContent)
            },
        )
    }
}

/** The AI helper's OpenAI key: checked against OpenAI and saved on this device; Club premium only. */
@Composable
private fun SkyCatsFitAiKeyCard(isPremium: Boolean) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each value is a MutableState holder rather than a delegated var because validateAiKeyAndSave
    // receives the holders themselves, so it can set status, checking and preview for this card.
    val isChecking = remember { mutableStateOf(false) }
    val statusIsError = remember { mutableStateOf(false) }
    val statusText = remember { mutableStateOf("") }
    // The saved key preview is read once when the card first composes, and the input field starts
    // with that preview; it changes later only through the holder passed to validateAiKeyAndSave.
    val savedPreview = remember { mutableStateOf(OpenAiRAndDKeyProvider.getSavedKeyPreview(context)) }
    val inputText = remember { mutableStateOf(savedPreview.value) }
    val keyLabel = stringResource(R.string.club_ai_key_for_check)
    val saveLabel = stringResource(R.string.save)
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.club_ai_helper_title), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.club_ai_helper_description), style = MaterialTheme.typography.bodySmall)
            if (!isPremium) {
                Text(stringResource(R.string.club_ai_helper_required), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                Text(stringResource(R.string.club_ai_insert_api_key_label), style = MaterialTheme.typography.titleSmall)
                Text(stringResource(R.string.club_ai_api_key_description), style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(
                    value = inputText.value,
                    onValueChange = { inputText.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(keyLabel) },
                    placeholder = Singletons.aiKeyPlaceholder,
                    singleLine = true,
                )
                Text(stringResource(R.string.club_ai_api_key_save_hint), style = MaterialTheme.typography.bodySmall)
                // The check runs in a rememberCoroutineScope coroutine, which is cancelled when
                // this card leaves composition; the button is off while checking or when the input
                // is blank.
                Button(
                    onClick = {
                        scope.launch {
                            validateAiKeyAndSave(
                                context, inputText.value, context.applicationContext,
                                isChecking, statusIsError, statusText, savedPreview, inputText,
                            )
                        }
                    },
                    enabled = !isChecking.value && inputText.value.isNotBlank(),
                ) { Text(saveLabel) }
                // A blank status shows nothing; the colour follows statusIsError.
                if (statusText.value.isNotBlank()) {
                    Text(statusText.value, color = if (statusIsError.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant)
                }
                if (savedPreview.value.isNotBlank()) {
                    Text(stringResource(R.string.club_ai_saved_api_key_label) + ": " + savedPreview.value)
                }
            }
        }
    }
}

@Composable
private fun SkyCatsFitClubList(modifier: Modifier, content: LazyListScope.() -> Unit) {
    // Shared list frame for every page: horizontal padding only, with 12 dp between items.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content,
    )
}

/** A club button's label; long labels wrap centred. */
@Composable
internal fun SkyCatsFitClubButtonText(text: String) {
    Text(text, textAlign = TextAlign.Center)
}

/** An admin message; tapping an unread one marks it read. */
@Composable
internal fun SkyCatsFitAdminMessageCard(message: SkyCatsFitAdminMessageUiState, viewModel: ServiceViewModel) {
    val context = LocalContext.current
    // Tapping sends this message id to markSkyCatsFitAdminMessageRead; the header joins the
    // localized type with the read state.
    Card(onClick = { viewModel.markSkyCatsFitAdminMessageRead(message.id) }, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                localizedSkyCatsFitAdminMessageType(context, message.type) + " · " +
                    stringResource(if (message.isRead) R.string.club_message_read else R.string.club_message_unread),
                style = MaterialTheme.typography.labelMedium,
            )
            Text(message.title, style = MaterialTheme.typography.titleMedium)
            if (message.body.isNotBlank()) Text(message.body, style = MaterialTheme.typography.bodyMedium)
            // Shows the publish time, falling back to the delivery time when it is blank.
            Text(message.publishedAt.ifBlank { message.deliveredAt }, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun SkyCatsFitSupportTicketCard(ticket: SkyCatsFitSupportTicketUiState, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(ticket.subject, style = MaterialTheme.typography.titleMedium)
            Text(
                stringResource(R.string.club_support_status_line) + ": " + localizedSkyCatsFitSupportStatus(LocalContext.current, ticket.status),
                style = MaterialTheme.typography.bodySmall,
            )
            // The preview line is shown only when non-blank.
            if (ticket.lastMessagePreview.isNotBlank()) Text(ticket.lastMessagePreview, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
internal fun SkyCatsFitSupportMessageCard(message: SkyCatsFitSupportMessageUiState) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The header joins the localized author with the creation time as received.
            Text(
                localizedSkyCatsFitSupportAuthor(LocalContext.current, message.author) + " · " + message.createdAt,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(message.body, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
