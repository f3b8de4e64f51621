/*
 * Describes the outcome of an API key check as one of six cases, each carrying a text message for
 * the user. isValid is true only for Valid. userMessage returns the message of whichever case this
 * is, and Valid's message is empty unless one is given.
 */
package com.vallarix.fittrainer.ai.transcription

sealed class OpenAiApiKeyValidationResult {
    data class Valid(val message: String = "") : OpenAiApiKeyValidationResult()
    data class InvalidFormat(val message: String) : OpenAiApiKeyValidationResult()
    data class InvalidKey(val message: String) : OpenAiApiKeyValidationResult()
    data class QuotaOrBilling(val message: String) : OpenAiApiKeyValidationResult()
    data class RequestFailed(val message: String) : OpenAiApiKeyValidationResult()
    data class NetworkError(val message: String) : OpenAiApiKeyValidationResult()

    val isValid: Boolean get() = this is Valid
    /**
     * The when has no else branch, so adding a subclass makes this getter fail to compile until
     * that case is handled.
     */
    val userMessage: String
        get() = when (this) {
            is Valid -> message
            is InvalidFormat -> message
            is InvalidKey -> message
            is QuotaOrBilling -> message
            is RequestFailed -> message
            is NetworkError -> message
        }
}
