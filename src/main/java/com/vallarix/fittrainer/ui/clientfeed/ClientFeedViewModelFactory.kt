/*
 * Builds ClientFeedViewModel instances with the given WorkoutRepository passed in, for a
 * ViewModelProvider to request.
 */
package com.vallarix.fittrainer.ui.clientfeed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.data.repository.WorkoutRepository

class ClientFeedViewModelFactory(
    private val repository: WorkoutRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // T is erased at runtime, so this check is the only guard before the unchecked cast. Any
        // other class throws.
        if (modelClass.isAssignableFrom(ClientFeedViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ClientFeedViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
