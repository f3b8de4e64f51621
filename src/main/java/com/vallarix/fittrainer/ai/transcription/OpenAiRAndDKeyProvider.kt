/*
 * Keeps a single OpenAI API key in private shared preferences, masks it for display and checks it
 * against the models endpoint. Every read goes through getApiKey, which normalizes the stored text
 * and returns null unless it passes the format check, so the tail, preview, status and presence
 * helpers all see the same filtered value. Saving normalizes the input and removes a legacy suffix
 * entry, and the suffix-named functions forward to the full-key ones. Validation checks the format
 * locally first, then makes one GET on the IO dispatcher and maps the reply to a result variant.
 */
package com.vallarix.fittrainer.ai.transcription

import android.content.Context
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.OpenAiEndpoint
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object OpenAiRAndDKeyProvider {

    private const val PREFS_NAME: String = "fitlander_ai_helper_rd"

    private const val KEY_OPENAI_API_KEY: String = "openai_api_key"

    /**
     * Only ever removed, on save and clear; nothing in this object reads it.
     */
    private const val LEGACY_KEY_OPENAI_SUFFIX: String = "openai_api_key_last_6"

    /**
     * Shared by getSavedKeyTail and maskApiKeyForDisplay as the number of trailing characters
     * shown.
     */
    private const val REQUIRED_VISIBLE_TAIL_LENGTH: Int = 6

    private const val OPENAI_MODELS_URL: String = "https://api.openai.com/v1/models"

    fun getApiKey(context: Context): String? {
        val prefs = context.applicationContext.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE,
        )

        val savedValue = prefs.getString(KEY_OPENAI_API_KEY, null).orEmpty()
        val normalizedValue = normalizeApiKey(savedValue)

        // A stored value that fails the format check, such as a bare six-character suffix, comes
        // back as null, so callers treat it as no key.
        return normalizedValue.takeIf { it.isNotBlank() && looksLikeOpenAiApiKey(it) }
    }

    fun saveApiKey(
        context: Context,
        apiKey: String,
    ) {
        // No format check happens here: an invalid value is still written, and getApiKey later
        // reads it back as null.
        val normalizedApiKey = normalizeApiKey(apiKey)

        // The legacy suffix-only entry is dropped whenever a full key is stored.
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_OPENAI_API_KEY, normalizedApiKey)
            .remove(LEGACY_KEY_OPENAI_SUFFIX)
            .apply()
    }

    fun clearApiKey(
        context: Context,
    ) {
        context.applicationContext
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_OPENAI_API_KEY)
            .remove(LEGACY_KEY_OPENAI_SUFFIX)
            .apply()
    }

    /**
     * Empty when no valid key is saved, otherwise the last six characters of the normalized key.
     */
    fun getSavedKeyTail(
        context: Context,
    ): String =
        getApiKey(context)
            .orEmpty()
            .takeLast(REQUIRED_VISIBLE_TAIL_LENGTH)

    fun getSavedKeyPreview(
        context: Context,
    ): String =
        maskApiKeyForDisplay(getApiKey(context).orEmpty())

    fun hasSavedApiKey(
        context: Context,
    ): Boolean =
        getApiKey(context) != null

    fun normalizeApiKeyInput(
        apiKey: String,
    ): String =
        normalizeApiKey(apiKey)

    fun maskApiKeyForDisplay(
        apiKey: String,
    ): String {
        val normalizedApiKey = normalizeApiKey(apiKey)

        if (normalizedApiKey.isBlank()) {
            return ""
        }

        // For example, a 48-character "sk-proj-" key gets prefix 11 and tail 6, and since 48 > 11
        // + 6 + 3 the result is the first 11 characters, "...", then the last 6.
        val prefixLength = when {
            normalizedApiKey.startsWith("sk-proj-") -> 11
            normalizedApiKey.startsWith("sk-") -> 7
            else -> 6
        }.coerceAtMost(normalizedApiKey.length)

        // Falls to 0 when the prefix already covers the whole key.
        val visibleTailLength = REQUIRED_VISIBLE_TAIL_LENGTH.coerceAtMost(
            normalizedApiKey.length - prefixLength,
        )

        // Keys too short to hide anything meaningful are shown as they are.
        if (visibleTailLength <= 0 || normalizedApiKey.length <= prefixLength + visibleTailLength + 3) {
            return normalizedApiKey
        }

        val prefix = normalizedApiKey.take(prefixLength)
        val suffix = normalizedApiKey.takeLast(visibleTailLength)

        return "$prefix...$suffix"
    }

    suspend fun validateApiKey(
        context: Context,
        apiKey: String,
    ): OpenAiApiKeyValidationResult {
        val normalizedApiKey = normalizeApiKey(apiKey)

        // Malformed keys are rejected without any network call.
        if (!looksLikeOpenAiApiKey(normalizedApiKey)) {
            return OpenAiApiKeyValidationResult.InvalidFormat(
                message = context.getString(R.string.openai_key_invalid_format),
            )
        }

        // The blocking execute call runs off the caller's thread here.
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(OpenAiEndpoint.resolve(OPENAI_MODELS_URL))
                    .addHeader("Authorization", "Bearer $normalizedApiKey")
                    .get()
                    .build()

                // use closes the response, and the body is read once into a string so that every
                // keyword check below can reuse it.
                validationHttpClient.newCall(request).execute().use { response ->
                    val responseBody = response.body?.string().orEmpty()

                    // Branch order decides overlaps: a 401, or a body naming invalid_api_key,
                    // counts as rejected even if it also mentions quota, and a 500 with no keyword
                    // falls through to RequestFailed carrying code 500.
                    when {
                        response.isSuccessful -> {
                            OpenAiApiKeyValidationResult.Valid(
                                message = context.getString(R.string.openai_key_valid),
                            )
                        }

                        response.code == 401 || responseBody.contains("invalid_api_key", ignoreCase = true) -> {
                            OpenAiApiKeyValidationResult.InvalidKey(
                                message = context.getString(R.string.openai_key_rejected),
                            )
                        }

                        response.code == 403 -> {
                            OpenAiApiKeyValidationResult.InvalidKey(
                                message = context.getString(R.string.openai_key_forbidden),
                            )
                        }

                        // Any body containing "quota" or "billing" lands here regardless of status
                        // code, once the earlier branches have not matched.
                        response.code == 429 ||
                                responseBody.contains("insufficient_quota", ignoreCase = true) ||
                                responseBody.contains("quota", ignoreCase = true) ||
                                responseBody.contains("billing", ignoreCase = true) -> {
                            OpenAiApiKeyValidationResult.QuotaOrBilling(
                                message = context.getString(R.string.openai_key_quota_or_billing),
                            )
                        }

                        else -> {
                            OpenAiApiKeyValidationResult.RequestFailed(
                                message = context.getString(
                                    R.string.openai_key_http_error,
                                    response.code,
                                ),
                            )
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // The exception's own message is preferred, and the localized fallback is used
                // only when that message is null or blank.
                OpenAiApiKeyValidationResult.NetworkError(
                    message = throwable.message.orEmpty().ifBlank {
                        context.getString(R.string.openai_key_network_error)
                    },
                )
            }
        }
    }

    fun describeActivationStatus(
        context: Context,
    ): String {
        val maskedKey = getSavedKeyPreview(context)

        // The preview is blank only when no key passes getApiKey's checks.
        return if (maskedKey.isBlank()) {
            context.getString(R.string.openai_key_not_activated)
        } else {
            context.getString(R.string.openai_key_saved_status, maskedKey)
        }
    }

    fun saveSuffix(
        context: Context,
        suffix: String,
    ) {
        // The suffix is stored as if it were a full key, so a short suffix fails
        // looksLikeOpenAiApiKey and getApiKey then returns null.
        saveApiKey(
            context = context,
            apiKey = suffix,
        )
    }

    fun clearSuffix(
        context: Context,
    ) {
        clearApiKey(context)
    }

    fun getSavedSuffix(
        context: Context,
    ): String =
        getSavedKeyTail(context)

    /**
     * Drops surrounding whitespace plus every space, newline, carriage return and tab inside, so a
     * key pasted with line breaks is rejoined.
     */
    private fun normalizeApiKey(
        apiKey: String,
    ): String =
        apiKey
            .trim()
            .replace(" ", "")
            .replace("\n", "")
            .replace("\r", "")
            .replace("\t", "")

    /**
     * A key is accepted when it has the "sk-" prefix and at least 30 characters.
     */
    private fun looksLikeOpenAiApiKey(
        apiKey: String,
    ): Boolean =
        apiKey.startsWith("sk-") && apiKey.length >= 30

    /**
     * Built once when the object is first accessed and reused by every validation call.
     */
    private val validationHttpClient: OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()
}
