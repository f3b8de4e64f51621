/*
 * Carries the success flag, status code and body text of an HTTP reply.
 */
package com.vallarix.fittrainer.ai.command

internal data class AiOpenAiHttpResponse(
    val isSuccessful: Boolean,
    val code: Int,
    val bodyText: String
)
