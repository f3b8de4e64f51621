/*
 * Builds a ClientMessagesViewModel with the shared repository for ViewModelProvider, and throws
 * IllegalArgumentException for any other requested class.
 */
package com.vallarix.fittrainer.ui.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.data.repository.ClientMessageTemplateRepository

class ClientMessagesViewModelFactory(
    private val repository: ClientMessageTemplateRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, which then receives
        // a ClientMessagesViewModel.
        if (modelClass.isAssignableFrom(ClientMessagesViewModel::class.java)) {
            return ClientMessagesViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
