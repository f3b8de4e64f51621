/*
 * Exposes the repository's locations as a StateFlow and sends add and update requests to the
 * repository. The work runs in viewModelScope, and onSuccess is called after the repository call
 * returns.
 */
package com.vallarix.fittrainer.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.repository.ScheduleReferenceRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ScheduleReferencesViewModel(
        private val repository: ScheduleReferenceRepository
) : ViewModel() {
    val locations: StateFlow<List<LocationEntity>> =
            repository.locations.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun addLocation(name: String, address: String, notes: String, onSuccess: () -> Unit) {
        // A name that is empty or only whitespace is dropped without calling onSuccess. A name
        // that passes is sent untrimmed.
        if (name.trim().isBlank()) return
        viewModelScope.launch {
            repository.addLocation(name, address, notes)
            // onSuccess is reached only if the repository call completes without throwing.
            onSuccess()
        }
    }

    fun updateLocation(
            locationId: Long,
            name: String,
            address: String,
            notes: String,
            isDeleted: Boolean,
            onSuccess: () -> Unit
    ) {
        if (name.trim().isBlank()) return
        viewModelScope.launch {
            repository.updateLocation(locationId, name, address, notes, isDeleted)
            onSuccess()
        }
    }

}
