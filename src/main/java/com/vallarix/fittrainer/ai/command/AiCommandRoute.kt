package com.vallarix.fittrainer.ai.command

/**
 * Route hint passed to the context provider; its name is sent as routeHint.
 */
enum class AiCommandRoute {
    READ_SNAPSHOT
}
