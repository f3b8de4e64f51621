/*
 * Exposes the repository's client list and workout logs to the UI as StateFlows, and forwards
 * repeat-workout requests to the repository. Both flows follow the same sharing rule.
 */
package com.vallarix.fittrainer.ui.clientfeed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.repository.WorkoutRepository
import com.vallarix.fittrainer.domain.model.WorkoutLogListItem
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClientFeedViewModel(
    private val repository: WorkoutRepository
) : ViewModel() {

    /**
     * The flow holds an empty list until the repository emits. The 5000 ms window keeps the
     * upstream collected through short gaps with no subscriber.
     */
    val clients: StateFlow<List<ClientEntity>> = repository.clients
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val workoutLogs: StateFlow<List<WorkoutLogListItem>> = repository.workoutLogs
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    fun repeatWorkout(logId: Long) {
        // This runs in viewModelScope, so the call is cancelled if the ViewModel is cleared first.
        // No result or error is reported back.
        viewModelScope.launch {
            repository.repeatWorkoutLogAsPlan(logId)
        }
    }
}
