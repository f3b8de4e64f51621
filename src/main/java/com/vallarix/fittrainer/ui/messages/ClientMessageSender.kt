/*
 * Fills message templates with training data and hands the text to WhatsApp or Telegram through
 * Android intents. Phone numbers are reduced to digits with a country code before going into a
 * wa.me link. Each opener returns false instead of throwing when no app accepts its intent.
 */
package com.vallarix.fittrainer.ui.messages

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Locale

fun openWhatsAppMessage(
    context: Context,
    phone: String,
    message: String,
): Boolean {
    val sanitizedPhone = normalizePhoneForWhatsApp(phone)
    // Numbers shorter than seven digits are rejected before any intent is sent.
    if (sanitizedPhone.isBlank() || sanitizedPhone.length < 7) return false
    val uri = Uri.parse(
        "https://wa.me/$sanitizedPhone?text=${Uri.encode(message)}",
    )
    // The consumer and then the business WhatsApp package are tried in order, stopping at the
    // first launch that does not throw. Only if both throw does the unpinned intent let the system
    // pick any handler for the https link.
    return listOf("com.whatsapp", "com.whatsapp.w4b").any { packageName ->
        runCatching {
            Intent(Intent.ACTION_VIEW, uri)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .also(context::startActivity)
        }.isSuccess
    } || runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }.isSuccess
}

fun openWhatsAppShareMessage(
    context: Context,
    message: String,
): Boolean {
    // Unlike the link variant, this has no unpinned fallback, so it returns false when both pinned
    // launches throw.
    return listOf("com.whatsapp", "com.whatsapp.w4b").any { packageName ->
        runCatching {
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, message)
                .setPackage(packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .also(context::startActivity)
        }.isSuccess
    }
}

fun openTelegramMessage(
    context: Context,
    message: String,
): Boolean {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, message)
        .setPackage("org.telegram.messenger")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // An exception from startActivity, for example when Telegram is not installed, becomes false.
    return runCatching {
        context.startActivity(intent)
    }.isSuccess
}

fun renderClientMessageTemplate(
    templateBody: String,
    data: ClientMessageTrainingData,
): String {
    // Tokens are replaced in list order over the growing result. A client name containing
    // {{PRICE}} therefore gets that token filled as well. Tokens not in the list are left as
    // written.
    return listOf(
        "{{CLIENT_NAME}}" to data.clientName,
        "{{TRAINING_DATE}}" to data.trainingDate,
        "{{TRAINING_TIME}}" to data.trainingTime,
        "{{TRAINING_END_TIME}}" to data.trainingEndTime,
        "{{TRAINER_NAME}}" to data.trainerName,
        "{{LOCATION}}" to data.location,
        "{{DURATION}}" to data.duration,
        "{{PRICE}}" to data.price,
        "{{STATUS}}" to data.status,
        "{{NOTE}}" to data.note,
        "{{TRAINING_TITLE}}" to data.trainingTitle,
    ).fold(templateBody) { message, (placeholder, value) ->
        message.replace(placeholder, value)
    }
}

/**
 * The Long is treated as epoch milliseconds in the device time zone. The same applies to the time
 * formatter below.
 */
fun formatClientMessageDate(timestamp: Long): String {
    return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(timestamp)
}

fun formatClientMessageTime(timestamp: Long): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(timestamp)
}

fun normalizePhoneForWhatsApp(phone: String): String {
    val original = phone.trim()
    if (original.isBlank()) return ""
    val digits = original.filter { it.isDigit() }
    if (digits.isBlank()) return ""

    // For example, 00996555123456 has more than ten digits, so it becomes 996555123456.
    val unprefixed = if (digits.startsWith("00") && digits.length > 10) {
        digits.drop(2)
    } else {
        digits
    }
    // A leading plus marks the number as already international, so its digits are kept unchanged.
    if (original.startsWith("+")) return unprefixed
    if (unprefixed.startsWith("996") && unprefixed.length >= 12) return unprefixed
    if (unprefixed.startsWith("7") && unprefixed.length == 11) return unprefixed
    // Local number formats are expanded to the international form.
    if (unprefixed.startsWith("8") && unprefixed.length == 11) {
        // For example, 89161234567 becomes 79161234567.
        return "7${unprefixed.drop(1)}"
    }
    // For example, 0555123456 becomes 996555123456.
    if (unprefixed.startsWith("0") && unprefixed.length == 10) {
        return "996${unprefixed.drop(1)}"
    }
    // A bare nine-digit number such as 555123456 gets 996 prepended.
    if (unprefixed.length == 9) return "996$unprefixed"
    return unprefixed
}
