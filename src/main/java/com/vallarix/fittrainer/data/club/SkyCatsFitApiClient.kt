/*
 * Wraps a Club HTTP API as suspend functions that each build one request, block on OkHttp inside
 * Dispatchers.IO and return a Gson-mapped response object. Most calls POST a JSON body that starts
 * with the device_uid/device_token pair, then pass the request to executeJsonRequest. That method
 * turns any non-2xx status or blank body into SkyCatsFitApiException, using buildErrorMessage and
 * uiText for the text. showSupportTicket runs the same checks itself but parses the body by hand,
 * so it can accept several layouts for the ticket and its messages.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Endpoint paths are appended to baseUrl as "$baseUrl/path", so a base URL ending in "/" produces
 * a double slash, such as "…/api//app/config". isRussian is read on each uiText call, not once at
 * construction.
 */
class SkyCatsFitApiClient(
    // The system property "skycatsfit.club.baseUrl" (for example "http://127.0.0.1:8080/api") points the
    // client at another Club server, as OpenAiEndpoint does for OpenAI.
    private val baseUrl: String = System.getProperty("skycatsfit.club.baseUrl") ?: "https://club.example/api",
    private val isRussian: () -> Boolean = { false }
) {
    // Gson maps the response bodies onto the response and DTO classes by reflection; org.json is
    // used only to build request bodies and to inspect loose response shapes.
    private val gson = Gson()
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    // Each client instance owns its own OkHttpClient and connection pool. It allows 15 s to
    // connect and 20 s per read or write; a timeout surfaces as an IOException from execute(), not
    // as SkyCatsFitApiException.
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    // The only GET call, and the only one that sends no device credentials.
    suspend fun getAppConfig(): SkyCatsFitAppConfigResponse = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$baseUrl/app/config")
            .get()
            .header("Accept", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitAppConfigResponse::class.java
        )
    }

    // Authenticates with the stored device_uid/device_token pair rather than a session.
    suspend fun getDeviceStatus(
        deviceUid: String,
        deviceToken: String
    ): SkyCatsFitDeviceStatusResponse = withContext(Dispatchers.IO) {
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/club/device/status")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitDeviceStatusResponse::class.java
        )
    }

    // Sends the QR session id and raw token along with device details but no device_token, so it
    // can run before the device holds one. All six values are sent even if they are empty.
    suspend fun confirmQrLogin(
        sessionPublicId: String,
        rawQrToken: String,
        deviceUid: String,
        deviceName: String,
        platform: String,
        appVersion: String
    ): SkyCatsFitQrConfirmResponse = withContext(Dispatchers.IO) {
        val requestJson = JSONObject()
            .put("session", sessionPublicId)
            .put("token", rawQrToken)
            .put("device_uid", deviceUid)
            .put("device_name", deviceName)
            .put("platform", platform)
            .put("app_version", appVersion)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/club/qr/confirm")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitQrConfirmResponse::class.java
        )
    }

    suspend fun createClubWebLoginUrl(
        deviceUid: String,
        deviceToken: String,
        deviceName: String?,
        appVersion: String?
    ): SkyCatsFitClubWebLoginCreateResponse = withContext(Dispatchers.IO) {
        // Optional values that are null or blank are left out of the JSON entirely rather than
        // sent as "" or null. For example, deviceName = "  " results in no "device_name" key.
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .apply {
                if (!deviceName.isNullOrBlank()) {
                    put("device_name", deviceName)
                }
                if (!appVersion.isNullOrBlank()) {
                    put("app_version", appVersion)
                }
            }
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/club/web-login/create")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitClubWebLoginCreateResponse::class.java
        )
    }

    suspend fun listClubMessages(
        deviceUid: String,
        deviceToken: String,
        locale: String?,
        deviceName: String?,
        appVersion: String?
    ): SkyCatsFitClubMessagesListResponse = withContext(Dispatchers.IO) {
        // locale, deviceName and appVersion follow the same omit-if-blank rule as in
        // createClubWebLoginUrl.
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .apply {
                if (!locale.isNullOrBlank()) put("locale", locale)
                if (!deviceName.isNullOrBlank()) put("device_name", deviceName)
                if (!appVersion.isNullOrBlank()) put("app_version", appVersion)
            }
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/club/messages/list")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitClubMessagesListResponse::class.java
        )
    }

    suspend fun markClubMessageRead(
        deviceUid: String,
        deviceToken: String,
        messageId: Long
    ): SkyCatsFitClubMessageReadResponse = withContext(Dispatchers.IO) {
        // messageId is put as a Long, so it is written as a JSON number, not a string.
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .put("message_id", messageId)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/club/messages/read")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitClubMessageReadResponse::class.java
        )
    }

    suspend fun listSupportTickets(
        deviceUid: String,
        deviceToken: String
    ): SkyCatsFitSupportTicketsListResponse = withContext(Dispatchers.IO) {
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/support/tickets/list")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitSupportTicketsListResponse::class.java
        )
    }

    suspend fun createSupportTicket(
        deviceUid: String,
        deviceToken: String,
        subject: String,
        message: String
    ): SkyCatsFitSupportCreateTicketResponse = withContext(Dispatchers.IO) {
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .put("subject", subject)
            .put("message", message)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/support/tickets")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitSupportCreateTicketResponse::class.java
        )
    }

    // Unlike the other calls, this one does not use executeJsonRequest, because its body must go
    // through parseSupportShowTicketResponse instead of a direct Gson mapping. The status and
    // empty-body checks below mirror executeJsonRequest and should be kept in step with it.
    suspend fun showSupportTicket(
        deviceUid: String,
        deviceToken: String,
        ticketId: Long
    ): SkyCatsFitSupportShowTicketResponse = withContext(Dispatchers.IO) {
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .put("ticket_id", ticketId)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/support/tickets/show")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        // The body is read before the status check so that error bodies can feed
        // buildErrorMessage. use closes the response on every path, including the throws.
        okHttpClient.newCall(request).execute().use { response ->
            val bodyText = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw SkyCatsFitApiException(
                    code = response.code,
                    message = buildErrorMessage(response.code, bodyText)
                )
            }

            if (bodyText.isBlank()) {
                throw SkyCatsFitApiException(
                    code = response.code,
                    message = uiText(
                        ru = "",
                        en = "SkyCatsFit server returned an empty response."
                    )
                )
            }

            // A body that is not a JSON object makes JSONObject throw JSONException here; that
            // exception is not wrapped in SkyCatsFitApiException.
            parseSupportShowTicketResponse(bodyText)
        }
    }

    suspend fun addSupportTicketMessage(
        deviceUid: String,
        deviceToken: String,
        ticketId: Long,
        message: String
    ): SkyCatsFitSupportAddMessageResponse = withContext(Dispatchers.IO) {
        val requestJson = JSONObject()
            .put("device_uid", deviceUid)
            .put("device_token", deviceToken)
            .put("ticket_id", ticketId)
            .put("message", message)
            .toString()

        val request = Request.Builder()
            .url("$baseUrl/support/tickets/messages")
            .post(requestJson.toRequestBody(jsonMediaType))
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        executeJsonRequest(
            request = request,
            responseClass = SkyCatsFitSupportAddMessageResponse::class.java
        )
    }

    private fun parseSupportShowTicketResponse(bodyText: String): SkyCatsFitSupportShowTicketResponse {
        // The data object is looked up once and reused as the fallback container for ticket,
        // messages and status.
        val root = JSONObject(bodyText)
        val dataObject = root.optJSONObject("data")

        // The ticket and its messages may sit at the root, inside the ticket or under "data".
        val ticketObject = root.optJSONObject("ticket")
            ?: dataObject?.optJSONObject("ticket")

        // ticket stays null when neither the root nor data holds a "ticket" object; the response
        // is still returned with whatever messages were found.
        val ticket = ticketObject?.let {
            gson.fromJson(it.toString(), SkyCatsFitSupportTicketDto::class.java)
        }

        // Messages are searched in order: root, the chosen ticket, data, then data.ticket. The
        // last fallback only matters when a root-level ticket has no messages but data.ticket
        // does. The first non-null array wins, even if it is empty.
        val messagesArray = root.optArrayLike("messages")
            ?: ticketObject?.optArrayLike("messages")
            ?: dataObject?.optArrayLike("messages")
            ?: dataObject?.optJSONObject("ticket")?.optArrayLike("messages")

        return SkyCatsFitSupportShowTicketResponse(
            status = root.optStringOrNull("status") ?: dataObject?.optStringOrNull("status"),
            ticket = ticket,
            messages = parseSupportMessages(messagesArray)
        )
    }

    private fun parseSupportMessages(messagesArray: JSONArray?): List<SkyCatsFitSupportMessageDto> {
        // Missing messages give an empty list rather than null, so callers can iterate without a
        // check.
        if (messagesArray == null) return emptyList()

        return buildList {
            for (index in 0 until messagesArray.length()) {
                // Entries that are not JSON objects are skipped. For example, [{…}, "x", {…}]
                // yields two messages.
                val item = messagesArray.optJSONObject(index) ?: continue
                add(gson.fromJson(item.toString(), SkyCatsFitSupportMessageDto::class.java))
            }
        }
    }

    // Accepts either a plain array or an object wrapping it under "data", "items" or "messages".
    private fun JSONObject.optArrayLike(name: String): JSONArray? {
        // Example: {"messages":{"items":[…]}} returns the items array, and within a wrapper
        // object, data is checked before items, then messages. A string, number or absent value
        // gives null, which lets the caller's elvis chain try the next location.
        return when (val value = opt(name)) {
            is JSONArray -> value
            is JSONObject -> {
                value.optJSONArray("data")
                    ?: value.optJSONArray("items")
                    ?: value.optJSONArray("messages")
            }
            else -> null
        }
    }

    private fun JSONObject.optStringOrNull(name: String): String? {
        // optString gives "" for a missing key; after trimming, a blank value becomes null so it
        // can drive ?: fallbacks.
        val value = optString(name).trim()
        return value.ifBlank { null }
    }

    // This method is not suspend and blocks on execute(); it is only called from inside
    // withContext(Dispatchers.IO), which keeps the network wait off the caller's thread.
    private fun <T> executeJsonRequest(
        request: Request,
        responseClass: Class<T>
    ): T {
        okHttpClient.newCall(request).execute().use { response ->
            val bodyText = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw SkyCatsFitApiException(
                    code = response.code,
                    message = buildErrorMessage(response.code, bodyText)
                )
            }

            // Only 2xx responses reach this point. A 2xx response whose body is empty or
            // whitespace is still treated as an error, carrying the real status code, for example
            // 204.
            if (bodyText.isBlank()) {
                throw SkyCatsFitApiException(
                    code = response.code,
                    message = uiText(
                        ru = "",
                        en = "SkyCatsFit server returned an empty response."
                    )
                )
            }

            // Gson maps snake_case or camelCase keys only as far as the target class declares
            // them; unknown keys are ignored and absent ones are left at Gson's defaults.
            return gson.fromJson(bodyText, responseClass)
        }
    }

    private fun uiText(ru: String, en: String): String {
        // Picks one of the two given strings according to isRussian at the moment of the call.
        return if (isRussian()) ru else en
    }

    private fun buildErrorMessage(code: Int, bodyText: String): String {
        // runCatching absorbs the JSONException from non-JSON bodies such as HTML error pages;
        // getOrNull().orEmpty() then leaves an empty suffix.
        val serverSuffix = runCatching {
            val json = JSONObject(bodyText)
            // The fields are tried in order: message, then error, then code. For example,
            // {"error":"not found"} with status 404 gives "HTTP 404: not found".
            json.optString("message")
                .ifBlank { json.optString("error") }
                .ifBlank { json.optString("code") }
        }.getOrNull().orEmpty()

        // When no field supplies text, only the status is reported, for example "HTTP 500".
        return if (serverSuffix.isNotBlank()) {
            "HTTP $code: $serverSuffix"
        } else {
            "HTTP $code"
        }
    }
}
