package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import java.util.Locale
import org.json.JSONObject

// This file shows part 7 of 9 of AiHelperViewModel. This part builds English command previews from
// extracted fields, maps statuses to their English forms and normalizes status and payment wording
// in command text for the UI language.
// Members used here but declared in other parts:
//   private fun isRussianUi(): Boolean
class AiHelperViewModel : ViewModel() {
    /**
     * Returns null for a null json, a blank action or an action not listed below; missing fields
     * are just left out, and every preview ends with ".".
     */
    private fun buildEnglishCommandPreview(json: JSONObject?, action: String): String? {
        if (json == null || action.isBlank()) return null

        val fields = json.optJSONObject("fields")
        val compactRaw = json.optJSONObject("compactRaw")

        // First non-blank value among the keys, looked up in "fields" before "compactRaw".
        fun field(vararg keys: String): String {
            // Lookup is per key, so an earlier key found only in compactRaw wins over a later key
            // found in fields.
            keys.forEach { key ->
                val fromFields = fields.optFieldValue(key)
                if (fromFields.isNotBlank()) return fromFields

                val fromRaw = compactRaw.optStringOrBlank(key)
                if (fromRaw.isNotBlank()) return fromRaw
            }
            return ""
        }

        fun joinDateTime(date: String, time: String): String {
            // Blank parts are dropped, so there is no stray space; both blank gives "".
            return listOf(date, time).filter { it.isNotBlank() }.joinToString(" ")
        }

        val client = field("clientQuery", "clientName", "client", "client_name", "participant", "participantName")
        // The old* keys let a move request without a target date or time still show its original
        // slot.
        val date = field("targetDate", "date", "oldDate", "trainingDate")
        val targetTime = field("targetTime", "time", "oldTime", "trainingTime")
        val newDate = field("newDate", "new_date")
        // "same_as_target" means the time stays unchanged; if targetTime is blank the new time
        // ends up blank too.
        val newTime = field("newTime", "new_time").let {
            if (it.equals("same_as_target", ignoreCase = true)) targetTime else it
        }
        val location = field("locationQuery", "locationName", "location", "location_name")
        // Status is mapped to English here, so Russian status values never reach the English
        // preview.
        val status = field("status", "trainingStatus", "statusValue").toEnglishStatusDisplay()
        val endTime = field("endTime", "end_time", "dutyEnd")
        val newStartTime = field("newStartTime", "new_start_time")
        val newEndTime = field("newEndTime", "new_end_time")
        val trainer = field("trainerQuery", "trainerName", "trainer", "trainer_name")

        // Client "X" with time "10:00" and no date gives "X 10:00"; a move to "11:00" then reads
        // "Move training X 10:00 to 11:00."
        val subject = listOf(client, joinDateTime(date, targetTime)).filter { it.isNotBlank() }.joinToString(" ")
        // Duty previews name the slot, location and trainer, never the client.
        val duty = listOf(joinDateTime(date, targetTime), location, trainer).filter { it.isNotBlank() }.joinToString(" ")

        return when (action) {
            "move_training" -> buildString {
                append("Move training")
                if (subject.isNotBlank()) append(" ").append(subject)
                val moveDateTime = joinDateTime(newDate, newTime)
                if (moveDateTime.isNotBlank()) append(" to ").append(moveDateTime)
                append(".")
            }
            "set_training_status" -> buildString {
                append("Change training status")
                if (subject.isNotBlank()) append(" for ").append(subject)
                if (status.isNotBlank()) append(" to ").append(status)
                append(".")
            }
            "set_training_paid" -> "Mark training${if (subject.isNotBlank()) " $subject" else ""} as paid."
            "set_training_unpaid" -> "Mark training${if (subject.isNotBlank()) " $subject" else ""} as unpaid."
            "delete_training" -> "Delete training${if (subject.isNotBlank()) " $subject" else ""}."
            "create_training" -> buildString {
                append("Create training")
                if (client.isNotBlank()) append(" for ").append(client)
                val createDateTime = joinDateTime(date, targetTime)
                if (createDateTime.isNotBlank()) append(" on ").append(createDateTime)
                if (location.isNotBlank()) append("; location: ").append(location)
                if (trainer.isNotBlank()) append("; trainer: ").append(trainer)
                append(".")
            }
            "set_training_location" -> buildString {
                append("Change training location")
                if (subject.isNotBlank()) append(" for ").append(subject)
                if (location.isNotBlank()) append(" to ").append(location)
                append(".")
            }
            "delete_duty" -> "Delete duty${if (duty.isNotBlank()) " $duty" else ""}."
            "create_duty" -> buildString {
                append("Create duty")
                val dutyDateTime = joinDateTime(date, targetTime)
                if (dutyDateTime.isNotBlank()) append(" on ").append(dutyDateTime)
                if (endTime.isNotBlank()) append(" until ").append(endTime)
                if (location.isNotBlank()) append("; location: ").append(location)
                if (trainer.isNotBlank()) append("; trainer: ").append(trainer)
                append(".")
            }
            "set_duty_start" -> buildString {
                append("Change duty start time")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (newStartTime.isNotBlank()) append(" to ").append(newStartTime)
                append(".")
            }
            "set_duty_end" -> buildString {
                append("Change duty end time")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (newEndTime.isNotBlank()) append(" to ").append(newEndTime)
                append(".")
            }
            "set_duty_trainer" -> buildString {
                append("Change duty trainer")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (trainer.isNotBlank()) append(" to ").append(trainer)
                append(".")
            }
            "set_duty_location" -> buildString {
                append("Change duty location")
                if (duty.isNotBlank()) append(" for ").append(duty)
                if (location.isNotBlank()) append(" to ").append(location)
                append(".")
            }
            else -> null
        }
    }

    /**
     * Unknown values are returned trimmed with their original case; "no_show" is shown as
     * "no-show".
     */
    private fun String.toEnglishStatusDisplay(): String = when (trim().lowercase(Locale.getDefault())) {
        "planned", "запланирована", "намечена", "назначена" -> "planned"
        "confirmed", "подтверждена", "подтверждено" -> "confirmed"
        "completed", "проведена", "готово", "выполнена" -> "completed"
        "no-show", "no_show", "не состоялась", "не пришёл", "не пришел" -> "no-show"
        "cancelled", "canceled", "отменена", "отменить" -> "cancelled"
        else -> trim()
    }

    /**
     * Rewrites status and payment wording into the UI language; only exact substrings listed here
     * change, anything else passes through.
     */
    private fun String.normalizeCommandDisplayText(): String {
        return if (isRussianUi()) {
            // The "status: X" forms run before the bare words so a prefixed English status gets
            // the Russian label in one step. The bare-word replacements below are case-sensitive.
            replace("статус: planned", "статус: намечена", ignoreCase = true)
                .replace("status: planned", "статус: намечена", ignoreCase = true)
                .replace("status: confirmed", "статус: подтверждена", ignoreCase = true)
                .replace("status: completed", "статус: проведена", ignoreCase = true)
                .replace("status: no_show", "статус: не состоялась", ignoreCase = true)
                .replace("status: cancelled", "статус: отменена", ignoreCase = true)
                .replace("planned", "намечена")
                .replace("confirmed", "подтверждена")
                .replace("completed", "проведена")
                .replace("no_show", "не состоялась")
                .replace("cancelled", "отменена")
                .replace("оплата: не оплачено", "оплата: не оплачена", ignoreCase = true)
                .replace("не оплачено", "не оплачена")
                .replace(" — из настроек по умолчанию", "", ignoreCase = true)
                .replace(" - из настроек по умолчанию", "", ignoreCase = true)
                .replace("из настроек по умолчанию", "", ignoreCase = true)
                .replace("isPaid=false", "не оплачена")
        } else {
            // Order matters: "не оплачено"/"не оплачена" must be replaced before "оплачена", or
            // "не оплачена" would turn into "не paid". The dashed default-settings suffixes go
            // before the bare phrase so no dangling dash is left.
            replace("статус: planned", "status: planned", ignoreCase = true)
                .replace("статус: намечена", "status: planned", ignoreCase = true)
                .replace("статус: подтверждена", "status: confirmed", ignoreCase = true)
                .replace("статус: проведена", "status: completed", ignoreCase = true)
                .replace("статус: не состоялась", "status: no-show", ignoreCase = true)
                .replace("статус: отменена", "status: cancelled", ignoreCase = true)
                .replace("намечена", "planned", ignoreCase = true)
                .replace("подтверждена", "confirmed", ignoreCase = true)
                .replace("проведена", "completed", ignoreCase = true)
                .replace("не состоялась", "no-show", ignoreCase = true)
                .replace("отменена", "cancelled", ignoreCase = true)
                .replace("оплата: не оплачена", "payment: unpaid", ignoreCase = true)
                .replace("оплата: оплачена", "payment: paid", ignoreCase = true)
                .replace("не оплачено", "unpaid", ignoreCase = true)
                .replace("не оплачена", "unpaid", ignoreCase = true)
                .replace("оплачена", "paid", ignoreCase = true)
                .replace(" — из настроек по умолчанию", "", ignoreCase = true)
                .replace(" - из настроек по умолчанию", "", ignoreCase = true)
                .replace("из настроек по умолчанию", "", ignoreCase = true)
                .replace("isPaid=false", "unpaid")
        }
    }
}
