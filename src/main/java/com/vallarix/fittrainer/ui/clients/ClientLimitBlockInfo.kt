package com.vallarix.fittrainer.ui.clients

/**
 * Active ordinary client count and the limit it was checked against.
 */
data class ClientLimitBlockInfo(
    val activeOrdinaryClientCount: Int,
    val limit: Int
)
