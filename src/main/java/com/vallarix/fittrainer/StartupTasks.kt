/*
 * Calls the startup setup on three view models in a fixed sequence: default persons, default
 * message templates, today's automatic backup, and then the start of undo history.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.ui.clients.ClientsViewModel
import com.vallarix.fittrainer.ui.messages.ClientMessagesViewModel
import com.vallarix.fittrainer.ui.service.ServiceViewModel

internal fun ensureStartupDefaults(
    clientsViewModel: ClientsViewModel,
    clientMessagesViewModel: ClientMessagesViewModel,
    serviceViewModel: ServiceViewModel
) {
    clientsViewModel.ensureDefaultPersons()
    clientMessagesViewModel.ensureDefaultTemplates()
    serviceViewModel.ensureAutomaticBackupForToday()
    serviceViewModel.startUndoHistory()
}
