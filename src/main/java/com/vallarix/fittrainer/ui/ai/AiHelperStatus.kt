/*
 * Lists the AI helper's states, including the Completed and Error outcomes.
 */
package com.vallarix.fittrainer.ui.ai

enum class AiHelperStatus {
    Idle,
    Connecting,
    Recording,
    WaitingForFinal,
    Completed,
    Error
}
