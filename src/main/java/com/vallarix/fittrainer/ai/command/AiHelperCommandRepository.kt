/*
 * Turns a fitness trainer's spoken or typed command into a JSON command draft by sending prompts
 * to the OpenAI Responses API, and tracks a server-side context snapshot that later requests can
 * chain onto through a response id. The build…Prompt methods produce prompt strings;
 * callOpenAiTextDetailed posts one through executeOpenAiResponsesRequest and returns the reply
 * text, response id and token usage; parseCommandDraft or parseSnapshotCompactCommandDraft then
 * turns that reply into an AiCommandDraftResult, expanding the flat compact form into the full
 * fields schema when needed. Snapshot readiness lives in contextSnapshotState, a volatile value
 * that is replaced whole under contextSnapshotLock and counts as ready only when it is not
 * preparing, not dirty, free of errors and holding a response id. The two prepare methods switch
 * to Dispatchers.IO and pass this repository to ContextSnapshotWithTiming or
 * ContextDeltaWithTiming, returning whatever their run() produces.
 */
package com.vallarix.fittrainer.ai.command

import android.content.Context
import android.util.Log
import com.vallarix.fittrainer.ai.AiLocalizedText
import com.vallarix.fittrainer.ai.OpenAiEndpoint
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import java.io.IOException
import java.security.MessageDigest
import java.util.Locale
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

/**
 * contextProvider defaults to a provider built from the same Context and is internal, so any code
 * in the module can reach it through the repository, including the objects that the prepare
 * methods construct with this repository.
 */
class AiHelperCommandRepository(
    private val context: Context,
    internal val contextProvider: AiCommandContextProvider = AiCommandContextProvider(context)
) {
    /**
     * One client per repository instance, shared by every request it sends. Reads may wait up to
     * 90 s, three times the connect and write limits. If no bytes arrive within that window,
     * execute() throws an IOException, which callOpenAiTextDetailed lets propagate.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Monitor held around every read-modify-write of contextSnapshotState in this class, so two
     * updates running at once cannot overwrite each other's changes.
     */
    internal val contextSnapshotLock: Any = Any()

    @Volatile
    internal var contextSnapshotState: AiContextSnapshotState = AiContextSnapshotState()

    /**
     * Checked again on every call rather than cached, so a change of UI language shows up in the
     * next text built.
     */
    private fun isRussianUi(): Boolean = AiLocalizedText.isRussian(context)

    /**
     * Both strings are evaluated before the choice is made, so building two buildString variants
     * costs work for both languages, as in buildCompactStandardizedText.
     */
    internal fun uiText(ru: String, en: String): String = if (isRussianUi()) ru else en

    /**
     * Keeps responseId and deltaCount. Only the dirty flag and the reason change.
     */
    fun markContextSnapshotDirty(reason: String = "database_changed") {
        // Holding the lock makes copy-then-assign atomic against setContextSnapshotPreparing and
        // other locked writers. After this call, getReadyContextSnapshotState returns null until
        // isDirty is cleared.
        synchronized(contextSnapshotLock) {
            contextSnapshotState = contextSnapshotState.copy(
                isDirty = true,
                lastReason = reason
            )
        }
    }

    /**
     * Read under the lock so the log string reflects one state object, not fields taken from two
     * successive states.
     */
    fun describeContextSnapshotState(): String = synchronized(contextSnapshotLock) {
        contextSnapshotState.toLogString()
    }

    /**
     * True exactly when getReadyContextSnapshotState returns non-null, so all of its conditions
     * (not preparing, not dirty, a non-blank responseId, no lastError) must hold at once.
     */
    fun isContextSnapshotReady(): Boolean = getReadyContextSnapshotState() != null

    fun isContextSnapshotPreparing(): Boolean = synchronized(contextSnapshotLock) {
        contextSnapshotState.isPreparing
    }

    /**
     * Compares the current chain length with MAX_DELTA_CHAIN_LENGTH (10): deltaCount 9 gives
     * false, while 10 or more gives true, and the caller should then rebuild the full snapshot
     * before adding another delta.
     */
    fun shouldRefreshFullSnapshotBeforeDelta(): Boolean = synchronized(contextSnapshotLock) {
        contextSnapshotState.deltaCount >= MAX_DELTA_CHAIN_LENGTH
    }

    /**
     * Runs the delta step on Dispatchers.IO because it ends in the blocking OkHttp call in
     * executeOpenAiResponsesRequest, so callers may invoke it from the main thread. The reason,
     * the executed command JSON and the message are passed unchanged to ContextDeltaWithTiming,
     * and its run() result becomes the return value.
     */
    suspend fun prepareContextDeltaWithTiming(
        reason: String = "database_delta",
        executedCommandJson: String,
        executionMessage: String
    ): AiContextDeltaPrepareResult = withContext(Dispatchers.IO) {
        ContextDeltaWithTiming(reason, this@AiHelperCommandRepository, executedCommandJson, executionMessage).run()
    }

    /**
     * Явная подготовка структурированного контекста пользователя.
     *
     * Контекст строим на устройстве из локальных данных подключённых модулей.
     */
    suspend fun prepareContextSnapshotWithTiming(
        reason: String = "manual"
    ): AiContextSnapshotPrepareResult = withContext(Dispatchers.IO) {
        // Same pattern as the delta method: the IO dispatcher keeps the blocking network work off
        // the caller's thread, and the repository itself is handed over so that run() can use its
        // state, prompt builders and OpenAI calls.
        ContextSnapshotWithTiming(reason, this@AiHelperCommandRepository).run()
    }

    @Throws(JSONException::class)
    fun parseExistingCommandDraft(rawJson: String): AiCommandDraftResult {
        val json = JSONObject(rawJson)
        val missingFields = mutableListOf<String>()
        val missingArray = json.optJSONArray("missingFields") ?: JSONArray()
        for (i in 0 until missingArray.length()) {
            missingFields.add(missingArray.optString(i))
        }
        // A blank or missing standardizedText falls back to the trimmed input JSON. rawJson is
        // re-serialized with an indent of 2, and absent keys default to action "unknown",
        // canExecute false and confidence "low".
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
     * Convenience wrapper for a standalone request: no previous_response_id, a 1200-token output
     * cap, and only the text is kept, so the response id and usage summary are dropped.
     */
    internal fun callOpenAiText(prompt: String): String =
        callOpenAiTextDetailed(prompt, null, 1200).outputText

    /**
     * Blocking call that must run off the main thread. Flow: load the key, build the request, send
     * it, retry once without prompt_cache_key if needed, fail on a non-2xx status or a blank
     * reply, then parse the body again for the id and usage.
     */
    internal fun callOpenAiTextDetailed(
        prompt: String,
        previousResponseId: String? = null,
        maxOutputTokens: Int = 1200
    ): AiOpenAiTextResponse {
        // A missing key throws IllegalStateException with a message in the UI language, before any
        // network request is made.
        val apiKey = OpenAiRAndDKeyProvider.getApiKey(context)
            ?: throw IllegalStateException(
                uiText(
                    "OpenAI API key \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 SkyCatsFit Club \u2192 AI Helper, \u0432\u0441\u0442\u0430\u0432\u044c\u0442\u0435 \u043f\u043e\u043b\u043d\u044b\u0439 OpenAI API-\u043a\u043b\u044e\u0447 \u0438 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c\u00bb.",
                    "OpenAI API key was not found. Open SkyCatsFit Club \u2192 AI Helper, paste the full OpenAI API key, and tap \u201cSave\u201d."
                )
            )
        // temperature 0.1 keeps replies close to deterministic. store=true keeps the response on
        // the server, which the Responses API requires before a later call can reference it
        // through previous_response_id. Every request shares the same prompt_cache_key.
        val requestJson = JSONObject()
            .put("model", OPENAI_TEXT_MODEL)
            .put("input", prompt)
            .put("temperature", 0.1)
            .put("max_output_tokens", maxOutputTokens)
            .put("store", true)
            .put("prompt_cache_key", PROMPT_CACHE_KEY)
        // A null or blank id sends a standalone request. Any other value chains this request onto
        // that stored response, which is how later commands reuse a prepared snapshot.
        if (!previousResponseId.isNullOrBlank()) {
            requestJson.put("previous_response_id", previousResponseId)
        }
        var response = executeOpenAiResponsesRequest(apiKey, requestJson)
        // Retry without prompt_cache_key when the API rejects that field.
        if (!response.isSuccessful && response.bodyText.contains("prompt_cache_key", ignoreCase = true)) {
            // Round-tripping through a string produces an independent copy, so requestJson itself
            // keeps the field. The retry happens at most once, and only when the failure body
            // mentions prompt_cache_key.
            val retryJson = JSONObject(requestJson.toString())
            retryJson.remove("prompt_cache_key")
            response = executeOpenAiResponsesRequest(apiKey, retryJson)
        }
        // From here on, response is the second attempt whenever the retry ran, so its status and
        // body decide the outcome.
        val bodyText = response.bodyText
        if (!response.isSuccessful) {
            // The HTTP code and the full body go into the exception message, passed first through
            // redactOpenAiKey so that key-shaped substrings are masked.
            throw IOException("OpenAI text request failed: HTTP ${response.code}; ${bodyText.redactOpenAiKey()}")
        }
        // extractOutputText parses the body itself and throws JSONException if the body is not a
        // JSON object. A reply made only of whitespace is trimmed to empty and rejected just
        // below.
        val outputText = extractOutputText(bodyText).trim()
        if (outputText.isBlank()) {
            throw IOException(
                uiText(
                    "OpenAI \u0432\u0435\u0440\u043d\u0443\u043b \u043f\u0443\u0441\u0442\u043e\u0439 \u0442\u0435\u043a\u0441\u0442\u043e\u0432\u044b\u0439 \u043e\u0442\u0432\u0435\u0442.",
                    "OpenAI returned an empty text response."
                )
            )
        }
        // The body is parsed a second time here to read the id and usage. A missing or blank id
        // becomes null, so callers must handle a response they cannot chain onto.
        val root = JSONObject(bodyText)
        val responseId = root.optString("id").takeUnless { it.isBlank() }
        val usageSummary = extractUsageSummary(root)
        // The last argument is the raw body's length in characters, not in bytes or tokens.
        return AiOpenAiTextResponse(outputText, responseId, usageSummary, bodyText.length)
    }

    @Throws(IOException::class)
    private fun executeOpenAiResponsesRequest(apiKey: String, requestJson: JSONObject): AiOpenAiHttpResponse {
        // The address is passed through OpenAiEndpoint.resolve rather than used directly, and the
        // key is sent as a Bearer token.
        val request = Request.Builder()
            .url(OpenAiEndpoint.resolve(OPENAI_RESPONSES_URL))
            .addHeader("Authorization", "Bearer $apiKey")
            .addHeader("Content-Type", "application/json")
            .post(requestJson.toString().toRequestBody(JSON_MEDIA_TYPE))
            .build()
        // use() closes the response once the body is read into a String. A null body becomes "",
        // which the caller treats like any other body text.
        return client.newCall(request).execute().use { response ->
            AiOpenAiHttpResponse(
                response.isSuccessful,
                response.code,
                response.body?.string() ?: ""
            )
        }
    }

    /**
     * Builds the prompt strings for the AI helper; these builders read no state.
     */
    internal fun buildContinuePrompt(
        rawText: String,
        contextText: String
    ): String {
        // The Russian prompt asks the model to rewrite the recognized text as one plain sentence
        // set in the app's context, without executing anything. trimIndent removes only the first
        // and last blank lines here, because the text starts at column 0. The trailing label with
        // nothing after it invites the model to continue from there.
        return """
Ты — модуль SkyCatsFit AI Helper. Твоя задача: превратить распознанную русскую голосовую команду фитнес-тренера в аккуратный текст в контексте приложения.

Правила:
1. Не выполняй команду и не создавай записи.
2. Поддерживаемые намерения на этом этапе: создать тренировку, перенести тренировку, удалить тренировку, отметить тренировку оплаченной/неоплаченной, изменить статус тренировки, изменить локацию тренировки.
3. Уточни имена клиентов, тренеров, локаций, упражнений, шаблонов и существующие тренировки по контексту SkyCatsFit.
4. Для создания тренировки: если пользователь явно не назвал тренера, локацию, длительность, стоимость или доход — подставь значения из настроек по умолчанию, но не пиши отдельное примечание, что они взяты по умолчанию.
5. Для операций над существующей тренировкой: найди целевую тренировку в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если найдено несколько возможных тренировок, прямо напиши варианты и что нужно уточнить.
6. Если дефолт в контексте not_selected — напиши, что поле требует уточнения.
7. Не выдумывай клиентов, локации, упражнения и тренировки, которых нет в контексте.
8. Верни только один нормальный русский текст, без markdown, без JSON и без списков.

$contextText

РАСПОЗНАННЫЙ_ТЕКСТ:
$rawText

ТЕКСТ_В_КОНТЕКСТЕ:
""".trimIndent()
    }

    internal fun buildContextSnapshotPrompt(
        contextText: String
    ): String {
        // Embeds the shared rules from buildCommandDraftRulesText and the full context text, and
        // asks for the fixed reply CONTEXT_READY instead of a command. The stored response id of
        // this request is what later prompts such as buildCreateCommandFromSnapshotPrompt chain
        // onto.
        return """
Ты — модуль SkyCatsFit AI Helper. Это предварительная подготовка контекста для следующих голосовых команд.

Сохрани ниже правила и актуальный слепок базы SkyCatsFit как единственный актуальный контекст для следующей команды.
Пока НЕ создавай тренировку, НЕ удаляй тренировку, НЕ меняй базу и НЕ возвращай команду.
Когда следующий запрос придёт через previous_response_id, используй этот контекст и эти правила, а в следующем ответе верни только JSON-команду.

${buildCommandDraftRulesText()}

$contextText

Ответь одной строкой: CONTEXT_READY
""".trimIndent()
    }

    internal fun buildContextDeltaPrompt(
        deltaNumber: Int,
        executedCommandJson: String,
        executionMessage: String
    ): String {
        // Short English prompt that asks the model to apply an already executed change to the
        // snapshot it remembers, and to reply CONTEXT_DELTA_READY. The command JSON and message
        // are inserted as given, with no length limit applied inside this method.
        return """
Use previous SkyCatsFit snapshot as current state. Apply this already executed local Room delta to that remembered state for future voice commands.
Do NOT execute anything. Do NOT create a command. Treat local Room as source of truth.
Reply exactly: CONTEXT_DELTA_READY

DELTA_NUMBER: $deltaNumber
EXECUTION_RESULT:
$executionMessage

EXECUTED_COMMAND_JSON:
$executedCommandJson
""".trimIndent()
    }

    internal fun buildCreateCommandFromSnapshotPrompt(
        rawText: String
    ): String {
        // Includes no context text, so it only makes sense when sent with previous_response_id
        // pointing at a prepared snapshot. The flat keys it lists are the ones
        // toFullCommandDraftJson and buildCompactStandardizedText look up, and the
        // "same_as_target" marker it defines is rendered by buildCompactStandardizedText.
        return """
Use previous SkyCatsFit snapshot. Return ONLY compact JSON, no markdown/text.

Allowed keys only when useful:
action, confidence, canExecute, missingFields,
clientId, clientQuery, date, time, endTime,
targetTrainingId, targetDate, targetTime, newDate, newTime,
targetDutyId, dutyDate, dutyStart, dutyEnd, newStartTime, newEndTime,
status, isPaid, trainerId, trainerQuery, locationId, locationQuery, durationMinutes, priceAmount, incomeAmount,
taskTitle, taskNote, dueDate.

Rules:
- action=create_training|move_training|delete_training|set_training_paid|set_training_unpaid|set_training_status|set_training_location|create_duty|delete_duty|set_duty_trainer|set_duty_location|set_duty_start|set_duty_end|add_task|unknown.
- create_training: return clientId/clientQuery, date, time; omit defaults unless user said them.
- move_training: only for changing date/time. Return targetTrainingId if confident, else clientQuery+targetDate/targetTime. Add only changed newDate/newTime. "same time" => newTime="same_as_target".
- set_training_location: for changing only location, including phrases like "поставь/перенеси тренировку в Дом/WorldClass". Return targetTrainingId if confident, else clientQuery+targetDate/targetTime; also return locationId or locationQuery for the NEW location.
- delete/paid/unpaid/status: targetTrainingId if confident, else clientQuery+targetDate/targetTime. For status include status.
- create_duty: create trainer duty/дежурство. Return date, time(start), endTime, locationId/locationQuery; trainerId/trainerQuery only if user said it, otherwise omit and app will use default trainer.
- add_task: создать новую задачу/напоминание. Return taskTitle, optional taskNote, optional dueDate. Relative dates like сегодня/завтра/послезавтра must be converted to YYYY-MM-DD using today from context.
- delete_duty: return targetDutyId if confident, else dutyDate+time and trainer/location hints.
- set_duty_trainer/set_duty_location/set_duty_start/set_duty_end: return targetDutyId if confident, plus changed trainerId/locationId/newStartTime/newEndTime.
- If required info is missing: canExecute=false and missingFields=[client,date,time,endTime,targetTraining,targetDuty,status,location,trainer,taskTitle].
- Do NOT return standardizedText, fields, source, display or empty keys.

USER_TEXT:
$rawText

JSON:
""".trimIndent()
    }

    /** Rules and JSON schema the assistant follows when drafting a trainer command. */
    private fun buildCommandDraftRulesText(): String = """
        ПРАВИЛА СОЗДАНИЯ ЧЕРНОВИКА КОМАНДЫ:
        - Поддерживаемые action: "create_training", "move_training", "delete_training", "set_training_paid", "set_training_unpaid", "set_training_status", "set_training_location", "create_duty", "delete_duty", "set_duty_trainer", "set_duty_location", "set_duty_start", "set_duty_end", "add_task", "unknown".
        - create_training — создать новую тренировку.
        - move_training — перенести уже существующую тренировку на новую дату и/или время. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
        - delete_training — удалить уже существующую тренировку. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
        - set_training_paid — отметить существующую тренировку оплаченной.
        - set_training_unpaid — отметить существующую тренировку не оплаченной.
        - set_training_status — изменить статус существующей тренировки. Разрешённые статусы: planned/намечена, confirmed/подтверждена, completed/проведена, no_show/не состоялась, cancelled/отменена.
        - set_training_location — изменить локацию существующей тренировки. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING; новую локацию бери из LOCATIONS_ACTIVE.
        - create_duty — создать дежурство. Обязательные поля: date, time/start, endTime, location; trainer можно брать из default_trainer, если пользователь не назвал.
        - delete_duty — удалить дежурство. Целевое дежурство ищи в DUTIES_RECENT_AND_UPCOMING.
        - set_duty_trainer — изменить тренера дежурства.
        - set_duty_location — изменить локацию дежурства.
        - set_duty_start — изменить начало дежурства.
        - set_duty_end — изменить окончание дежурства.
        - add_task — создать новую задачу. Обязательное поле: название задачи. Примечание и ожидаемая дата выполнения необязательны, но если пользователь их назвал, заполни fields.taskNote и fields.dueDate. Дата должна быть YYYY-MM-DD, display — человекочитаемая дата на русском.
        - Ничего не выполняй. Верни только JSON. Без markdown, без ``` и без пояснений вне JSON.
        - Если пользователь явно указал поле, source = "user_explicit".
        - Если поле не указано, но есть default в контексте, подставь default и source = "settings_default".
        - Если обязательное поле не указано и default отсутствует, source = "unresolved", canExecute = false, добавь поле в missingFields.
        - В standardizedText покажи ключевые поля по-русски, без фраз "из настроек по умолчанию". Показывай значения так, чтобы пользователь мог их поправить.
        - Не используй технические статусы вроде planned в standardizedText; пиши "намечена", "подтверждена", "проведена", "не состоялась", "отменена".
        - Не пиши ISO-дату как единственный формат; пиши человеческую дату, например "4 июня 2026".
        - Если дата относительная, преобразуй её к конкретной дате относительно today из контекста.
        - Для add_task дата выполнения — это fields.dueDate. Если пользователь сказал «сегодня», «завтра», «послезавтра», преобразуй в YYYY-MM-DD относительно today.
        - Для create_training обязательно укажи числовые id существующего клиента, тренера и локации из контекста, если canExecute=true. Если id клиента или локации не найден, canExecute=false.
        - Для move_training обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING, старую дату/время и новую дату/время. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
        - Если пользователь говорит "на то же время", "на такое же время", "на это же время" или похожую фразу, НЕ придумывай время из текущих часов. Используй время найденной targetTraining из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если targetTraining не найдена, оставь newTime unresolved.
        - Для delete_training, set_training_paid, set_training_unpaid, set_training_status и set_training_location обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
        - Для set_training_status обязательно укажи fields.status.value одним из: planned, confirmed, completed, no_show, cancelled. В fields.status.display напиши русский статус.
        - Для set_training_location обязательно укажи fields.location.id и fields.location.name новой локации. Если новая локация не найдена, canExecute=false и missingFields содержит "location".
        - Для set_training_paid укажи fields.isPaid.value=true и display="оплачена". Для set_training_unpaid укажи fields.isPaid.value=false и display="не оплачена".
        - Если canExecute=true, приложение попытается реально выполнить команду через Room, поэтому не ставь canExecute=true без надёжных id и даты/времени. Исключение: add_task не сохраняется сразу, а открывает стандартную страницу «Новая задача» с заполненными полями; для add_task canExecute=true можно ставить, если есть taskTitle.

        JSON schema:
        {
          "action": "create_training|move_training|delete_training|set_training_paid|set_training_unpaid|set_training_status|set_training_location|create_duty|delete_duty|set_duty_trainer|set_duty_location|set_duty_start|set_duty_end|add_task|unknown",
          "standardizedText": "Стандартизированный русский текст команды на русском языке",
          "canExecute": true,
          "confidence": "high|medium|low",
          "missingFields": [],
          "fields": {
            "client": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
            "date": {"value": "", "display": "", "source": "user_explicit|settings_default|unresolved"},
            "time": {"value": "", "source": "user_explicit|settings_default|unresolved"},
            "trainer": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
            "location": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
            "durationMinutes": {"value": 55, "source": "user_explicit|settings_default|unresolved"},
            "priceAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
            "incomeAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
            "status": {"value": "planned", "display": "намечена", "source": "settings_default"},
            "isPaid": {"value": false, "display": "не оплачена", "source": "settings_default"},
            "targetTraining": {"id": 0, "display": "", "source": "user_explicit|inferred_from_schedule|unresolved"},
            "oldDateTime": {"value": "", "display": "", "source": "inferred_from_schedule|unresolved"},
            "newDate": {"value": "", "display": "", "source": "user_explicit|unresolved"},
            "newTime": {"value": "", "source": "user_explicit|unresolved"},
            "taskTitle": {"value": "", "source": "user_explicit|unresolved"},
            "taskNote": {"value": "", "source": "user_explicit|unresolved"},
            "dueDate": {"value": "", "display": "", "source": "user_explicit|unresolved"}
          }
        }
    """.trimIndent()

    /**
     * The prompt it returns depends only on the arguments passed in.
     *
     * Builds the prompt only and has no side effects. contextText goes before the command so the
     * model reads ids and defaults first. An empty rawText still gives a full prompt, just with an
     * empty command block.
     */
    internal fun buildCreateCommandFromRawTextPrompt(
        rawText: String,
        contextText: String
    ): String {
        // The action list, the rules and the JSON schema are written out inline here and again in
        // buildCreateCommandPrompt and buildCommandDraftRulesText, so a change to the rules has to
        // be made in each copy.
        return """
Ты — модуль SkyCatsFit AI Helper. Твоя задача: из русской голосовой или вручную отредактированной команды фитнес-тренера сразу создать черновик стандартизированной команды для приложения.

ВАЖНО:
- Ничего не выполняй.
- Верни только JSON. Без markdown, без ``` и без пояснений вне JSON.
- Поддерживаемые action: "create_training", "move_training", "delete_training", "set_training_paid", "set_training_unpaid", "set_training_status", "set_training_location", "create_duty", "delete_duty", "set_duty_trainer", "set_duty_location", "set_duty_start", "set_duty_end", "add_task", "unknown".
- create_training — создать новую тренировку.
- move_training — перенести уже существующую тренировку на новую дату и/или время. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
- delete_training — удалить уже существующую тренировку. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
- set_training_paid — отметить существующую тренировку оплаченной.
- set_training_unpaid — отметить существующую тренировку не оплаченной.
- set_training_status — изменить статус существующей тренировки. Разрешённые статусы: planned/намечена, confirmed/подтверждена, completed/проведена, no_show/не состоялась, cancelled/отменена.
- set_training_location — изменить локацию существующей тренировки. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING; новую локацию бери из LOCATIONS_ACTIVE.
- create_duty — создать дежурство. Обязательные поля: date, time/start, endTime, location; trainer можно брать из default_trainer, если пользователь не назвал.
- delete_duty — удалить дежурство. Целевое дежурство ищи в DUTIES_RECENT_AND_UPCOMING.
- set_duty_trainer — изменить тренера дежурства.
- set_duty_location — изменить локацию дежурства.
- set_duty_start — изменить начало дежурства.
- set_duty_end — изменить окончание дежурства.
- add_task — создать новую задачу. Обязательное поле: название задачи. Примечание и ожидаемая дата выполнения необязательны, но если пользователь их назвал, заполни fields.taskNote и fields.dueDate. Дата должна быть YYYY-MM-DD, display — человекочитаемая дата на русском.
- Если пользователь явно указал поле, source = "user_explicit".
- Если поле не указано, но есть default в контексте, подставь default и source = "settings_default".
- Если обязательное поле не указано и default отсутствует, source = "unresolved", canExecute = false, добавь поле в missingFields.
- В standardizedText обязательно покажи все ключевые поля на русском языке, но НЕ пиши фразы "из настроек по умолчанию" и похожие примечания. Пользователь должен видеть сами значения и при необходимости поправить текст.
- Не используй технические статусы вроде planned; пиши "намечена".
- Не пиши ISO-дату как единственный формат; пиши человеческую дату, например "4 июня 2026".
- Если дата относительная, преобразуй её к конкретной дате относительно today из контекста.
- Для add_task дата выполнения — это fields.dueDate. Если пользователь сказал «сегодня», «завтра», «послезавтра», преобразуй в YYYY-MM-DD относительно today.
- Для create_training обязательно укажи числовые id существующего клиента, тренера и локации из контекста, если canExecute=true. Если id клиента или локации не найден, canExecute=false.
- Для move_training обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING, старую дату/время и новую дату/время. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
- Если пользователь говорит "на то же время", "на такое же время", "на это же время" или похожую фразу, НЕ придумывай время из текущих часов. Используй время найденной targetTraining из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если targetTraining не найдена, оставь newTime unresolved.
- Для delete_training, set_training_paid, set_training_unpaid, set_training_status и set_training_location обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
- Для set_training_status обязательно укажи fields.status.value одним из: planned, confirmed, completed, no_show, cancelled. В fields.status.display напиши русский статус.
- Для set_training_location обязательно укажи fields.location.id и fields.location.name новой локации. Если новая локация не найдена, canExecute=false и missingFields содержит "location".
- Для set_training_paid укажи fields.isPaid.value=true и display="оплачена". Для set_training_unpaid укажи fields.isPaid.value=false и display="не оплачена".
- Если canExecute=true, приложение попытается реально выполнить команду через Room, поэтому не ставь canExecute=true без надёжных id и даты/времени. Исключение: add_task не сохраняется сразу, а открывает стандартную страницу «Новая задача» с заполненными полями; для add_task canExecute=true можно ставить, если есть taskTitle.

JSON schema:
{
  "action": "create_training|move_training|delete_training|set_training_paid|set_training_unpaid|set_training_status|set_training_location|create_duty|delete_duty|set_duty_trainer|set_duty_location|set_duty_start|set_duty_end|add_task|unknown",
  "standardizedText": "Стандартизированный русский текст команды на русском языке",
  "canExecute": true,
  "confidence": "high|medium|low",
  "missingFields": [],
  "fields": {
    "client": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
    "date": {"value": "", "display": "", "source": "user_explicit|settings_default|unresolved"},
    "time": {"value": "", "source": "user_explicit|settings_default|unresolved"},
    "trainer": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
    "location": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
    "durationMinutes": {"value": 55, "source": "user_explicit|settings_default|unresolved"},
    "priceAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
    "incomeAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
    "status": {"value": "planned", "display": "намечена", "source": "settings_default"},
    "isPaid": {"value": false, "display": "не оплачена", "source": "settings_default"},
    "targetTraining": {"id": 0, "display": "", "source": "user_explicit|inferred_from_schedule|unresolved"},
    "oldDateTime": {"value": "", "display": "", "source": "inferred_from_schedule|unresolved"},
    "newDate": {"value": "", "display": "", "source": "user_explicit|unresolved"},
    "newTime": {"value": "", "source": "user_explicit|unresolved"},
    "taskTitle": {"value": "", "source": "user_explicit|unresolved"},
    "taskNote": {"value": "", "source": "user_explicit|unresolved"},
    "dueDate": {"value": "", "display": "", "source": "user_explicit|unresolved"}
  }
}

$contextText

ТЕКСТ_КОМАНДЫ:
$rawText

JSON:
""".trimIndent()
    }

    // Prompt asking the model to turn the clarified user text into a JSON command draft.
    internal fun buildCreateCommandPrompt(contextualText: String, contextText: String): String = """
Ты — модуль SkyCatsFit AI Helper. Твоя задача: из уточнённого текста создать черновик стандартизированной команды для фитнес-приложения.

ВАЖНО:
- Ничего не выполняй.
- Верни только JSON. Без markdown, без ``` и без пояснений вне JSON.
- Если пользователь явно указал поле, source = "user_explicit".
- Если поле не указано, но есть default в контексте, подставь default и source = "settings_default".
- Если обязательное поле не указано и default отсутствует, source = "unresolved", canExecute = false, добавь поле в missingFields.
- В standardizedText обязательно покажи все ключевые поля на русском языке. Не используй технические статусы вроде planned; пиши "намечена". Не пиши ISO-дату как единственный формат; пиши человеческую дату, например "4 июня 2026".
- Если какое-то поле подставлено из настроек, НЕ пиши фразы "из настроек по умолчанию" и похожие примечания. Показывай только само значение.
- Если дата относительная, преобразуй её к конкретной дате относительно today из контекста.
- Для add_task дата выполнения — это fields.dueDate. Если пользователь сказал «сегодня», «завтра», «послезавтра», преобразуй в YYYY-MM-DD относительно today.
- Поддерживаемые action: "create_training", "move_training", "delete_training", "set_training_paid", "set_training_unpaid", "set_training_status", "set_training_location", "create_duty", "delete_duty", "set_duty_trainer", "set_duty_location", "set_duty_start", "set_duty_end", "add_task", "unknown".
- create_training — создать новую тренировку.
- move_training — перенести уже существующую тренировку на новую дату и/или время. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
- delete_training — удалить уже существующую тренировку. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING.
- set_training_paid — отметить существующую тренировку оплаченной.
- set_training_unpaid — отметить существующую тренировку не оплаченной.
- set_training_status — изменить статус существующей тренировки. Разрешённые статусы: planned/намечена, confirmed/подтверждена, completed/проведена, no_show/не состоялась, cancelled/отменена.
- set_training_location — изменить локацию существующей тренировки. Целевую тренировку ищи в SCHEDULE_TRAININGS_RECENT_AND_UPCOMING; новую локацию бери из LOCATIONS_ACTIVE.
- create_duty — создать дежурство. Обязательные поля: date, time/start, endTime, location; trainer можно брать из default_trainer, если пользователь не назвал.
- delete_duty — удалить дежурство. Целевое дежурство ищи в DUTIES_RECENT_AND_UPCOMING.
- set_duty_trainer — изменить тренера дежурства.
- set_duty_location — изменить локацию дежурства.
- set_duty_start — изменить начало дежурства.
- set_duty_end — изменить окончание дежурства.
- add_task — создать новую задачу. Обязательное поле: название задачи. Примечание и ожидаемая дата выполнения необязательны, но если пользователь их назвал, заполни fields.taskNote и fields.dueDate. Дата должна быть YYYY-MM-DD, display — человекочитаемая дата на русском.
- Для create_training обязательно укажи числовые id существующего клиента, тренера и локации из контекста, если canExecute=true. Если id клиента или локации не найден, canExecute=false.
- Для move_training обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING, старую дату/время и новую дату/время. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
- Если пользователь говорит "на то же время", "на такое же время", "на это же время" или похожую фразу, НЕ придумывай время из текущих часов. Используй время найденной targetTraining из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если targetTraining не найдена, оставь newTime unresolved.
- Для delete_training, set_training_paid, set_training_unpaid, set_training_status и set_training_location обязательно укажи targetTraining.id из SCHEDULE_TRAININGS_RECENT_AND_UPCOMING. Если целевая тренировка неоднозначна или не найдена, canExecute=false и missingFields содержит "targetTraining".
- Для set_training_status обязательно укажи fields.status.value одним из: planned, confirmed, completed, no_show, cancelled. В fields.status.display напиши русский статус.
- Для set_training_location обязательно укажи fields.location.id и fields.location.name новой локации. Если новая локация не найдена, canExecute=false и missingFields содержит "location".
- Для set_training_paid укажи fields.isPaid.value=true и display="оплачена". Для set_training_unpaid укажи fields.isPaid.value=false и display="не оплачена".
- Если canExecute=true, приложение попытается реально выполнить команду через Room, поэтому не ставь canExecute=true без надёжных id и даты/времени. Исключение: add_task не сохраняется сразу, а открывает стандартную страницу «Новая задача» с заполненными полями; для add_task canExecute=true можно ставить, если есть taskTitle.

JSON schema:
{
  "action": "create_training|move_training|delete_training|set_training_paid|set_training_unpaid|set_training_status|set_training_location|create_duty|delete_duty|set_duty_trainer|set_duty_location|set_duty_start|set_duty_end|add_task|unknown",
  "standardizedText": "Стандартизированный русский текст команды на русском языке",
  "canExecute": true,
  "confidence": "high|medium|low",
  "missingFields": [],
  "fields": {
    "client": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
    "date": {"value": "", "display": "", "source": "user_explicit|settings_default|unresolved"},
    "time": {"value": "", "source": "user_explicit|settings_default|unresolved"},
    "trainer": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
    "location": {"id": 0, "name": "", "source": "user_explicit|settings_default|unresolved"},
    "durationMinutes": {"value": 55, "source": "user_explicit|settings_default|unresolved"},
    "priceAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
    "incomeAmount": {"value": "", "source": "user_explicit|settings_default|unresolved"},
    "status": {"value": "planned", "display": "намечена", "source": "settings_default"},
    "isPaid": {"value": false, "display": "не оплачена", "source": "settings_default"},
    "targetTraining": {"id": 0, "display": "", "source": "user_explicit|inferred_from_schedule|unresolved"},
    "oldDateTime": {"value": "", "display": "", "source": "inferred_from_schedule|unresolved"},
    "newDate": {"value": "", "display": "", "source": "user_explicit|unresolved"},
    "newTime": {"value": "", "source": "user_explicit|unresolved"},
    "taskTitle": {"value": "", "source": "user_explicit|unresolved"},
    "taskNote": {"value": "", "source": "user_explicit|unresolved"},
    "dueDate": {"value": "", "display": "", "source": "user_explicit|unresolved"}
  }
}

$contextText

ТЕКСТ_В_КОНТЕКСТЕ:
$contextualText

JSON:
""".trimIndent()

    // Turns a model's raw output into a command draft: parsing a compact snapshot, filling in the full
    // draft JSON, and reading typed values out of JSON objects with fallback key names.
    internal fun parseSnapshotCompactCommandDraft(rawOutput: String, originalInputText: String): AiCommandDraftResult {
        // Markdown fences and any text around the outermost braces are stripped before parsing;
        // see extractJsonObjectText.
        val jsonText = rawOutput.extractJsonObjectText()
        // runCatching is inline, so the return inside it leaves this function directly. Any
        // exception thrown in the block, not only JSONException, leads to the fallback draft.
        return runCatching {
            val compact = JSONObject(jsonText)
            // Already a full draft, not a compact snapshot.
            if (compact.has("fields")) {
                // A reply that already carries a fields object is in the full schema. It is
                // re-parsed from the raw output by parseCommandDraft, which also adds userText.
                return parseCommandDraft(rawOutput, originalInputText)
            }
            val full = toFullCommandDraftJson(compact, originalInputText)
            val missing = mutableListOf<String>()
            // Entries are trimmed and blanks are dropped, so [" client ", ""] yields ["client"].
            val array = full.optJSONArray("missingFields") ?: JSONArray()
            for (index in 0 until array.length()) {
                val value = array.optString(index).trim()
                if (value.isNotBlank()) missing += value
            }
            // A blank standardizedText falls back to the user's original input, whereas
            // parseCommandDraft falls back to the model output.
            AiCommandDraftResult(
                full.optString("standardizedText").ifBlank { originalInputText },
                full.toString(2),
                full.optString("action", "unknown"),
                full.optBoolean("canExecute", false),
                full.optString("confidence", "low"),
                missing
            )
        }.getOrElse {
            // Unparsable output is kept verbatim as both text and raw JSON, cannot execute, and
            // carries the single marker json_parse_error so callers can tell a parse failure apart
            // from a real missing field.
            AiCommandDraftResult(
                rawOutput.trim(),
                rawOutput.trim(),
                "unknown",
                false,
                "low",
                listOf("json_parse_error")
            )
        }
    }

    /**
     * Expands the compact reply into the full schema shape: every value is read through lists of
     * alias keys, and each field is wrapped in an object with a source. A blank or missing action
     * becomes "unknown".
     */
    private fun toFullCommandDraftJson(rawJson: JSONObject, originalInputText: String): JSONObject {
        val action = rawJson.optString("action", "unknown").trim().ifBlank { "unknown" }
        val missing = extractMissingFields(rawJson).toMutableList()

        // Aliases are tried in order, and the first positive id wins. For example, clientId 0 and
        // client_id "12" give 12.
        val clientId = firstPositiveLong(rawJson, "clientId", "client_id")
        val clientName = firstNonBlank(rawJson, "clientQuery", "clientName", "client", "client_name")

        val trainerId = firstPositiveLong(rawJson, "trainerId", "trainer_id")
        val trainerName = firstNonBlank(rawJson, "trainerQuery", "trainerName", "trainer", "trainer_name")

        val locationId = firstPositiveLong(rawJson, "locationId", "location_id")
        val locationName = firstNonBlank(rawJson, "locationQuery", "locationName", "location", "location_name")

        val targetTrainingId = firstPositiveLong(rawJson, "targetTrainingId", "target_training_id", "trainingId", "training_id")
        val targetTrainingDisplay = firstNonBlank(rawJson, "targetTrainingDisplay", "targetTraining", "targetDisplay")

        val targetDutyId = firstPositiveLong(rawJson, "targetDutyId", "target_duty_id", "dutyId", "duty_id")
        val targetDutyDisplay = firstNonBlank(rawJson, "targetDutyDisplay", "targetDuty", "dutyDisplay")

        val taskTitle = firstNonBlank(rawJson, "taskTitle", "task_title", "title", "taskName", "task", "name")
        val taskNote = firstNonBlank(rawJson, "taskNote", "task_note", "note", "notes", "comment", "message")
        val dueDate = firstNonBlank(rawJson, "dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")

        // The date and time aliases also cover move and duty keys, so one value serves several
        // actions. When oldDateTime and targetDateTime are both blank, the two are joined: a blank
        // date and a time of "10:00" give "10:00".
        val date = firstNonBlank(rawJson, "date", "targetDate", "oldDate", "dutyDate")
        val time = firstNonBlank(rawJson, "time", "targetTime", "oldTime", "dutyStart", "startTime")
        val dateTime = firstNonBlank(rawJson, "oldDateTime", "targetDateTime").ifBlank {
            joinDateTimeForCommand(date, time)
        }
        val newDate = firstNonBlank(rawJson, "newDate", "new_date")
        val newTime = firstNonBlank(rawJson, "newTime", "new_time")
        val endTime = firstNonBlank(rawJson, "endTime", "end_time", "dutyEnd")
        val newStartTime = firstNonBlank(rawJson, "newStartTime", "new_start_time")
        val newEndTime = firstNonBlank(rawJson, "newEndTime", "new_end_time")

        // durationMinutes stays null when no key parses as an integer, and buildNumberSourceField
        // then stores 0 with the source unresolved.
        val durationMinutes = firstInt(rawJson, "durationMinutes", "durationMin", "duration_minutes")
        val priceAmount = firstNonBlank(rawJson, "priceAmount", "price", "price_amount")
        val incomeAmount = firstNonBlank(rawJson, "incomeAmount", "income", "income_amount")
        // The status is normalized before it is stored, so "отменить" becomes "cancelled" and the
        // display text is derived from that canonical value.
        val status = normalizeCompactStatus(firstNonBlank(rawJson, "status", "trainingStatus", "statusValue"))
        // An explicit paid flag in any alias wins. Otherwise the action decides: set_training_paid
        // gives true, set_training_unpaid gives false, and any other action gives null, which is
        // stored as false with the source unresolved.
        val isPaid = firstBooleanOrNull(rawJson, "isPaid", "paid", "is_paid") ?: when (action) {
            "set_training_paid" -> true
            "set_training_unpaid" -> false
            else -> null
        }

        // An add_task without a title gets "taskTitle" added to missing, but only once: a model
        // entry such as "TASKTITLE" already counts because the check ignores case.
        if (action == "add_task" && taskTitle.isBlank() && missing.none { it.equals("taskTitle", ignoreCase = true) }) {
            missing += "taskTitle"
        }

        // Order matters: an add_task without a title can never execute, even if the model said it
        // could. Otherwise the model's non-null canExecute wins, and when it is absent, a known
        // action with nothing missing is executable. For example, move_training with no flag and
        // missing [] gives true, and with ["client"] gives false.
        val canExecute = when {
            action == "add_task" && taskTitle.isBlank() -> false
            rawJson.has("canExecute") && !rawJson.isNull("canExecute") -> rawJson.optBoolean("canExecute", false)
            else -> action != "unknown" && missing.isEmpty()
        }

        // Every field is written even when empty, so consumers can read any key without a presence
        // check. date, oldDateTime, newDate and dueDate use the raw value as their display too,
        // and targetDuty reuses the target-training shape.
        val fields = JSONObject()
            .put("client", buildIdNameSourceField(clientId, clientName))
            .put("date", buildValueDisplaySourceField(date, date))
            .put("time", buildValueSourceField(time))
            .put("trainer", buildIdNameSourceField(trainerId, trainerName))
            .put("location", buildIdNameSourceField(locationId, locationName))
            .put("durationMinutes", buildNumberSourceField(durationMinutes))
            .put("priceAmount", buildValueSourceField(priceAmount))
            .put("incomeAmount", buildValueSourceField(incomeAmount))
            .put("status", buildValueDisplaySourceField(status, status.toLocalizedStatusDisplay()))
            .put("isPaid", buildBooleanDisplaySourceField(isPaid))
            .put("targetTraining", buildTargetTrainingField(targetTrainingId, targetTrainingDisplay))
            .put("targetDuty", buildTargetTrainingField(targetDutyId, targetDutyDisplay))
            .put("oldDateTime", buildValueDisplaySourceField(dateTime, dateTime))
            .put("newDate", buildValueDisplaySourceField(newDate, newDate))
            .put("newTime", buildValueSourceField(newTime))
            .put("endTime", buildValueSourceField(endTime))
            .put("newStartTime", buildValueSourceField(newStartTime))
            .put("newEndTime", buildValueSourceField(newEndTime))
            .put("taskTitle", buildValueSourceField(taskTitle))
            .put("taskNote", buildValueSourceField(taskNote))
            .put("dueDate", buildValueDisplaySourceField(dueDate, dueDate))

        // The result keeps userText and the untouched compact object under compactRaw alongside
        // the expanded fields. The confidence here defaults to "medium", whereas the parsers
        // default to "low".
        return JSONObject()
            .put("action", action)
            .put("standardizedText", rawJson.buildCompactStandardizedText(action, originalInputText))
            .put("canExecute", canExecute)
            .put("confidence", rawJson.optString("confidence", "medium").trim().ifBlank { "medium" })
            .put("missingFields", JSONArray().apply {
                missing.forEach { put(it) }
            })
            .put("fields", fields)
            .put("userText", originalInputText)
            .put("compactRaw", rawJson)
    }

    /**
     * An absent array gives an empty list. Entries are trimmed and blanks are skipped, the same
     * rule used in parseSnapshotCompactCommandDraft.
     */
    private fun extractMissingFields(rawJson: JSONObject): List<String> {
        val array = rawJson.optJSONArray("missingFields") ?: return emptyList()
        return buildList {
            for (index in 0 until array.length()) {
                val value = array.optString(index).trim()
                if (value.isNotBlank()) add(value)
            }
        }
    }

    /**
     * Keys are checked in order. Absent or JSON-null keys are skipped, numbers and booleans are
     * turned into strings, and a blank value or the literal text "null" in any case moves on to
     * the next key. For example, {"client":"null","clientName":"X"} with keys client, clientName
     * gives "X", and no match gives "".
     */
    private fun firstNonBlank(rawJson: JSONObject, vararg keys: String): String {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is String -> anyValue.trim()
                is Number, is Boolean -> anyValue.toString().trim()
                else -> rawJson.optString(key).trim()
            }
            if (value.isNotBlank() && !value.equals("null", ignoreCase = true)) return value
        }
        return ""
    }

    /**
     * The extension would compile to the same JVM signature as the member above,
     * firstNonBlank(JSONObject, String[]), so it needs its own JVM name. It only forwards the
     * receiver as the object argument.
     */
    @JvmName("firstNonBlankOfReceiver")
    private fun JSONObject.firstNonBlank(vararg keys: String): String =
        this@AiHelperCommandRepository.firstNonBlank(this, *keys)

    /**
     * Zero, negative and unparsable values are skipped so the next alias can supply the id, and
     * null means no positive id was found. Fractional numbers are truncated, so 3.9 becomes 3.
     */
    private fun firstPositiveLong(rawJson: JSONObject, vararg keys: String): Long? {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is Number -> anyValue.toLong()
                is String -> anyValue.trim().toLongOrNull()
                else -> null
            }
            if ((value ?: 0L) > 0L) return value
        }
        return null
    }

    /**
     * Unlike firstPositiveLong, this accepts zero and negative values. A string such as "55 min"
     * does not parse, so the next key is tried.
     */
    private fun firstInt(rawJson: JSONObject, vararg keys: String): Int? {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is Number -> anyValue.toInt()
                is String -> anyValue.trim().toIntOrNull()
                else -> null
            }
            if (value != null) return value
        }
        return null
    }

    /**
     * Any non-zero number counts as true, for example 2. Strings are matched after
     * lowercase(Locale.ROOT), so "ДА" and "Paid" both map to true. An unrecognised string such as
     * "maybe" moves on to the next key instead of defaulting to false.
     */
    private fun firstBooleanOrNull(rawJson: JSONObject, vararg keys: String): Boolean? {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is Boolean -> anyValue
                is Number -> anyValue.toInt() != 0
                is String -> when (anyValue.trim().lowercase(Locale.ROOT)) {
                    "true", "1", "yes", "y", "да" -> true
                    "false", "0", "no", "n", "нет" -> false
                    "paid", "оплачена" -> true
                    "unpaid", "не оплачена" -> false
                    else -> null
                }
                else -> null
            }
            if (value != null) return value
        }
        return null
    }

    /**
     * A missing id is stored as 0. Any id or non-blank name marks the field user_explicit, even
     * though the value came from the model's compact reply.
     */
    private fun buildIdNameSourceField(id: Long?, name: String): JSONObject {
        return JSONObject()
            .put("id", id ?: 0L)
            .put("name", name)
            .put("source", if (id != null || name.isNotBlank()) "user_explicit" else "unresolved")
    }

    /**
     * Shared by targetTraining and targetDuty, so both get the same id, display and source layout.
     */
    private fun buildTargetTrainingField(id: Long?, display: String): JSONObject {
        return JSONObject()
            .put("id", id ?: 0L)
            .put("display", display)
            .put("source", if (id != null || display.isNotBlank()) "user_explicit" else "unresolved")
    }

    private fun buildValueSourceField(value: String): JSONObject {
        return JSONObject()
            .put("value", value)
            .put("source", if (value.isNotBlank()) "user_explicit" else "unresolved")
    }

    /**
     * The field is unresolved only when both value and display are blank. Every current caller
     * passes display derived from value, or equal to it.
     */
    private fun buildValueDisplaySourceField(value: String, display: String): JSONObject =
        JSONObject()
            .put("value", value)
            .put("display", display)
            .put("source", if (value.isBlank() && display.isBlank()) "unresolved" else "user_explicit")

    /**
     * An unknown number is stored as 0, so only the source distinguishes "unknown" from a real 0.
     */
    private fun buildNumberSourceField(value: Int?): JSONObject =
        JSONObject()
            .put("value", value ?: 0)
            .put("source", if (value != null) "user_explicit" else "unresolved")

    /**
     * Null stores false with an empty display and the source unresolved, so a reader must check
     * the source before trusting the value. The display strings follow the UI language.
     */
    private fun buildBooleanDisplaySourceField(value: Boolean?): JSONObject {
        val display = when (value) {
            true -> uiText("оплачена", "paid")
            false -> uiText("не оплачена", "unpaid")
            null -> ""
        }
        return JSONObject()
            .put("value", value ?: false)
            .put("display", display)
            .put("source", if (value != null) "user_explicit" else "unresolved")
    }

    /**
     * Runs with the compact JSON as receiver, so firstNonBlank here is the receiver extension. Its
     * alias order differs from toFullCommandDraftJson: targetDate and targetTime come before date
     * and time. With {"date":"A","targetDate":"B"}, the text shows B while fields.date holds A.
     */
    private fun JSONObject.buildCompactStandardizedText(
        action: String,
        originalInputText: String
    ): String {
        val client = firstNonBlank("clientQuery", "clientName", "client", "client_name")
        val date = firstNonBlank("targetDate", "date", "oldDate", "dutyDate")
        val time = firstNonBlank("targetTime", "time", "oldTime", "dutyStart")
        val newDate = firstNonBlank("newDate", "new_date")
        val rawNewTime = firstNonBlank("newTime", "new_time")
        // The marker from buildCreateCommandFromSnapshotPrompt is shown as a localized phrase. Any
        // other value is shown as written.
        val newTime = if (rawNewTime.equals("same_as_target", ignoreCase = true)) {
            uiText("то же время", "same time")
        } else {
            rawNewTime
        }
        val location = firstNonBlank("locationQuery", "locationName", "location", "location_name")
        val statusRaw = firstNonBlank("status", "trainingStatus", "statusValue")
        // Raw status words are normalized and then localized, so "no-show" becomes "не состоялась"
        // or "no-show" depending on the UI language. Unknown words pass through unchanged.
        val statusDisplay = normalizeCompactStatus(statusRaw).toLocalizedStatusDisplay()

        val endTime = firstNonBlank("endTime", "end_time", "dutyEnd")
        val newStartTime = firstNonBlank("newStartTime", "new_start_time")
        val newEndTime = firstNonBlank("newEndTime", "new_end_time")

        val trainer = firstNonBlank("trainerQuery", "trainerName", "trainer", "trainer_name")

        val taskTitle = firstNonBlank("taskTitle", "task_title", "title", "taskName", "task", "name")
        val taskNote = firstNonBlank("taskNote", "task_note", "note", "notes", "comment", "message")
        val dueDate = firstNonBlank("dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")

        // Blank parts are dropped before joining: client "X", a blank date and time "10:00" give
        // "X 10:00". An empty label is left out of every sentence.
        val trainingLabel = listOf(client, date, time).filter { it.isNotBlank() }.joinToString(" ")

        // Identifies a duty by when, where and who, in that order, using the same blank-dropping
        // join as trainingLabel.
        val dutyLabel = listOf(date, time, location, trainer).filter { it.isNotBlank() }.joinToString(" ")

        // Some branches call uiText once per fragment, while others build both language versions
        // in full and let uiText choose one. Each branch ends with a period, and unlisted actions,
        // including "unknown", return the user's original text.
        return when (action) {
            "create_duty" -> buildString {
                // Example in English with time "09:00", endTime "13:00", location "L" and no date
                // or trainer: "Create duty on 09:00 until 13:00; location: L."
                append(uiText("Создать дежурство", "Create duty"))
                if (date.isNotBlank() || time.isNotBlank()) {
                append(uiText(" на ", " on "))
                append(listOf(date, time).filter { it.isNotBlank() }.joinToString(" "))
            }
            endTime.takeIf { it.isNotBlank() }?.let { append(uiText(" до ", " until ")).append(it) }
            location.takeIf { it.isNotBlank() }?.let { append(uiText(", локация: ", "; location: ")).append(it) }
            trainer.takeIf { it.isNotBlank() }?.let { append(uiText(", тренер: ", "; trainer: ")).append(it) }
                append('.')
            }

            "delete_duty" -> uiText(
                ru = buildString {
                    append("Удалить дежурство")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    append('.')
                },
                en = buildString {
                    append("Delete duty")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    append('.')
                }
            )

            "set_duty_start" -> uiText(
                ru = buildString {
                    append("Изменить начало дежурства")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (newStartTime.isNotBlank()) append(" на ").append(newStartTime)
                    append('.')
                },
                en = buildString {
                    append("Change duty start")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (newStartTime.isNotBlank()) append(" to ").append(newStartTime)
                    append('.')
                }
            )

            "set_duty_end" -> uiText(
                ru = buildString {
                    append("Изменить окончание дежурства")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (newEndTime.isNotBlank()) append(" на ").append(newEndTime)
                    append('.')
                },
                en = buildString {
                    append("Change duty end")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (newEndTime.isNotBlank()) append(" to ").append(newEndTime)
                    append('.')
                }
            )

            "set_duty_location" -> uiText(
                ru = buildString {
                    append("Изменить локацию дежурства")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (location.isNotBlank()) append(" на ").append(location)
                    append('.')
                },
                en = buildString {
                    append("Change duty location")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (location.isNotBlank()) append(" to ").append(location)
                    append('.')
                }
            )

            "set_duty_trainer" -> uiText(
                ru = buildString {
                    append("Изменить тренера дежурства")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (trainer.isNotBlank()) append(" на ").append(trainer)
                    append('.')
                },
                en = buildString {
                    append("Change duty trainer")
                    if (dutyLabel.isNotBlank()) append(' ').append(dutyLabel)
                    if (trainer.isNotBlank()) append(" to ").append(trainer)
                    append('.')
                }
            )

            "create_training" -> buildString {
                append(uiText("Создать тренировку", "Create training"))
                if (client.isNotBlank()) append(uiText(" для ", " for ")).append(client)
                if (date.isNotBlank() || time.isNotBlank()) append(uiText(" на ", " on "))
                    .append(listOf(date, time).filter { it.isNotBlank() }.joinToString(" "))
                // The English version uses "; location: " where the Russian one uses a
                // prepositional phrase, so punctuation differs between the two languages.
                if (location.isNotBlank()) append(uiText(" в локации ", "; location: ")).append(location)
                append('.')
            }

            "move_training" -> buildString {
                // Example: client "X", time "10:00", newTime "same_as_target", English UI: "Move
                // training X 10:00 to same time."
                append(uiText("Перенести тренировку", "Move training"))
                if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                if (newDate.isNotBlank() || newTime.isNotBlank()) append(uiText(" на ", " to "))
                    .append(listOf(newDate, newTime).filter { it.isNotBlank() }.joinToString(" "))
                append('.')
            }

            "set_training_location" -> buildString {
                append(uiText("Изменить локацию тренировки", "Change training location"))
                if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                if (location.isNotBlank()) append(uiText(" на ", " to ")).append(location)
                append('.')
            }

            "delete_training" -> uiText(
                ru = buildString {
                    append("Удалить тренировку")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    append('.')
                },
                en = buildString {
                    append("Delete training")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    append('.')
                }
            )

            "set_training_status" -> uiText(
                ru = buildString {
                    append("Изменить статус тренировки")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    if (statusDisplay.isNotBlank()) append(" на ").append(statusDisplay)
                    append('.')
                },
                en = buildString {
                    append("Change training status")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    if (statusDisplay.isNotBlank()) append(" to ").append(statusDisplay)
                    append('.')
                }
            )

            "set_training_paid" -> uiText(
                ru = buildString {
                    // The Russian and English sentences place the paid wording at the end, after
                    // the optional label, so the label always sits in the middle.
                    append("Отметить тренировку")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    append(" оплаченной.")
                },
                en = buildString {
                    append("Mark training")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    append(" as paid.")
                }
            )

            "set_training_unpaid" -> uiText(
                ru = buildString {
                    append("Отметить тренировку")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    append(" не оплаченной.")
                },
                en = buildString {
                    append("Mark training")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    append(" as unpaid.")
                }
            )

            "add_task" -> buildString {
                // Example: title "T" with no note or due date gives "New task: T." The note and
                // due date are added as separate clauses only when they are non-blank.
                append(uiText("Новая задача", "New task"))
                if (taskTitle.isNotBlank()) append(": ").append(taskTitle)
                if (taskNote.isNotBlank()) append(uiText(". Примечание: ", ". Note: ")).append(taskNote)
                if (dueDate.isNotBlank()) append(uiText(". Ожидаемая дата: ", ". Due date: ")).append(dueDate)
                append('.')
            }

            else -> originalInputText
        }
    }

    /**
     * Blank parts are dropped: a blank date with "10:00" gives "10:00", a date alone gives that
     * date, and two blanks give "".
     */
    private fun joinDateTimeForCommand(date: String, time: String): String {
        return when {
            date.isBlank() && time.isBlank() -> ""
            date.isBlank() -> time
            time.isBlank() -> date
            else -> "$date $time"
        }
    }

    // Maps Russian and English status spellings to the canonical status keys.
    private fun normalizeCompactStatus(value: String): String {
        // Matching is on the trimmed, lower-cased input. Both spellings "canceled" and "cancelled"
        // map to "cancelled", and an unknown word is returned trimmed but with its original case.
        return when (value.trim().lowercase()) {
            "confirmed", "подтверждена", "подтвердить" -> "confirmed"
            "planned", "намечена", "запланирована", "назначена" -> "planned"
            "completed", "проведена", "выполнена", "завершена" -> "completed"
            "canceled", "cancelled", "отменена", "отменить" -> "cancelled"
            "no-show", "no_show", "несостоялась", "не состоялась" -> "no_show"
            else -> value.trim()
        }
    }

    /**
     * A blank status stays blank, so the calling text builders leave the status clause out.
     * Unknown values are shown as they are.
     */
    private fun String.toLocalizedStatusDisplay(): String {
        return when (this) {
            "planned" -> uiText("намечена", "planned")
            "confirmed" -> uiText("подтверждена", "confirmed")
            "completed" -> uiText("проведена", "completed")
            "no_show" -> uiText("не состоялась", "no-show")
            "cancelled", "canceled" -> uiText("отменена", "cancelled")
            else -> this
        }
    }

    /**
     * Expects the full schema. The user's text is written into the parsed JSON as userText before
     * re-serialization. missingFields entries are copied without trimming. Output that cannot be
     * parsed yields the same json_parse_error fallback as the compact parser.
     */
    internal fun parseCommandDraft(rawOutput: String, originalInputText: String): AiCommandDraftResult {
        val jsonText = rawOutput.extractJsonObjectText()
        val parsed = runCatching {
            val json = JSONObject(jsonText)
            json.put("userText", originalInputText)
            val missingFields = mutableListOf<String>()
            val arr = json.optJSONArray("missingFields") ?: JSONArray()
            for (idx in 0 until arr.length()) {
                missingFields += arr.optString(idx)
            }
            AiCommandDraftResult(
                standardizedText = json.optString("standardizedText").ifBlank { rawOutput.trim() },
                rawJson = json.toString(2),
                action = json.optString("action", "unknown"),
                canExecute = json.optBoolean("canExecute", false),
                confidence = json.optString("confidence", "low"),
                missingFields = missingFields
            )
        }
        return parsed.getOrElse {
            AiCommandDraftResult(
                standardizedText = rawOutput.trim(),
                rawJson = rawOutput.trim(),
                action = "unknown",
                canExecute = false,
                confidence = "low",
                missingFields = listOf("json_parse_error")
            )
        }
    }

    // Uses "output_text" when present, otherwise joins the text parts of all output items.
    private fun extractOutputText(responseBody: String): String {
        // Throws JSONException when the body is not a JSON object. callOpenAiTextDetailed calls
        // this only after the HTTP status was successful.
        val root = JSONObject(responseBody)
        val direct = root.optString("output_text")
        if (direct.isNotBlank()) return direct

        val builder = StringBuilder()
        val output = root.optJSONArray("output") ?: JSONArray()
        for (i in 0 until output.length()) {
            // Non-object items and parts without text are skipped. Text parts are joined with
            // newlines, so two parts "A" and "B" give "A\nB".
            val item = output.optJSONObject(i) ?: continue
            val content = item.optJSONArray("content") ?: JSONArray()
            for (j in 0 until content.length()) {
                val part = content.optJSONObject(j) ?: continue
                val text = part.optString("text")
                if (text.isNotBlank()) {
                    if (builder.isNotEmpty()) builder.append('\n')
                    builder.append(text)
                }
            }
        }
        return builder.toString()
    }

    // Strips Markdown code fences and keeps the span from the first '{' to the last '}'.
    private fun String.extractJsonObjectText(): String {
        // Fences are stripped before slicing: "```json\n{…}\n```" gives "{…}". For "```JSON", only
        // the three backticks are removed, and the brace slicing then drops the leftover "JSON".
        // Text with no brace pair is returned as cleaned, which then fails in JSONObject and
        // triggers the fallback draft.
        var cleaned = this.trim()
        if (cleaned.startsWith("```json")) cleaned = cleaned.removePrefix("```json")
        if (cleaned.startsWith("```")) cleaned = cleaned.removePrefix("```")
        if (cleaned.endsWith("```")) cleaned = cleaned.removeSuffix("```")
        cleaned = cleaned.trim()

        val start = cleaned.indexOf('{')
        val end = cleaned.lastIndexOf('}')
        return if (start >= 0 && end >= start) {
            cleaned.substring(start, end + 1)
        } else {
            cleaned
        }
    }

    // Masks anything that looks like an OpenAI API key.
    private fun String.redactOpenAiKey(): String {
        // The pattern needs at least 12 characters from the given set after "sk-", so shorter
        // fragments are left as they are. Each match becomes "sk-***".
        return this.replace(Regex("sk-[A-Za-z0-9_\\-]{12,}"), "sk-***")
    }

    /**
     * All checks run under the lock against one state object, so a concurrent update cannot mix
     * fields. deltaCount is not checked here; shouldRefreshFullSnapshotBeforeDelta covers that.
     */
    internal fun getReadyContextSnapshotState(): AiContextSnapshotState? {
        synchronized(contextSnapshotLock) {
            val state = contextSnapshotState
            if (state.isPreparing || state.isDirty) return null
            if (state.responseId.isNullOrBlank()) return null
            if (!state.lastError.isNullOrBlank()) return null
            return state
        }
    }

    /**
     * Clears lastError but leaves isDirty and responseId as they were. From this call until a
     * later update sets isPreparing back to false, getReadyContextSnapshotState returns null.
     */
    internal fun setContextSnapshotPreparing(reason: String) {
        synchronized(contextSnapshotLock) {
            val state = contextSnapshotState
            contextSnapshotState = state.copy(
                isPreparing = true,
                lastReason = reason,
                lastError = null
            )
        }
    }

    /**
     * SHA-256 over the prefix, a newline and the context text, written as 64 lowercase hex
     * characters. The mask with 0xff turns a negative byte such as -1 into "ff" rather than a
     * sign-extended value. Identical context text always gives the same hash.
     */
    internal fun buildContextSnapshotHash(contextText: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = (AI_CONTEXT_SNAPSHOT_HASH_PREFIX + "\n" + contextText).toByteArray(Charsets.UTF_8)
        return digest.digest(bytes).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    /**
     * Each delta hash includes the previous hash, so it depends on the whole chain back to the
     * snapshot. The fields are separated by newlines so that adjacent values cannot run together.
     */
    internal fun buildContextDeltaHash(
        previousHash: String,
        deltaNumber: Int,
        executedCommandJson: String,
        executionMessage: String
    ): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val payload = buildString {
            append(AI_CONTEXT_DELTA_HASH_PREFIX)
            append('\n')
            append(previousHash)
            append('\n')
            append(deltaNumber)
            append('\n')
            append(executedCommandJson)
            append('\n')
            append(executionMessage)
        }.toByteArray(Charsets.UTF_8)
        return digest.digest(payload).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    private fun extractUsageSummary(root: JSONObject): String {
        val usage = root.optJSONObject("usage") ?: return "usage=<none>"
        val inputTokens = usage.optIntCompat("input_tokens", usage.optIntCompat("prompt_tokens", -1))
        val outputTokens = usage.optIntCompat("output_tokens", usage.optIntCompat("completion_tokens", -1))
        val totalTokens = usage.optIntCompat("total_tokens", -1)
        val cachedTokens = usage.optJSONObject("input_tokens_details")
            ?.optIntCompat("cached_tokens", -1)
            ?: usage.optJSONObject("prompt_tokens_details")?.optIntCompat("cached_tokens", -1)
            ?: -1
        return "tokens=input=${inputTokens.valueOrQuestion()}, output=${outputTokens.valueOrQuestion()}, total=${totalTokens.valueOrQuestion()}, cached=${cachedTokens.valueOrQuestion()}"
    }

    /**
     * Absent or JSON-null keys return the fallback directly, which lets the nested calls above
     * fall through to the alternate key name. optInt also converts numeric strings such as "12".
     */
    private fun JSONObject.optIntCompat(name: String, fallback: Int): Int {
        if (!has(name) || isNull(name)) return fallback
        return optInt(name, fallback)
    }

    /**
     * Every negative count, not just the -1 sentinel, is shown as "?".
     */
    private fun Int.valueOrQuestion(): String {
        return if (this >= 0) this.toString() else "?"
    }

    // Shortens long response ids to their first 8 and last 4 characters.
    internal fun String?.safeResponseIdForLog(): String {
        val value = this?.trim().orEmpty()
        if (value.isBlank()) return "<none>"
        if (value.length <= 14) return value
        return value.take(8) + "\u2026" + value.takeLast(4)
    }

    /**
     * A null message falls back to the exception's simple class name. Line breaks become spaces,
     * runs of whitespace collapse to one space, and the result is cut to 500 characters, so
     * "a\n\nb" becomes "a b".
     */
    internal fun normalizeThrowableMessage(throwable: Throwable): String {
        val raw = throwable.message ?: throwable::class.java.simpleName
        return raw
            .replace('\n', ' ')
            .replace('\r', ' ')
            .replace(Regex("\\s+"), " ")
            .take(500)
    }

    /**
     * The two hash prefixes are folded into every hash input, so changing either one changes all
     * snapshot and delta hashes.
     */
    companion object {
        private const val AI_CONTEXT_LOG_TAG = "AiHelperContext"
        private const val AI_CONTEXT_SNAPSHOT_HASH_PREFIX = "skycatsfit_ai_context_snapshot_v1"
        private const val AI_CONTEXT_DELTA_HASH_PREFIX = "skycatsfit_ai_context_delta_v1"
        private const val CONTEXT_DELTA_VERSION = "skycatsfit_ai_context_delta_v1"
        private const val CONTEXT_SNAPSHOT_VERSION = "skycatsfit_ai_context_snapshot_v1"
        /**
         * Limit on deltaCount that shouldRefreshFullSnapshotBeforeDelta compares against.
         */
        private const val MAX_DELTA_CHAIN_LENGTH = 10
        private const val MAX_DELTA_COMMAND_CHARS = 4000
        private const val MAX_DELTA_MESSAGE_CHARS = 1000
        private const val OPENAI_RESPONSES_URL = "https://api.openai.com/v1/responses"
        private const val OPENAI_TEXT_MODEL = "gpt-4.1-mini"
        private const val PROMPT_CACHE_KEY = "skycatsfit_ai_helper_v1"
        /**
         * Media type of every request body built in executeOpenAiResponsesRequest.
         */
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
