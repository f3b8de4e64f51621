/*
 * Shows the client list with search, a toggle for deleted records, multi-select deletion and
 * clearing, and swaps to an edit form for one client. All screen state lives in remembered
 * variables of ClientsScreen. While editedClient is non-null, the form is drawn and the function
 * returns before building the list. ClientForm hands its ten field strings back in
 * clientFieldLabels order, and ClientsScreen passes them by position to addClient or updateClient
 * on ClientsViewModel. Client limits reach the user two ways: the Add button asks the view model
 * before opening a blank form, and a save can report a block through onLimitBlocked; both set
 * limitBlockInfo, which shows a dialog.
 */
package com.vallarix.fittrainer.ui.clients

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.ClientNameComparator
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.repository.ClientDisplayNameComparator
import com.vallarix.fittrainer.i18n.localizedDisplayName
import com.vallarix.fittrainer.i18n.localizedSearchText

/**
 * Label order fixes the index of each field: ClientForm builds its state list in this order, and
 * ClientsScreen reads f[0] to f[9] by position, so f[6] is the phone. Reordering entries here
 * without changing both the form list and the addClient and updateClient calls sends values to the
 * wrong fields.
 */
private val clientFieldLabels = listOf(
    R.string.clients_last_name,
    R.string.clients_first_name,
    R.string.clients_middle_name,
    R.string.clients_nickname_label,
    R.string.clients_birth_date,
    R.string.clients_address,
    R.string.clients_phone,
    R.string.clients_goal,
    R.string.clients_limitations,
    R.string.clients_notes
)

@Composable
fun ClientsScreen(
    viewModel: ClientsViewModel,
    modifier: Modifier = Modifier,
    onOpenClientFeed: (Long) -> Unit = {}
) {
    // Recomposes on each new list emitted by the view model, and all filtering, sorting and
    // sectioning below runs again on every recomposition.
    val clients by viewModel.clients.collectAsState()
    // null shows the list; a client with id 0 is a new one.
    var editedClient by remember { mutableStateOf<ClientEntity?>(null) }
    // Selection is kept by id; while the set is non-empty, a row tap toggles selection instead of
    // opening the form.
    var selectedIds by remember { mutableStateOf(emptySet<Long>()) }
    var showDeleted by remember { mutableStateOf(false) }
    var search by remember { mutableStateOf("") }
    var limitBlockInfo by remember { mutableStateOf<ClientLimitBlockInfo?>(null) }
    var isDeleteSelectedDialogVisible by remember { mutableStateOf(false) }
    var isClearDialogVisible by remember { mutableStateOf(false) }

    // Keyed on Unit, so the limit state is refreshed once each time this screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.refreshClubLimitState() }

    // With activeOrdinaryClientCount 5 and limit 5, the last line reads the limit title followed
    // by ": 5 / 5".
    limitBlockInfo?.let { info ->
        AlertDialog(
            onDismissRequest = { limitBlockInfo = null },
            title = { Text(stringResource(R.string.clients_limit_without_club_title)) },
            text = {
                Text(
                    stringResource(R.string.clients_limit_without_club_message) + "\n" +
                        stringResource(R.string.clients_limit_title) + ": ${info.activeOrdinaryClientCount} / ${info.limit}"
                )
            },
            confirmButton = { TextButton(onClick = { limitBlockInfo = null }) { Text(stringResource(R.string.ok)) } }
        )
    }
    if (isDeleteSelectedDialogVisible) {
        ConfirmDialog(R.string.clients_delete_selected_title, R.string.clients_delete_selected_description, R.string.delete, { isDeleteSelectedDialogVisible = false }) {
            // The set is copied to a list at confirm time, and selection is cleared only inside
            // the callback handed to deleteClients, not right after the call.
            viewModel.deleteClients(selectedIds.toList()) { selectedIds = emptySet() }
        }
    }
    if (isClearDialogVisible) {
        // A null text resource gives a dialog with only a title; here selection is cleared
        // straight after clearClients is called, without waiting for any callback.
        ConfirmDialog(R.string.clear, null, R.string.clear, { isClearDialogVisible = false }) {
            viewModel.clearClients()
            selectedIds = emptySet()
        }
    }

    // The form replaces the whole list: the return below skips the list code, while the remembered
    // search, filter and selection declared above keep their values for when editedClient goes
    // back to null.
    editedClient?.let { client ->
        val onLimitBlocked = { info: ClientLimitBlockInfo -> limitBlockInfo = info }
        // Also used as onBack, so going back and a successful save or delete all leave the form
        // the same way.
        val onSuccess = { editedClient = null }
        ClientForm(
            client = client,
            modifier = modifier,
            onBack = onSuccess,
            onDelete = { viewModel.deleteClient(client.id, onSuccess) },
            onSave = { f, isTrainer, isGroup, isDeleted ->
                if (client.id == 0L) {
                    // An id of 0 means a new record, so isDeleted is not passed; the form never
                    // shows the deleted checkbox for a new client.
                    viewModel.addClient(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], isTrainer, isGroup, onLimitBlocked, onSuccess)
                } else {
                    viewModel.updateClient(client.id, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], isTrainer, isGroup, isDeleted, onLimitBlocked, onSuccess)
                }
            }
        )
        return
    }

    // Adds the id when absent and removes it when present; its function reference also serves as
    // the long-click handler.
    fun toggleSelection(client: ClientEntity) {
        selectedIds = if (client.id in selectedIds) selectedIds - client.id else selectedIds + client.id
    }
    // Deleted records are hidden unless showDeleted is on; names sort by ClientNameComparator, and
    // ties fall to ClientDisplayNameComparator.
    val visibleClients = clients
        .filter { showDeleted || it.status != "deleted" }
        .sortedWith(ClientNameComparator().then(ClientDisplayNameComparator()))
    val context = LocalContext.current
    // An empty query matches every client because contains with an empty string is true, so
    // foundClients then equals visibleClients.
    val query = search.trim()
    val foundClients = visibleClients.filter { it.localizedSearchText(context).contains(query, ignoreCase = true) }
    // Each client lands in exactly one section: isGroup wins over isTrainer, so a client flagged
    // as both goes under groups.
    val sections = listOf(
        R.string.clients_section_clients to foundClients.filter { !it.isTrainer && !it.isGroup },
        R.string.clients_section_trainers to foundClients.filter { it.isTrainer && !it.isGroup },
        R.string.clients_section_groups to foundClients.filter { it.isGroup }
    )

    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item { Text(stringResource(R.string.clients_title), style = MaterialTheme.typography.headlineSmall) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The limit check runs synchronously on click; only a null result opens the form
                // with a new ClientEntity, otherwise the limit dialog above appears instead.
                Button(onClick = {
                    limitBlockInfo = viewModel.getClientLimitBlockInfoForNewOrdinaryClient()
                    if (limitBlockInfo == null) editedClient = ClientEntity()
                }) { Text(stringResource(R.string.clients_add)) }
                OutlinedButton(onClick = { isClearDialogVisible = true }) { Text(stringResource(R.string.clear)) }
            }
        }
        val limitState: ClientLimitUiState = viewModel.clientLimitUiState
        // The line shows only while a limit is active and also has a value.
        if (limitState.isLimitActive && limitState.clientLimitWithoutClub != null) {
            item { Text(stringResource(R.string.club_client_limit_without_club) + ": ${limitState.clientLimitWithoutClub}") }
        }
        item { CheckRow(R.string.clients_show_deleted, showDeleted) { showDeleted = it } }
        item {
            OutlinedTextField(
                search, { search = it }, Modifier.fillMaxWidth(), singleLine = true,
                label = { Text(stringResource(R.string.search)) },
                placeholder = { Text(stringResource(R.string.clients_search_placeholder)) }
            )
        }
        // The found count and reset button appear only for a query that is non-empty after
        // trimming, so whitespace alone shows nothing.
        if (query.isNotEmpty()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.clients_found_count) + ": ${foundClients.size}", modifier = Modifier.weight(1f))
                    TextButton(onClick = { search = "" }) { Text(stringResource(R.string.clients_reset_search)) }
                }
            }
        }
        if (selectedIds.isNotEmpty()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.clients_delete_selected_count) + ": ${selectedIds.size}", modifier = Modifier.weight(1f))
                    Button(onClick = { isDeleteSelectedDialogVisible = true }) { Text(stringResource(R.string.delete)) }
                    TextButton(onClick = { selectedIds = emptySet() }) { Text(stringResource(R.string.clear_selection)) }
                }
            }
        }
        // This checks visibleClients, not foundClients, so a search with no matches shows a found
        // count of 0 rather than the empty-list message.
        if (visibleClients.isEmpty()) {
            item { Text(stringResource(if (showDeleted) R.string.clients_empty_all else R.string.clients_empty_active)) }
        }
        // Sections with no clients are dropped together with their title.
        sections.filter { it.second.isNotEmpty() }.forEach { (titleRes, sectionClients) ->
            item { Text(stringResource(titleRes), style = MaterialTheme.typography.titleMedium) }
            // Rows are keyed by id, and LazyColumn throws on a repeated key, so each id may appear
            // once. With nothing selected, a tap opens the form; once anything is selected, a tap
            // toggles that row like a long press.
            items(sectionClients, key = { it.id }, contentType = ClientSectionItemsDefault) { client ->
                ClientRow(
                    client = client,
                    isSelected = client.id in selectedIds,
                    onClick = { if (selectedIds.isEmpty()) editedClient = it else toggleSelection(it) },
                    onLongClick = ::toggleSelection,
                    onOpenClientFeed = onOpenClientFeed
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ClientRow(
    client: ClientEntity,
    isSelected: Boolean,
    onClick: (ClientEntity) -> Unit,
    onLongClick: (ClientEntity) -> Unit,
    onOpenClientFeed: (Long) -> Unit
) {
    // takeIf yields null for each false flag and listOfNotNull drops it, so a trainer who is also
    // deleted gets two tags joined by a comma.
    val tags = listOfNotNull(
        R.string.clients_tag_trainer.takeIf { client.isTrainer },
        R.string.clients_tag_group.takeIf { client.isGroup },
        R.string.clients_tag_deleted.takeIf { client.status == "deleted" }
    ).map { stringResource(it) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = ClientClickAction(onClick, client), onLongClick = ClientLongClickAction(onLongClick, client)),
        colors = if (isSelected) {
            // Selected rows use the primary container colour; other rows keep the default card
            // colours.
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        } else {
            CardDefaults.cardColors()
        }
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(client.localizedDisplayName(LocalContext.current), style = MaterialTheme.typography.titleMedium)
                if (tags.isNotEmpty()) Text(tags.joinToString(", "), style = MaterialTheme.typography.bodySmall)
                if (client.phone.isNotBlank()) Text(client.phone, style = MaterialTheme.typography.bodySmall)
            }
            // Opens the training history by id and ignores selection mode.
            TextButton(onClick = { onOpenClientFeed(client.id) }) { Text(stringResource(R.string.clients_open_training_history)) }
        }
    }
}

@Composable
private fun ClientForm(
    client: ClientEntity,
    modifier: Modifier,
    onBack: () -> Unit,
    onDelete: () -> Unit,
    onSave: (fields: List<String>, isTrainer: Boolean, isGroup: Boolean, isDeleted: Boolean) -> Unit
) {
    val isNew = client.id == 0L
    // Keyed on client, so passing a different client object rebuilds the field values and drops
    // unsaved edits; values follow clientFieldLabels order.
    val fields = remember(client) {
        mutableStateListOf(
            client.lastName, client.firstName, client.middleName, client.nickname, client.birthDate,
            client.address, client.phone, client.goal, client.limitations, client.notes
        )
    }
    var isTrainer by remember(client) { mutableStateOf(client.isTrainer) }
    var isGroup by remember(client) { mutableStateOf(client.isGroup) }
    // A new client never shows this checkbox, so its value stays as read from the status.
    var isDeleted by remember(client) { mutableStateOf(client.status == "deleted") }
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            stringResource(if (isNew) R.string.clients_new_title else R.string.clients_card_title),
            style = MaterialTheme.typography.headlineSmall
        )
        // The notice follows the stored status, not the checkbox, so unticking the checkbox keeps
        // the notice until the save.
        if (client.status == "deleted") Text(stringResource(R.string.clients_deleted_record_notice))
        clientFieldLabels.forEachIndexed { index, labelRes ->
            OutlinedTextField(
                value = fields[index],
                onValueChange = { fields[index] = it },
                label = { Text(stringResource(labelRes)) },
                modifier = Modifier.fillMaxWidth()
            )
        }
        CheckRow(R.string.clients_is_trainer, isTrainer) { isTrainer = it }
        CheckRow(R.string.clients_is_group, isGroup) { isGroup = it }
        if (!isNew) CheckRow(R.string.clients_tag_deleted, isDeleted) { isDeleted = it }
        // toList hands onSave a snapshot, so later typing does not change the list it received.
        Button(onClick = { onSave(fields.toList(), isTrainer, isGroup, isDeleted) }) {
            Text(stringResource(R.string.clients_save_back))
        }
        // Delete is offered only for stored records that are not already deleted.
        if (!isNew && client.status != "deleted") {
            OutlinedButton(onClick = onDelete) { Text(stringResource(R.string.delete)) }
        }
        TextButton(onClick = onBack) { Text(stringResource(R.string.clients_back_to_list)) }
    }
}

@Composable
private fun CheckRow(labelRes: Int, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(stringResource(labelRes))
    }
}

@Composable
private fun ConfirmDialog(titleRes: Int, textRes: Int?, confirmRes: Int, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Confirm calls onDismiss before onConfirm, so the dialog closes whatever onConfirm does; a
    // null textRes leaves the text slot empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleRes)) },
        text = textRes?.let { { Text(stringResource(it)) } },
        confirmButton = {
            TextButton(onClick = {
                onDismiss()
                onConfirm()
            }) { Text(stringResource(confirmRes)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}
