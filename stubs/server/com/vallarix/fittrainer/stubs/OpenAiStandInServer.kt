// Stand-in for the OpenAI API (which can't be had here): a MockWebServer on 127.0.0.1 serving the three things
// the app calls. POST /v1/responses answers with the text of the last labelled section of the request's input
// (the user's own text in every prompt the app builds), so a command typed as the JSON the app parses comes back
// as that command. GET /v1/models lists models for a key the stand-in was told about and answers 401 otherwise.
// /v1/realtime upgrades to a WebSocket speaking the transcription events OpenAiDirectRealtimeTranscriptionClient
// reads; its transcript describes the audio it was sent (byte count, length, RMS and peak level).
package com.vallarix.fittrainer.stubs

import java.util.Base64
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.sqrt
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class OpenAiStandInServer {
    private val server = MockWebServer()
    private val ids = AtomicLong()
    private val knownKeys = mutableSetOf<String>()

    /** The value for the system property skycatsfit.openai.baseUrl (OpenAiEndpoint). */
    val baseUrl: String get() = "http://127.0.0.1:${server.port}"

    /** Every Responses API request body, in order. */
    val responseRequests: MutableList<JSONObject> = mutableListOf()

    fun start(port: Int = 0): OpenAiStandInServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port)
    }

    fun stop() = server.shutdown()

    /** A key the stand-in accepts from now on, as the real API accepts the keys of an account. */
    @Synchronized
    fun addKey(apiKey: String) {
        knownKeys += apiKey
    }

    @Synchronized
    private fun isKnown(request: RecordedRequest): Boolean =
        request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim() in knownKeys

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath.orEmpty()
        if (!isKnown(request)) {
            return json(401, JSONObject().put("error", JSONObject()
                .put("message", "Incorrect API key provided.")
                .put("type", "invalid_request_error")
                .put("code", "invalid_api_key")))
        }
        return when {
            request.method == "GET" && path == "/v1/models" -> json(200, JSONObject()
                .put("object", "list")
                .put("data", JSONArray(MODELS.map { JSONObject().put("id", it).put("object", "model").put("owned_by", "openai") })))
            request.method == "POST" && path == "/v1/responses" -> respond(JSONObject(request.body.readUtf8()))
            path == "/v1/realtime" -> MockResponse().withWebSocketUpgrade(TranscriptionSession())
            else -> json(404, JSONObject().put("error", JSONObject().put("message", "Unknown path $path")))
        }
    }

    private fun respond(body: JSONObject): MockResponse {
        synchronized(this) { responseRequests += body }
        val input = body.optString("input")
        val text = lastLabelledSection(input)
        val inputTokens = input.length / 4
        val outputTokens = text.length / 4
        return json(200, JSONObject()
            .put("id", "resp_${ids.incrementAndGet()}")
            .put("object", "response")
            .put("model", body.optString("model"))
            .put("previous_response_id", body.opt("previous_response_id") ?: JSONObject.NULL)
            .put("output", JSONArray().put(JSONObject()
                .put("type", "message")
                .put("role", "assistant")
                .put("content", JSONArray().put(JSONObject().put("type", "output_text").put("text", text)))))
            .put("usage", JSONObject()
                .put("input_tokens", inputTokens)
                .put("output_tokens", outputTokens)
                .put("total_tokens", inputTokens + outputTokens)))
    }

    private fun json(code: Int, body: JSONObject) = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json")
        .setBody(body.toString())

    /**
     * One transcription session: counts the PCM16 audio appended to the buffer and, on commit, answers with a
     * transcript describing it.
     */
    private class TranscriptionSession : WebSocketListener() {
        private var bytes = 0L
        private var sumSquares = 0.0
        private var peak = 0

        override fun onOpen(webSocket: WebSocket, response: Response) {
            webSocket.send(JSONObject().put("type", "session.created").toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val event = JSONObject(text)
            when (event.optString("type")) {
                "session.update" -> webSocket.send(JSONObject().put("type", "session.updated")
                    .put("session", event.optJSONObject("session") ?: JSONObject()).toString())
                "input_audio_buffer.append" -> addAudio(Base64.getDecoder().decode(event.optString("audio")))
                "input_audio_buffer.clear" -> {
                    bytes = 0L
                    sumSquares = 0.0
                    peak = 0
                    webSocket.send(JSONObject().put("type", "input_audio_buffer.cleared").toString())
                }
                "input_audio_buffer.commit" -> {
                    webSocket.send(JSONObject().put("type", "input_audio_buffer.committed").toString())
                    val transcript = describeAudio()
                    // The first word arrives as a delta, then the whole transcript as completed.
                    webSocket.send(JSONObject().put("type", "conversation.item.input_audio_transcription.delta")
                        .put("delta", transcript.substringBefore(' ')).toString())
                    webSocket.send(JSONObject().put("type", "conversation.item.input_audio_transcription.completed")
                        .put("transcript", transcript).toString())
                }
                else -> webSocket.send(JSONObject().put("type", "error")
                    .put("error", JSONObject().put("message", "Unknown event type ${event.optString("type")}")).toString())
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, reason)
        }

        private fun addAudio(pcm: ByteArray) {
            var index = 0
            while (index + 1 < pcm.size) {
                val sample = ((pcm[index + 1].toInt() shl 8) or (pcm[index].toInt() and 0xff)).toShort().toInt()
                sumSquares += sample.toDouble() * sample
                peak = maxOf(peak, abs(sample))
                index += 2
            }
            bytes += pcm.size
        }

        private fun describeAudio(): String {
            val samples = bytes / 2
            val rms = if (samples > 0) sqrt(sumSquares / samples) / Short.MAX_VALUE else 0.0
            return String.format(
                Locale.US,
                "Received %d bytes of audio (%.2f s at 24 kHz), RMS level %.3f, peak level %.3f.",
                bytes, samples / 24_000.0, rms, peak.toDouble() / Short.MAX_VALUE
            )
        }
    }

    companion object {
        private val MODELS = listOf("gpt-4.1-mini", "gpt-realtime-whisper")
        private val LABEL = Regex("^[A-ZА-ЯЁ_]+:$")

        /**
         * The text under the last label line (a line such as "USER_TEXT:" alone) that has text under it; without
         * such a label, the last paragraph of the input.
         */
        fun lastLabelledSection(input: String): String {
            val lines = input.lines()
            val labels = lines.indices.filter { LABEL.matches(lines[it].trim()) }
            for (labelIndex in labels.reversed()) {
                val end = labels.firstOrNull { it > labelIndex } ?: lines.size
                val section = lines.subList(labelIndex + 1, end).joinToString("\n").trim()
                if (section.isNotBlank()) return section
            }
            return input.trim().split(Regex("\n\\s*\n")).last().trim()
        }
    }
}

fun main(args: Array<String>) {
    val server = OpenAiStandInServer().start(args.firstOrNull()?.toInt() ?: 8081)
    args.drop(1).forEach { server.addKey(it) }
    println("OpenAI stand-in: -Dskycatsfit.openai.baseUrl=${server.baseUrl} (keys: ${args.drop(1).joinToString()})")
}
