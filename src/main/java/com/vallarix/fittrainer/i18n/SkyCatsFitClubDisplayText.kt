/*
 * Turns free-form message types, support statuses and author names, in English or Russian, into
 * localized display labels from string resources. Each input is trimmed and lowercased before
 * matching. An unrecognized non-blank value is returned unchanged, and a blank one falls back to a
 * default label. The closed-status check repeats the closed synonyms of the status mapper, so both
 * lists must be edited together.
 */
package com.vallarix.fittrainer.i18n

import android.content.Context
import com.vallarix.fittrainer.R

/**
 * Example: "  NEWS " becomes "news" and gets the news label. "promo" matches nothing and is
 * returned as given, surrounding spaces included. "   " is blank, so ifBlank yields null and the
 * generic message label is used.
 */
fun localizedSkyCatsFitAdminMessageType(context: Context, rawType: String): String = when (rawType.trim().lowercase()) {
    "notice", "information", "info", "инфо", "информация", "уведомление" ->
        context.getString(R.string.club_message_type_info)

    "news", "новость", "новости" ->
        context.getString(R.string.club_message_type_news)

    "update", "releases", "updates", "release", "релиз", "обновление", "обновления" ->
        context.getString(R.string.club_message_type_update)

    "warning", "alert", "important", "важно", "предупреждение", "важное предупреждение", "important_warning" ->
        context.getString(R.string.club_message_type_warning)

    "message", "сообщение" ->
        context.getString(R.string.club_message_type_message)

    else ->
        rawType.ifBlank { null } ?: context.getString(R.string.club_message_type_message)
}

/**
 * A blank or whitespace-only status shows as open, so a missing status reads as an open ticket.
 */
fun localizedSkyCatsFitSupportStatus(context: Context, rawStatus: String): String = when (rawStatus.trim().lowercase()) {
    "open", "opened", "открыта", "открыто", "открыт", "new", "created", "создано", "новое" ->
        context.getString(R.string.club_support_status_open)

    "waiting", "waiting_reply", "pending", "waiting_for_reply", "ожидание",
    "ожидает", "ожидает ответа", "в ожидании" ->
        context.getString(R.string.club_support_status_waiting)

    "answered", "has_reply", "replied", "ответ", "есть ответ", "отвечено", "ответили" ->
        context.getString(R.string.club_support_status_answered)

    "closed", "resolved", "done", "закрыто", "закрыт", "закрыта", "решено", "завершено" ->
        context.getString(R.string.club_support_status_closed)

    else ->
        rawStatus.ifBlank { null } ?: context.getString(R.string.club_support_status_open)
}

/**
 * Only the closed group counts. For example, " Done " normalizes to "done" and returns true, while
 * "answered" or any unknown value returns false.
 */
fun isSkyCatsFitSupportStatusClosed(rawStatus: String): Boolean =
    rawStatus.trim().lowercase() in setOf(
        "closed",
        "resolved",
        "done",
        "закрыто",
        "закрыт",
        "закрыта",
        "решено",
        "завершено"
    )

/**
 * A blank author falls back to the generic message-type label rather than an author label.
 */
fun localizedSkyCatsFitSupportAuthor(context: Context, rawAuthor: String): String = when (rawAuthor.trim().lowercase()) {
    "support", "admin", "administrator", "оператор", "operator", "поддержка",
    "администратор", "админ", "agent", "staff", "сотрудник",
    "техподдержка", "саппорт" ->
        context.getString(R.string.club_message_author_support)

    "me", "you", "я", "вы", "участник", "client", "клиент",
    "пользователь", "user", "member", "customer" ->
        context.getString(R.string.club_message_author_you)

    else ->
        rawAuthor.ifBlank { null } ?: context.getString(R.string.club_message_type_message)
}
