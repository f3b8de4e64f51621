// Stand-in for the SkyCatsFit Club server (the maker's server, which can't be had here): an HTTP server on
// 127.0.0.1 answering every path and field SkyCatsFitApiClient sends and reads, from what it keeps in memory
// (QR logins, devices, web logins, admin messages and read marks, support tickets and their messages).
// Premium comes only from the real Club server: this stand-in always answers not premium.
package com.vallarix.fittrainer.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

class SkyCatsFitClubStandInServer(port: Int = 0) {
    private class HttpError(val code: Int, message: String) : Exception(message)

    private class QrLogin(val token: String, val clubPublicId: String, val expiresAt: Instant, var usedAt: Instant? = null)

    private class Device(val clubPublicId: String, val token: String, val name: String, val platform: String, val appVersion: String)

    private class AdminMessage(val id: Long, val type: String, val title: String, val body: String, val actionUrl: String, val publishedAt: String)

    private class TicketMessage(val id: Long, val author: String, val message: String, val createdAt: String)

    private class Ticket(val id: Long, val clubPublicId: String, val subject: String, var status: String, val createdAt: String) {
        val messages = mutableListOf<TicketMessage>()
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val ids = AtomicLong()
    private val qrLogins = mutableMapOf<String, QrLogin>()
    private val devices = mutableMapOf<String, Device>()
    private val webLogins = mutableMapOf<String, String>()
    private val adminMessages = mutableListOf<AdminMessage>()
    private val deliveredAt = mutableMapOf<Pair<String, Long>, String>()
    private val readAt = mutableMapOf<Pair<String, Long>, String>()
    private val tickets = mutableListOf<Ticket>()

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port

    /** The value for SkyCatsFitApiClient's base URL (system property skycatsfit.club.baseUrl). */
    val baseUrl: String get() = "http://127.0.0.1:$port/api"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): SkyCatsFitClubStandInServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** What the club web page shows as a QR code for a signed-in club member: a new login for [clubPublicId]. */
    @Synchronized
    fun createQrLogin(clubPublicId: String): String {
        val session = UUID.randomUUID().toString()
        val token = UUID.randomUUID().toString()
        qrLogins[session] = QrLogin(token, clubPublicId, Instant.now().plus(10, ChronoUnit.MINUTES))
        return "skycatsfit://club/login?session=$session&token=$token"
    }

    /** An administrator's message to every club member. */
    @Synchronized
    fun publishAdminMessage(title: String, body: String, type: String = "info", actionUrl: String = ""): Long {
        val id = ids.incrementAndGet()
        adminMessages += AdminMessage(id, type, title, body, actionUrl, Instant.now().toString())
        return id
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val (code, answer) = try {
            200 to route(exchange.requestMethod, exchange.requestURI.path.removePrefix("/api"), exchange)
        } catch (error: HttpError) {
            error.code to JsonObject().apply { addProperty("message", error.message) }
        } catch (error: Exception) {
            500 to JsonObject().apply { addProperty("message", error.toString()) }
        }
        val bytes = (if (answer is String) answer else gson.toJson(answer)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (answer is String) "text/plain; charset=utf-8" else "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, exchange: HttpExchange): Any {
        if (method == "GET") {
            return when (path) {
                "/app/config" -> mapOf(
                    "app_name" to "SkyCatsFit",
                    "api_version" to "1",
                    "club_login_url" to "http://127.0.0.1:$port/club/login",
                    "club_app_connect_url" to "http://127.0.0.1:$port/club/app-connect",
                    "download_url" to "http://127.0.0.1:$port/download",
                    "support_enabled" to true,
                    "premium_enabled" to false,
                    "mail_confirmation_enabled" to false,
                )
                // The login page shows a new QR login (as text) for a club member.
                "/club/login", "/club/app-connect" -> createQrLogin("club-" + ids.incrementAndGet())
                // The cabinet page a web login opens.
                "/club/cabinet" -> webLogins[exchange.requestURI.query.orEmpty().substringAfter("login=")]
                    ?.let { "SkyCatsFit Club cabinet of $it" }
                    ?: throw HttpError(404, "Unknown web login")
                else -> throw HttpError(404, "Not found: $path")
            }
        }
        if (method != "POST") throw HttpError(405, "Method not allowed")
        val body = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString().ifBlank { "{}" }).asJsonObject
        if (path == "/club/qr/confirm") return confirmQr(body)
        val deviceUid = body.string("device_uid")
        val device = devices[deviceUid]?.takeIf { it.token == body.string("device_token") }
            ?: throw HttpError(401, "Unknown device or device token")
        return when (path) {
            "/club/device/status" -> deviceStatus(device)
            "/club/web-login/create" -> {
                val login = UUID.randomUUID().toString()
                webLogins[login] = device.clubPublicId
                mapOf(
                    "status" to "ok",
                    "login_url" to "http://127.0.0.1:$port/club/cabinet?login=$login",
                    "expires_at" to Instant.now().plus(5, ChronoUnit.MINUTES).toString(),
                )
            }
            "/club/messages/list" -> mapOf(
                "status" to "ok",
                "locale" to body.string("locale").ifBlank { "en" },
                "messages" to adminMessages.map { message ->
                    val key = device.clubPublicId to message.id
                    mapOf(
                        "id" to message.id,
                        "type" to message.type,
                        "title" to message.title,
                        "body" to message.body,
                        "action_url" to message.actionUrl,
                        "published_at" to message.publishedAt,
                        "delivered_at" to deliveredAt.getOrPut(key) { Instant.now().toString() },
                        "read_at" to readAt[key],
                    )
                },
            )
            "/club/messages/read" -> {
                val messageId = body.long("message_id")
                adminMessages.firstOrNull { it.id == messageId } ?: throw HttpError(404, "Message not found")
                val read = readAt.getOrPut(device.clubPublicId to messageId) { Instant.now().toString() }
                mapOf("status" to "ok", "message_id" to messageId, "read_at" to read)
            }
            "/support/tickets/list" -> mapOf(
                "status" to "ok",
                "tickets" to tickets.filter { it.clubPublicId == device.clubPublicId }.map(::ticketJson),
            )
            "/support/tickets" -> {
                val subject = body.string("subject")
                val message = body.string("message")
                if (subject.isBlank() || message.isBlank()) throw HttpError(422, "Subject and message are required")
                val now = Instant.now().toString()
                val ticket = Ticket(ids.incrementAndGet(), device.clubPublicId, subject, "open", now)
                ticket.messages += TicketMessage(ids.incrementAndGet(), "user", message, now)
                tickets += ticket
                mapOf("status" to "ok", "ticket_id" to ticket.id, "ticket" to ticketJson(ticket))
            }
            "/support/tickets/show" -> {
                val ticket = ownTicket(device, body.long("ticket_id"))
                mapOf(
                    "status" to "ok",
                    "ticket" to ticketJson(ticket),
                    "messages" to ticket.messages.map {
                        mapOf("id" to it.id, "message" to it.message, "author" to it.author, "created_at" to it.createdAt)
                    },
                )
            }
            "/support/tickets/messages" -> {
                val ticket = ownTicket(device, body.long("ticket_id"))
                if (ticket.status == "closed") throw HttpError(409, "Ticket is closed")
                val message = body.string("message")
                if (message.isBlank()) throw HttpError(422, "Message is required")
                ticket.messages += TicketMessage(ids.incrementAndGet(), "user", message, Instant.now().toString())
                ticket.status = "waiting"
                mapOf("status" to "ok")
            }
            else -> throw HttpError(404, "Not found: $path")
        }
    }

    private fun confirmQr(body: JsonObject): Any {
        val deviceUid = body.string("device_uid")
        if (deviceUid.isBlank()) throw HttpError(422, "device_uid is required")
        val login = qrLogins[body.string("session")] ?: throw HttpError(404, "QR login session not found")
        if (login.token != body.string("token")) throw HttpError(403, "Wrong QR token")
        if (login.usedAt != null) throw HttpError(409, "QR login already used")
        if (Instant.now().isAfter(login.expiresAt)) throw HttpError(410, "QR login expired")
        login.usedAt = Instant.now()
        val device = Device(
            clubPublicId = login.clubPublicId,
            token = UUID.randomUUID().toString(),
            name = body.string("device_name"),
            platform = body.string("platform"),
            appVersion = body.string("app_version"),
        )
        devices[deviceUid] = device
        return deviceStatus(device) + ("device_token" to device.token)
    }

    private fun deviceStatus(device: Device): Map<String, Any?> = mapOf(
        "status" to "ok",
        "club_public_id" to device.clubPublicId,
        // Never premium: premium comes only from the real Club server.
        "is_premium" to false,
        "premium_until" to null,
        "recovery_email_set" to false,
        "recovery_email_verified" to false,
        "device_name" to device.name,
    )

    private fun ownTicket(device: Device, ticketId: Long): Ticket =
        tickets.firstOrNull { it.id == ticketId && it.clubPublicId == device.clubPublicId }
            ?: throw HttpError(404, "Ticket not found")

    private fun ticketJson(ticket: Ticket): Map<String, Any?> {
        val last = ticket.messages.lastOrNull()
        return mapOf(
            "id" to ticket.id,
            "subject" to ticket.subject,
            "status" to ticket.status,
            "created_at" to ticket.createdAt,
            "updated_at" to (last?.createdAt ?: ticket.createdAt),
            "last_message_at" to last?.createdAt,
            "last_message_preview" to last?.message?.take(80),
        )
    }

    private fun JsonObject.string(name: String): String =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()

    private fun JsonObject.long(name: String): Long =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull() ?: throw HttpError(422, "$name is required")
}

/** Starts the stand-in by hand: `main [port]` (default 8080) prints the base URL and a QR login to paste into the app. */
fun main(args: Array<String>) {
    val server = SkyCatsFitClubStandInServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("SkyCatsFit Club stand-in: -Dskycatsfit.club.baseUrl=${server.baseUrl}")
    println("QR login: ${server.createQrLogin("club-1")}")
}
