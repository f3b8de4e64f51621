package com.vallarix.fittrainer.ai

/**
 * Resolves the OpenAI endpoints. Each caller keeps its constant default URL; when the system
 * property [BASE_URL_PROPERTY] is set (for example "http://127.0.0.1:8080"), the same path is
 * requested from that base instead of the api.openai.com origin.
 */
object OpenAiEndpoint {
    const val BASE_URL_PROPERTY = "skycatsfit.openai.baseUrl"

    private const val DEFAULT_HOST = "api.openai.com"

    fun resolve(defaultUrl: String): String {
        val baseUrl = System.getProperty(BASE_URL_PROPERTY)?.trim()?.trimEnd('/').orEmpty()
        if (baseUrl.isBlank()) return defaultUrl
        return baseUrl + defaultUrl.substringAfter(DEFAULT_HOST)
    }
}
