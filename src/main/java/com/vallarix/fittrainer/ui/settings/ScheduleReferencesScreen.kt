package com.vallarix.fittrainer.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.ui.service.LocationCardContent
import com.vallarix.fittrainer.ui.service.SettingsPersonItem

private const val NOTHING_SELECTED = -1L
private const val NEW_ENTRY = 0L

/**
 * The schedule's references: locations (add, edit, soft delete, search) and the trainer persons the
 * schedule assigns to trainings and duties.
 */
@Composable
fun ScheduleReferencesScreen(
    viewModel: ScheduleReferencesViewModel,
    trainerPersons: List<ClientEntity>,
    onSaveTrainerPerson: (person: ClientEntity?, firstName: String, lastName: String, notes: String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val locations by viewModel.locations.collectAsState()
    val search = remember { mutableStateOf("") }
    val showDeleted = remember { mutableStateOf(false) }
    val selectedLocationId = remember { mutableLongStateOf(NOTHING_SELECTED) }
    val name = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val isDeleted = remember { mutableStateOf(false) }
    val selectedTrainerId = remember { mutableLongStateOf(NOTHING_SELECTED) }
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val trainerNotes = remember { mutableStateOf("") }

    if (selectedLocationId.longValue != NOTHING_SELECTED) {
        val locationId = selectedLocationId.longValue
        val location = locations.firstOrNull { it.id == locationId }
        // Fills the form once per opened location.
        LaunchedEffect(locationId) {
            name.value = location?.name.orEmpty()
            address.value = location?.address.orEmpty()
            notes.value = location?.notes.orEmpty()
            isDeleted.value = location?.status == "deleted"
        }
        val close = { selectedLocationId.longValue = NOTHING_SELECTED }
        Column(
            modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedButton(onClick = close, content = ComposableSingletonsScheduleReferencesScreenKt.backButtonContent)
            Text(
                stringResource(if (location == null) R.string.locations_new_title else R.string.locations_card_title),
                style = MaterialTheme.typography.titleLarge
            )
            ReferenceTextField(ComposableSingletonsScheduleReferencesScreenKt.nameLabel, name)
            ReferenceTextField(ComposableSingletonsScheduleReferencesScreenKt.addressLabel, address)
            ReferenceTextField(ComposableSingletonsScheduleReferencesScreenKt.notesLabel, notes)
            if (location != null) {
                FilterChip(
                    selected = isDeleted.value,
                    onClick = { isDeleted.value = !isDeleted.value },
                    label = { Text(stringResource(R.string.locations_hide_delete)) }
                )
                Text(
                    stringResource(if (isDeleted.value) R.string.locations_deleted_notice else R.string.locations_soft_delete_hint),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = {
                        if (location == null) viewModel.addLocation(name.value, address.value, notes.value, close)
                        else viewModel.updateLocation(location.id, name.value, address.value, notes.value, isDeleted.value, close)
                    },
                    content = ComposableSingletonsScheduleReferencesScreenKt.saveButtonContent
                )
                OutlinedButton(onClick = close, content = ComposableSingletonsScheduleReferencesScreenKt.cancelButtonContent)
            }
        }
        return
    }

    if (selectedTrainerId.longValue != NOTHING_SELECTED) {
        val person = trainerPersons.firstOrNull { it.id == selectedTrainerId.longValue }
        val close = { selectedTrainerId.longValue = NOTHING_SELECTED }
        Column(
            modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedButton(onClick = close, content = ComposableSingletonsScheduleReferencesScreenKt.backButtonContent)
            Text(stringResource(R.string.clients_is_trainer), style = MaterialTheme.typography.titleLarge)
            ReferenceTextField({ Text(stringResource(R.string.clients_first_name)) }, firstName)
            ReferenceTextField({ Text(stringResource(R.string.clients_last_name)) }, lastName)
            ReferenceTextField({ Text(stringResource(R.string.clients_notes)) }, trainerNotes)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(
                    onClick = {
                        onSaveTrainerPerson(person, firstName.value, lastName.value, trainerNotes.value)
                        close()
                    },
                    content = ComposableSingletonsScheduleReferencesScreenKt.saveButtonContent
                )
                OutlinedButton(onClick = close, content = ComposableSingletonsScheduleReferencesScreenKt.cancelButtonContent)
            }
        }
        return
    }

    val query = search.value.trim()
    val visibleLocations = locations.filter {
        (showDeleted.value || it.status != "deleted") &&
            (query.isBlank() || it.name.contains(query, ignoreCase = true) || it.address.contains(query, ignoreCase = true))
    }
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onBack, content = ComposableSingletonsScheduleReferencesScreenKt.backButtonContent)
                Text(stringResource(R.string.locations_title), style = MaterialTheme.typography.headlineSmall)
                OutlinedTextField(
                    value = search.value,
                    onValueChange = { search.value = it },
                    label = ComposableSingletonsScheduleReferencesScreenKt.searchLabel,
                    placeholder = ComposableSingletonsScheduleReferencesScreenKt.searchPlaceholder,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = { selectedLocationId.longValue = NEW_ENTRY },
                        content = ComposableSingletonsScheduleReferencesScreenKt.addButtonContent
                    )
                    OutlinedButton(
                        onClick = { search.value = "" },
                        content = ComposableSingletonsScheduleReferencesScreenKt.resetSearchButtonContent
                    )
                }
                FilterChip(
                    selected = showDeleted.value,
                    onClick = { showDeleted.value = !showDeleted.value },
                    label = { Text(stringResource(R.string.locations_show_deleted)) }
                )
                if (visibleLocations.isEmpty()) {
                    Text(stringResource(if (showDeleted.value) R.string.locations_empty_all else R.string.locations_empty_active))
                }
            }
        }
        items(
            count = visibleLocations.size,
            key = ItemKeyFunction({ it.id }, visibleLocations),
            contentType = ItemContentTypeFunction(DefaultItemKey, visibleLocations)
        ) {
            LocationItemContent(this, it, visibleLocations, false, {}, selectedLocationId)
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.clients_section_trainers), style = MaterialTheme.typography.titleMedium)
                OutlinedButton(onClick = {
                    firstName.value = ""
                    lastName.value = ""
                    trainerNotes.value = ""
                    selectedTrainerId.longValue = NEW_ENTRY
                }) { Text("+ " + stringResource(R.string.clients_is_trainer)) }
                if (trainerPersons.isEmpty()) Text(stringResource(R.string.settings_no_trainer_persons))
            }
        }
        items(trainerPersons.size) {
            SettingsPersonItem(it, trainerPersons, { person ->
                firstName.value = person.firstName
                lastName.value = person.lastName
                trainerNotes.value = person.notes
                selectedTrainerId.longValue = person.id
            }, context)
        }
    }
}

/** A location in the references list; deleted ones carry the deleted tag. */
@Composable
internal fun LocationListRow(location: LocationEntity, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        LocationCardContent(location)
        if (location.status == "deleted") {
            Text(
                stringResource(R.string.locations_status_deleted),
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 12.dp, bottom = 8.dp)
            )
        }
    }
}

@Composable
private fun ReferenceTextField(label: @Composable () -> Unit, state: MutableState<String>) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = label,
        modifier = Modifier.fillMaxWidth()
    )
}
