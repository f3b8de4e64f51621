/*
 * Exposes the repository's message templates to the UI as a StateFlow of UI-state objects, and
 * forwards seeding, saving and deleting to the repository. Reads come only through templates. Each
 * write runs as a fire-and-forget coroutine, so a change reaches the UI only when the repository's
 * templates flow emits it.
 */
package com.vallarix.fittrainer.ui.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import com.vallarix.fittrainer.data.repository.ClientMessageTemplateRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClientMessagesViewModel(
    private val repository: ClientMessageTemplateRepository
) : ViewModel() {
    /**
     * Sharing stops 5000 ms after the last collector leaves, so a short gap such as a
     * configuration change keeps the upstream alive. Collectors see an empty list until the first
     * emission.
     */
    val templates: StateFlow<List<ClientMessageTemplateUiState>> = repository.templates
        .map { templates ->
            templates.map { template -> template.toUiState() }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * Launched on viewModelScope, so the call returns at once and the work is cancelled if the
     * ViewModel is cleared.
     */
    fun ensureDefaultTemplates(languageCode: String = "en") {
        viewModelScope.launch {
            repository.ensureDefaultTemplates(languageCode)
        }
    }

    /**
     * channel is "any" when the caller omits it.
     */
    fun saveTemplate(
        templateId: Long,
        title: String,
        body: String,
        channel: String = "any"
    ) {
        viewModelScope.launch {
            repository.saveTemplate(templateId, title, body, channel)
        }
    }

    fun deleteTemplate(templateId: Long) {
        viewModelScope.launch {
            repository.deleteTemplate(templateId)
        }
    }
}

/**
 * Copies only id, title, body and channel from the entity into the UI state.
 */
private fun ClientMessageTemplateEntity.toUiState():
    ClientMessageTemplateUiState {
    return ClientMessageTemplateUiState(
        id = id,
        title = title,
        body = body,
        channel = channel
    )
}
