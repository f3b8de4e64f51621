/*
 * Holds the client list and the free-tier client limit for the clients screen, and sends client
 * create, update and delete requests to ClientRepository on viewModelScope. The list streams from
 * the repository, deleted clients included, into a StateFlow. The limit state is Compose state
 * built from SkyCatsFitClubRepository's local connection flag and, once fetched, the server app
 * config. Before a write, the limit checks count active ordinary clients in the current list
 * snapshot. When one more would exceed the limit, they hand a ClientLimitBlockInfo to the caller
 * instead of writing.
 */
package com.vallarix.fittrainer.ui.clients

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.repository.ClientRepository
import com.vallarix.fittrainer.data.repository.SkyCatsFitClubRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClientsViewModel(
    private val repository: ClientRepository,
    private val skyCatsFitClubRepository: SkyCatsFitClubRepository
) : ViewModel() {

    /**
     * Deleted clients are included, so every count over this list filters by status. The value is
     * an empty list until the upstream flow first emits, and upstream stops five seconds after the
     * last collector leaves.
     */
    val clients: StateFlow<List<ClientEntity>> = repository.allClientsIncludingDeleted
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Starts with isConfigLoaded false and the built-in default limit. Only this class replaces
     * it, and always through copy, so the fields a change does not touch survive.
     */
    var clientLimitUiState by mutableStateOf(
        ClientLimitUiState.fromClubState(
            isClubConnected = skyCatsFitClubRepository.getLocalState().isConnected,
            clientLimitWithoutClub = DEFAULT_CLIENT_LIMIT_WITHOUT_CLUB,
            isConfigLoaded = false
        )
    )
        private set

    init {
        // Syncs only the connection flag at construction; no server config is fetched here.
        refreshClubLimitState(loadServerConfig = false)
    }

    /**
     * Sets the connection flag synchronously, then, when asked, fetches the server config in a
     * coroutine, so callers see a new limit only later through clientLimitUiState.
     */
    fun refreshClubLimitState(loadServerConfig: Boolean = true) {
        val localState = skyCatsFitClubRepository.getLocalState()
        clientLimitUiState = clientLimitUiState.copy(
            isClubConnected = localState.isConnected
        )

        if (!loadServerConfig) return

        viewModelScope.launch {
            // The flag is read again here and once more after loadAppConfig, because the
            // connection state may change while the call is suspended.
            val localState = skyCatsFitClubRepository.getLocalState()
            clientLimitUiState = clientLimitUiState.copy(
                isClubConnected = localState.isConnected
            )

            // A missing or non-positive freeClientLimit keeps the previous limit.
            // isConfigLoaded drops back to false whenever the config is null.
            val (config, result) = skyCatsFitClubRepository.loadAppConfig()
            // Copies from the state current after the load, not one captured before it. Example: a
            // freeClientLimit of 25 sets the limit to 25, while a limit of 0 with no previous
            // value falls back to the default 10.
            clientLimitUiState = clientLimitUiState.copy(
                isClubConnected = skyCatsFitClubRepository.getLocalState().isConnected,
                clientLimitWithoutClub = config?.freeClientLimit?.takeIf { it > 0 }
                    ?: clientLimitUiState.clientLimitWithoutClub
                    ?: DEFAULT_CLIENT_LIMIT_WITHOUT_CLUB,
                isConfigLoaded = config != null,
                lastMessage = result.message
            )
        }
    }

    fun addClient(
        lastName: String,
        firstName: String,
        middleName: String,
        nickname: String,
        birthDate: String,
        address: String,
        phone: String,
        goal: String,
        limitations: String,
        notes: String,
        isTrainer: Boolean,
        isGroup: Boolean,
        onLimitBlocked: (ClientLimitBlockInfo) -> Unit = {},
        onSuccess: () -> Unit
    ) {
        // At least one of last name, first name or nickname is required; otherwise the call
        // returns without calling either callback. A middle name alone is not enough.
        if (lastName.trim().isBlank() && firstName.trim().isBlank() && nickname.trim().isBlank()) return
        // The return inside let leaves addClient itself, so a blocked create calls onLimitBlocked
        // and writes nothing.
        if (buildClientLimitBlockInfoForCreate(isTrainer, isGroup)?.let { info ->
                onLimitBlocked(info)
                return
            } != null) return
        viewModelScope.launch {
            repository.addClient(
                lastName = lastName,
                firstName = firstName,
                middleName = middleName,
                nickname = nickname,
                birthDate = birthDate,
                address = address,
                phone = phone,
                goal = goal,
                limitations = limitations,
                notes = notes,
                isTrainer = isTrainer,
                isGroup = isGroup
            )
            // Runs only after the repository write finishes without throwing.
            onSuccess()
        }
    }

    fun updateClient(
        clientId: Long,
        lastName: String,
        firstName: String,
        middleName: String,
        nickname: String,
        birthDate: String,
        address: String,
        phone: String,
        goal: String,
        limitations: String,
        notes: String,
        isTrainer: Boolean,
        isGroup: Boolean,
        isDeleted: Boolean,
        onLimitBlocked: (ClientLimitBlockInfo) -> Unit = {},
        onSuccess: () -> Unit
    ) {
        if (lastName.trim().isBlank() && firstName.trim().isBlank() && nickname.trim().isBlank()) return
        // Same pattern as addClient, but uses the update rule, which looks at how the client's
        // role and deleted flag change.
        if (buildClientLimitBlockInfoForUpdate(clientId, isTrainer, isGroup, isDeleted)?.let { info ->
                onLimitBlocked(info)
                return
            } != null) return
        viewModelScope.launch {
            repository.updateClient(
                clientId = clientId,
                lastName = lastName,
                firstName = firstName,
                middleName = middleName,
                nickname = nickname,
                birthDate = birthDate,
                address = address,
                phone = phone,
                goal = goal,
                limitations = limitations,
                notes = notes,
                isTrainer = isTrainer,
                isGroup = isGroup,
                isDeleted = isDeleted
            )
            onSuccess()
        }
    }

    fun ensureDefaultPersons() {
        viewModelScope.launch {
            repository.ensureDefaultPersons()
        }
    }

    fun deleteClient(clientId: Long, onSuccess: () -> Unit) {
        viewModelScope.launch {
            repository.deleteClient(clientId)
            onSuccess()
        }
    }

    fun deleteClients(clientIds: List<Long>, onSuccess: () -> Unit) {
        viewModelScope.launch {
            // Deletes one at a time in list order. An empty list still calls onSuccess, and a
            // thrown error stops the remaining deletes and skips onSuccess.
            clientIds.forEach { clientId -> repository.deleteClient(clientId) }
            onSuccess()
        }
    }

    fun clearClients() {
        viewModelScope.launch {
            repository.deleteAllClients()
        }
    }

    /**
     * Lets the UI check before opening a create form. It refreshes only the local connection flag,
     * not the server config, and returns null when a new ordinary client is allowed.
     */
    fun getClientLimitBlockInfoForNewOrdinaryClient(): ClientLimitBlockInfo? {
        refreshClubLimitState(loadServerConfig = false)
        return buildClientLimitBlockInfoForCreate(isTrainer = false, isGroup = false)
    }

    private fun buildClientLimitBlockInfoForCreate(
        isTrainer: Boolean,
        isGroup: Boolean
    ): ClientLimitBlockInfo? {
        // Trainers and groups never count toward the limit.
        if (isTrainer || isGroup || !clientLimitUiState.isLimitActive) return null

        val limit = clientLimitUiState.clientLimitWithoutClub ?: DEFAULT_CLIENT_LIMIT_WITHOUT_CLUB
        val activeOrdinaryClientCount = activeOrdinaryClientCount()
        val nextClientCount = activeOrdinaryClientCount + 1

        // Blocks when one more client would pass the limit, and reports the current count rather
        // than the next one. Example: limit 10 with 10 active ordinary clients gives 11 > 10, so
        // it is blocked with count 10; with 9 clients it gives 10, which is allowed.
        return buildClientLimitBlockInfo(
            clientCount = activeOrdinaryClientCount,
            limit = limit
        ).takeIf { nextClientCount > limit }
    }

    private fun buildClientLimitBlockInfoForUpdate(
        clientId: Long,
        isTrainer: Boolean,
        isGroup: Boolean,
        isDeleted: Boolean
    ): ClientLimitBlockInfo? {
        if (!clientLimitUiState.isLimitActive) return null

        // A client that is not in the current snapshot is never blocked.
        val existingClient = clients.value.firstOrNull { it.id == clientId } ?: return null
        val wasActiveOrdinaryClient = existingClient.isActiveOrdinaryClient()
        val willActiveOrdinaryClient = !isDeleted && !isTrainer && !isGroup
        // Only an update that turns a client into an active ordinary one counts against the limit.
        if (wasActiveOrdinaryClient || !willActiveOrdinaryClient) return null

        val limit = clientLimitUiState.clientLimitWithoutClub ?: DEFAULT_CLIENT_LIMIT_WITHOUT_CLUB
        val activeOrdinaryClientCount = activeOrdinaryClientCount()
        val nextClientCount = activeOrdinaryClientCount + 1

        return buildClientLimitBlockInfo(
            clientCount = activeOrdinaryClientCount,
            limit = limit
        ).takeIf { nextClientCount > limit }
    }

    private fun activeOrdinaryClientCount(): Int = clients.value.count { it.isActiveOrdinaryClient() }

    private fun ClientEntity.isActiveOrdinaryClient(): Boolean {
        // Deletion is read from the status text here, while updates pass a separate isDeleted
        // flag.
        return status != "deleted" && !isTrainer && !isGroup
    }

    private fun buildClientLimitBlockInfo(clientCount: Int, limit: Int): ClientLimitBlockInfo {
        return ClientLimitBlockInfo(activeOrdinaryClientCount = clientCount, limit = limit)
    }

    private companion object {
        /**
         * Used whenever the UI state holds no limit of its own.
         */
        const val DEFAULT_CLIENT_LIMIT_WITHOUT_CLUB = 10
    }
}
