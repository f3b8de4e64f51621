package com.vallarix.fittrainer.ai.command

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.vallarix.fittrainer.ai.AiLocalizedText
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AiHelperCommandRepository(
    private val context: Context,
    private val contextProvider: AiCommandContextProvider = AiCommandContextProvider(context)
) {
    /**
     * The read timeout limits each wait for response bytes, not the whole call.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val contextSnapshotLock = Any()

    /**
     * Every write is made under contextSnapshotLock. Because the field is volatile, a reader sees
     * the whole object from the latest write.
     */
    @Volatile
    private var contextSnapshotState = AiContextSnapshotState()

    private fun isRussianUi(): Boolean = AiLocalizedText.isRussian(context)

    private fun uiText(ru: String, en: String): String = if (isRussianUi()) ru else en

    /**
     * Keeps previousResponseId and deltaCount. Only the flags, the reason and the rebuild
     * fingerprint change.
     */
    fun markContextSnapshotDirty(reason: String = "database_changed") {
        synchronized(contextSnapshotLock) {
            contextSnapshotState = contextSnapshotState.copy(
                compactionNeeded = false,
                structuredContextStale = true,
                staleReason = reason,
                rebuildFingerprint = null
            )
        }
    }

    fun describeContextSnapshotState(): String = synchronized(contextSnapshotLock) {
        contextSnapshotState.toLogString()
    }

    fun isContextSnapshotReady(): Boolean = getReadyContextSnapshotState() != null

    fun isContextSnapshotPreparing(): Boolean = synchronized(contextSnapshotLock) {
        contextSnapshotState.isPreparing()
    }

    /**
     * Read under the lock so the check sees the count from the latest completed write.
     */
    fun shouldRefreshFullSnapshotBeforeDelta(): Boolean = synchronized(contextSnapshotLock) {
        contextSnapshotState.deltaCount >= MAX_DELTA_CHAIN_LENGTH
    }

    suspend fun prepareContextDeltaWithTiming(
        reason: String = "database_delta",
        executedCommandJson: String,
        executionMessage: String
    ): AiContextDeltaPrepareResult = withContext(Dispatchers.IO) {
        val totalStarted = SystemClock.elapsedRealtime()
        val previous = synchronized(contextSnapshotLock) { contextSnapshotState }
        val responseId = previous.previousResponseId
        val runtimePayload = contextProvider.buildSemanticRuntimePayload(
            queryType = "database_delta",
            routeHint = AiCommandRoute.READ_SNAPSHOT.name,
            includeFullHistory = false
        )
        // Fingerprints and response ids are cut to 8 characters in every log line here.
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O1 fingerprint rebuild hasPreviousResponseId=${!responseId.isNullOrBlank()} reason=database_delta fingerprint=${runtimePayload.contextFingerprint.take(8)}"
        )
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O2 agentCore ready=false reason=android_only agentCoreLoadMs=0 fingerprint=${runtimePayload.contextFingerprint.take(8)}"
        )
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O3 contextBuild contextBytes=${runtimePayload.contextDocumentJson.toByteArray().size} contextHash=${runtimePayload.contextFingerprint.take(8)} buildMs=${runtimePayload.contextBuildMs}"
        )
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O4 openAiCall requestBuildMs=${runtimePayload.diagnosticsJson.optLong("requestBuildMs")} base64UrlMs=${runtimePayload.diagnosticsJson.optLong("base64UrlMs")} contextPayloadBytes=${runtimePayload.contextDocumentJson.toByteArray().size} payloadHash=${runtimePayload.contextFingerprint.take(8)}"
        )
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O5 backendLookup responseId=${responseId?.take(8) ?: "-"} backendCallMs=${runtimePayload.diagnosticsJson.optLong("backendCallMs")} backendStage=${runtimePayload.diagnosticsJson.optString("backendStage", "none")}"
        )

        // Measures only the network call to OpenAI, apart from the context build timings logged
        // above.
        val o6Started = SystemClock.elapsedRealtime()
        Log.d(AI_CONTEXT_LOG_TAG, "P6 openAiDeltaCall started")
        val response = callOpenAiTextDetailed(
            prompt = buildContextSnapshotPrepareInstructionRu(),
            previousResponseId = responseId,
            maxOutputTokens = 1200
        )
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O6 openAiCall ended ms=${SystemClock.elapsedRealtime() - o6Started} textLength=${response.outputText.length} responseId=${response.responseId?.take(8) ?: "-"}"
        )
        // The context fingerprint serves as the fallback snapshot hash when the reply does not
        // supply one.
        val delta = parseContextDeltaResponse(
            rawResponse = response.outputText,
            executionMessage = executionMessage,
            fallbackSnapshotHash = runtimePayload.contextFingerprint
        )
        // Capped at MAX_DELTA_CHAIN_LENGTH (10): a count of 9 becomes 10, and 10 stays 10. Once it
        // reaches 10, shouldRefreshFullSnapshotBeforeDelta() returns true until a full prepare
        // replaces the state.
        val nextDeltaCount = (previous.deltaCount + 1).coerceAtMost(MAX_DELTA_CHAIN_LENGTH)
        synchronized(contextSnapshotLock) {
            // The new state is copied from `previous`, read before the network call. Any state
            // written meanwhile, such as by markContextSnapshotDirty, is replaced here.
            contextSnapshotState = previous.copy(
                previousResponseId = response.responseId ?: responseId,
                prepareFingerprint = runtimePayload.contextFingerprint,
                deltaCount = nextDeltaCount,
                lastDeltaId = delta.deltaId,
                compactionNeeded = delta.compactionNeeded,
                structuredContextStale = delta.structuredContextStale || delta.compactionNeeded,
                staleReason = if (delta.compactionNeeded || delta.structuredContextStale) delta.contextImpact else null
            )
        }
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "O6 delta saved deltaId=${delta.deltaId.take(8)} deltaCount=$nextDeltaCount compactionNeeded=${delta.compactionNeeded} structuredContextStale=${delta.structuredContextStale}"
        )
        Log.d(
            AI_CONTEXT_LOG_TAG,
            "P7 parse ended deltaId=${delta.deltaId.take(8)} contextImpact=${delta.contextImpact}"
        )
        AiContextDeltaPrepareResult(
            delta = delta,
            contextFingerprint = runtimePayload.contextFingerprint,
            diagnosticsJson = runtimePayload.diagnosticsJson,
            timings = AiContextBenchmarkTimings(
                androidContextBuildMillis = runtimePayload.contextBuildMs,
                androidOpenAiCallMillis = 0L,
                androidBackendCallMillis = runtimePayload.diagnosticsJson.optLong("backendCallMs"),
                androidContextSnapshotSavedMillis = SystemClock.elapsedRealtime() - totalStarted
            )
        )
    }

    /**
     * Явная подготовка структурированного контекста пользователя.
     *
     * Контекст строим на устройстве из локальных данных подключённых модулей.
     * Дополнительно проверяем, что контекст не выглядит пустым/стартовым,
     * чтобы случайно не назвать пустой снимок "сохранённым".
     */
    suspend fun prepareContextSnapshotWithTiming(
        reason: String = "manual"
    ): AiContextSnapshotPrepareResult = withContext(Dispatchers.IO) {
        val totalStarted = SystemClock.elapsedRealtime()
        val previous = synchronized(contextSnapshotLock) { contextSnapshotState }
        val runtimePayload = contextProvider.buildSemanticRuntimePayload(
            queryType = "onboarding",
            routeHint = AiCommandRoute.READ_SNAPSHOT.name,
            includeFullHistory = false
        )
        val cleanContext = runtimePayload.cleanContext
        val hasSignificantData = hasSignificantUserContextData(cleanContext)
        val deterministicMemoryCandidateIds = extractDeterministicUserMemoryCandidateIds(cleanContext)
        // Leaves the stored state untouched, so an empty or starter context never replaces an
        // earlier snapshot.
        if (!hasSignificantData) {
            Log.w(
                AI_CONTEXT_LOG_TAG,
                "onboarding fast contract rejected because context has no significant data fingerprint=${runtimePayload.contextFingerprint.take(8)}"
            )
            return@withContext AiContextSnapshotPrepareResult(
                ready = false,
                responseId = null,
                contextFingerprint = runtimePayload.contextFingerprint,
                diagnosticsJson = runtimePayload.diagnosticsJson,
                timings = AiContextBenchmarkTimings(
                    androidContextBuildMillis = runtimePayload.contextBuildMs,
                    androidOpenAiCallMillis = 0L,
                    androidBackendCallMillis =
                        runtimePayload.diagnosticsJson.optLong("backendCallMs"),
                    androidContextSnapshotSavedMillis = SystemClock.elapsedRealtime() - totalStarted
                )
            )
        }
        val previousCandidateIds = synchronized(contextSnapshotLock) {
            previous.deterministicMemoryCandidateIds.toSet()
        }
        // Reuse needs a ready response id, an identical fingerprint and the same set of memory
        // candidate ids. Order and duplicates in the id list are ignored through toSet().
        val reusable = previous.hasReadyPreviousResponseId &&
            previous.prepareFingerprint == runtimePayload.contextFingerprint &&
            previousCandidateIds == deterministicMemoryCandidateIds.toSet()
        // When not reusable, the id is the empty string rather than null. callOpenAiTextDetailed
        // skips blank ids, so the next call starts a new chain.
        val responseId = if (reusable) {
            previous.previousResponseId.orEmpty()
        } else {
            ""
        }
        synchronized(contextSnapshotLock) {
            contextSnapshotState = if (reusable) {
                previous.copy(
                    deterministicMemoryCandidateIds = deterministicMemoryCandidateIds,
                    deterministicMemoryRebuiltAtMillis = System.currentTimeMillis()
                )
            } else {
                // A new state object is built, so every field not passed here, including
                // deltaCount, takes its constructor default.
                AiContextSnapshotState(
                    previousResponseId = responseId,
                    prepareFingerprint = runtimePayload.contextFingerprint,
                    deterministicMemoryCandidateIds = deterministicMemoryCandidateIds,
                    deterministicMemoryRebuiltAtMillis = System.currentTimeMillis()
                )
            }
        }
        AiContextSnapshotPrepareResult(
            ready = true,
            responseId = responseId,
            contextFingerprint = runtimePayload.contextFingerprint,
            diagnosticsJson = runtimePayload.diagnosticsJson,
            timings = AiContextBenchmarkTimings(
                androidContextBuildMillis = runtimePayload.contextBuildMs,
                androidOpenAiCallMillis = 0L,
                androidBackendCallMillis =
                    runtimePayload.diagnosticsJson.optLong("backendCallMs"),
                androidContextSnapshotSavedMillis = SystemClock.elapsedRealtime() - totalStarted
            )
        )
    }

    /**
     * Without a ready snapshot the id is null, so the prompt is sent with no earlier context.
     */
    suspend fun continueInContext(rawText: String): String = withContext(Dispatchers.IO) {
        val previousResponseId = getReadyContextSnapshotState()?.previousResponseId
        callOpenAiTextDetailed(
            prompt = rawText,
            previousResponseId = previousResponseId
        ).outputText
    }

    suspend fun createCommand(contextualText: String): AiCommandDraftResult = withContext(Dispatchers.IO) {
        parseExistingCommandDraft(callOpenAiText(contextualText))
    }

    suspend fun createCommandFromRawText(rawText: String): AiCommandDraftResult = withContext(Dispatchers.IO) {
        createCommand(rawText)
    }

    suspend fun createCommandFromRawTextWithTiming(
        rawText: String
    ): AiTimedCommandDraftResult = withContext(Dispatchers.IO) {
        val started = SystemClock.elapsedRealtime()
        val draft = createCommandFromRawText(rawText)
        AiTimedCommandDraftResult(draft, SystemClock.elapsedRealtime() - started)
    }

    @Throws(JSONException::class)
    fun parseExistingCommandDraft(rawJson: String): AiCommandDraftResult {
        // Throws JSONException when the model output is not a JSON object. createCommand passes it
        // to the caller.
        val json = JSONObject(rawJson)
        val missingFields = mutableListOf<String>()
        val missingArray = json.optJSONArray("missingFields") ?: JSONArray()
        for (i in 0 until missingArray.length()) {
            // Non-string entries come back as their string form, and null entries come back as an
            // empty string.
            missingFields.add(missingArray.optString(i))
        }
        return AiCommandDraftResult(
            json.optString("standardizedText").ifBlank { rawJson.trim() },
            json.toString(2),
            json.optString("action", "unknown"),
            json.optBoolean("canExecute", false),
            json.optString("confidence", "low"),
            missingFields
        )
    }

    /**
     * Never chains to a previous response. It always uses a 1200-token cap.
     */
    private fun callOpenAiText(prompt: String): String =
        callOpenAiTextDetailed(prompt, null, 1200).outputText

    private fun callOpenAiTextDetailed(
        prompt: String,
        previousResponseId: String? = null,
        maxOutputTokens: Int = 1200
    ): AiOpenAiTextResponse {
        val apiKey = OpenAiRAndDKeyProvider.getApiKey(context)
            ?: throw IllegalStateException(
                uiText(
                    "OpenAI API key \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 SkyCatsFit Club \u2192 AI Helper, \u0432\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u043f\u043e\u043b\u043d\u044b\u0439 OpenAI API-\u043a\u043b\u044e\u0447 \u0438 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c\u00bb.",
                    "OpenAI API key was not found. Open SkyCatsFit Club \u2192 AI Helper, paste the full OpenAI API key, and tap \u201cSave\u201d."
                )
            )
        val requestJson = JSONObject()
            .put("model", OPENAI_TEXT_MODEL)
            .put("input", prompt)
            .put("temperature", 0.1)
            .put("max_output_tokens", maxOutputTokens)
            .put("store", true)
            .put("prompt_cache_key", PROMPT_CACHE_KEY)
        // Null and blank ids are both treated as "no previous response".
        if (!previousResponseId.isNullOrBlank()) {
            requestJson.put("previous_response_id", previousResponseId)
        }
        var response = executeOpenAiResponsesRequest(apiKey, requestJson)
        // Retry without prompt_cache_key when the API rejects that field.
        if (!response.isSuccessful && response.bodyText.contains("prompt_cache_key", ignoreCase = true)) {
            val retryJson = JSONObject(requestJson.toString())
            retryJson.remove("prompt_cache_key")
            response = executeOpenAiResponsesRequest(apiKey, retryJson)
        }
        val bodyText = response.bodyText
        if (!response.isSuccessful) {
            // The body is redacted before it goes into the exception message, because callers may
            // log or show it.
            throw IOException("OpenAI text request failed: HTTP ${response.code}; ${bodyText.redactOpenAiKey()}")
        }
        // An empty output fails before the body is parsed for the id and usage.
        val outputText = extractOutputText(bodyText).trim()
        if (outputText.isBlank()) {
            throw IOException(
                uiText(
                    "OpenAI \u0432\u0435\u0440\u043d\u0443\u043b \u043f\u0443\u0441\u0442\u043e\u0439 \u0442\u0435\u043a\u0441\u0442\u043e\u0432\u044b\u0439 \u043e\u0442\u0432\u0435\u0442.",
                    "OpenAI returned an empty text response."
                )
            )
        }
        // Throws JSONException if a successful body is not a JSON object.
        val root = JSONObject(bodyText)
        // A blank or absent id becomes null.
        val responseId = root.optString("id").takeUnless { it.isBlank() }
        val usageSummary = extractUsageSummary(root)
        return AiOpenAiTextResponse(outputText, responseId, usageSummary, bodyText.length)
    }

    @Throws(IOException::class)
    private fun executeOpenAiResponsesRequest(apiKey: String, requestJson: JSONObject): AiOpenAiHttpResponse {
        val request = Request.Builder()
            .url(OPENAI_RESPONSES_URL)
            .addHeader("Authorization", "Bearer $apiKey")
            .addHeader("Content-Type", "application/json")
            .post(requestJson.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()
        // use() closes the response, so the body has to be read inside the block. A null body
        // becomes "".
        return client.newCall(request).execute().use { response ->
            AiOpenAiHttpResponse(
                response.isSuccessful,
                response.code,
                response.body?.string() ?: ""
            )
        }
    }

    companion object {
        private const val CONTEXT_DELTA_VERSION = "skycatsfit_ai_context_delta_v1"
        private const val CONTEXT_SNAPSHOT_VERSION = "skycatsfit_ai_context_snapshot_v1"
        private const val MAX_DELTA_CHAIN_LENGTH = 10
        private const val MAX_DELTA_COMMAND_CHARS = 4000
        private const val MAX_DELTA_MESSAGE_CHARS = 1000
        private const val OPENAI_RESPONSES_URL = "https://api.openai.com/v1/responses"
        private const val OPENAI_TEXT_MODEL = "gpt-4.1-mini"
        private const val PROMPT_CACHE_KEY = "skycatsfit_ai_helper_v1"
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
