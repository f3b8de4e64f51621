/*
 * Builds ClientsViewModel from the two repositories held in its fields; the lifecycle provider
 * calls create with the class it needs.
 */
package com.vallarix.fittrainer.ui.clients

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vallarix.fittrainer.data.repository.ClientRepository
import com.vallarix.fittrainer.data.repository.SkyCatsFitClubRepository

/**
 * Factory for ClientsViewModel to inject dependencies
 */
class ClientsViewModelFactory(
    private val repository: ClientRepository,
    private val skyCatsFitClubRepository: SkyCatsFitClubRepository
) : ViewModelProvider.Factory {
    
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of ClientsViewModel; any other
        // class reaches the exception below.
        if (modelClass.isAssignableFrom(ClientsViewModel::class.java)) {
            return ClientsViewModel(repository, skyCatsFitClubRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
