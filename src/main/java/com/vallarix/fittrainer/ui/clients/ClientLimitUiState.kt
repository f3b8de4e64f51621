package com.vallarix.fittrainer.ui.clients

/**
 * UI state of the client limit.
 */
data class ClientLimitUiState(
    val isClubConnected: Boolean = false,
    val clientLimitWithoutClub: Int? = 10,
    /** False until the config has been loaded */
    val isConfigLoaded: Boolean = false,
    val lastMessage: String = ""
) {
    /** The limit applies only while no club is connected. */
    val isLimitActive: Boolean
        get() = !isClubConnected

    /**
     * Rebuilding state through fromClubState always resets lastMessage to an empty string, so a
     * caller that wants to keep the current message has to copy it over.
     */
    companion object {
        /**
         * Builds a state from the club connection data, with an empty message.
         */
        fun fromClubState(
            isClubConnected: Boolean,
            clientLimitWithoutClub: Int?,
            isConfigLoaded: Boolean
        ) = ClientLimitUiState(
            isClubConnected = isClubConnected,
            clientLimitWithoutClub = clientLimitWithoutClub,
            isConfigLoaded = isConfigLoaded
        )
    }
}
