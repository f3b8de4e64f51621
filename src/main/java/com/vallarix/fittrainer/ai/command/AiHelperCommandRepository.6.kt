package com.vallarix.fittrainer.ai.command

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// Turns a model's raw output into a command draft: parsing a compact snapshot, filling in the full
// draft JSON, and reading typed values out of JSON objects with fallback key names.
class AiHelperCommandRepository {

    companion object

    internal fun parseSnapshotCompactCommandDraft(rawOutput: String, originalInputText: String): AiCommandDraftResult {
        val jsonText = extractJsonObjectText(rawOutput)
        return runCatching {
            val compact = JSONObject(jsonText)
            // Already a full draft, not a compact snapshot.
            if (compact.has("fields")) {
                // runCatching is inline, so this return leaves the whole function; the full-draft
                // parser gets the untrimmed raw output, not the extracted JSON text.
                return parseCommandDraft(rawOutput, originalInputText)
            }
            val full = toFullCommandDraftJson(compact, originalInputText)
            val missing = mutableListOf<String>()
            // Read back from the built draft so an added "taskTitle" is included.
            val array = full.optJSONArray("missingFields") ?: JSONArray()
            for (index in 0 until array.length()) {
                val value = array.optString(index).trim()
                if (value.isNotBlank()) missing += value
            }
            // Falls back to the user's own text when no standardized text was produced.
            AiCommandDraftResult(
                full.optString("standardizedText").ifBlank { originalInputText },
                full.toString(2),
                full.optString("action", "unknown"),
                full.optBoolean("canExecute", false),
                full.optString("confidence", "low"),
                missing
            )
        }.getOrElse {
            // Any failure, including text with no parseable object, keeps the raw output as both
            // texts and reports a single "json_parse_error" missing field.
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

    private fun toFullCommandDraftJson(rawJson: JSONObject, originalInputText: String): JSONObject {
        // A blank action is treated the same as a missing one.
        val action = rawJson.optString("action", "unknown").trim().ifBlank { "unknown" }
        val missing = extractMissingFields(rawJson).toMutableList()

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

        val date = firstNonBlank(rawJson, "date", "targetDate", "oldDate", "dutyDate")
        val time = firstNonBlank(rawJson, "time", "targetTime", "oldTime", "dutyStart", "startTime")
        // An explicit date-time wins; only when both aliases are blank are the separate date and
        // time joined.
        val dateTime = firstNonBlank(rawJson, "oldDateTime", "targetDateTime").ifBlank {
            joinDateTimeForCommand(date, time)
        }
        val newDate = firstNonBlank(rawJson, "newDate", "new_date")
        val newTime = firstNonBlank(rawJson, "newTime", "new_time")
        val endTime = firstNonBlank(rawJson, "endTime", "end_time", "dutyEnd")
        val newStartTime = firstNonBlank(rawJson, "newStartTime", "new_start_time")
        val newEndTime = firstNonBlank(rawJson, "newEndTime", "new_end_time")

        val durationMinutes = firstInt(rawJson, "durationMinutes", "durationMin", "duration_minutes")
        val priceAmount = firstNonBlank(rawJson, "priceAmount", "price", "price_amount")
        val incomeAmount = firstNonBlank(rawJson, "incomeAmount", "income", "income_amount")
        val status = normalizeCompactStatus(firstNonBlank(rawJson, "status", "trainingStatus", "statusValue"))
        // An explicit paid flag always wins over the default implied by the action.
        val isPaid = firstBooleanOrNull(rawJson, "isPaid", "paid", "is_paid") ?: when (action) {
            "set_training_paid" -> true
            "set_training_unpaid" -> false
            else -> null
        }

        // The case-insensitive check keeps "taskTitle" from being listed twice when the model
        // already reported it.
        if (action == "add_task" && taskTitle.isBlank() && missing.none { it.equals("taskTitle", ignoreCase = true) }) {
            missing += "taskTitle"
        }

        // Branch order matters: a task with no title is never executable even if the model said
        // canExecute; otherwise an explicit model value wins over the derived one.
        val canExecute = when {
            action == "add_task" && taskTitle.isBlank() -> false
            rawJson.has("canExecute") && !rawJson.isNull("canExecute") -> rawJson.optBoolean("canExecute", false)
            else -> action != "unknown" && missing.isEmpty()
        }

        val fields = JSONObject()
            .put("client", buildIdNameSourceField(clientId, clientName))
            .put("date", buildValueDisplaySourceField(date, date))
            .put("time", buildValueSourceField(time))
            .put("trainer", buildIdNameSourceField(trainerId, trainerName))
            .put("location", buildIdNameSourceField(locationId, locationName))
            .put("durationMinutes", buildNumberSourceField(durationMinutes))
            .put("priceAmount", buildValueSourceField(priceAmount))
            .put("incomeAmount", buildValueSourceField(incomeAmount))
            .put("status", buildValueDisplaySourceField(status, toLocalizedStatusDisplay(status)))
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

        // The compact form defaults confidence to "medium", while a missing value in the result
        // defaults to "low"; the untouched model object is kept under "compactRaw".
        return JSONObject()
            .put("action", action)
            .put("standardizedText", buildCompactStandardizedText(rawJson, action, originalInputText))
            .put("canExecute", canExecute)
            .put("confidence", rawJson.optString("confidence", "medium").trim().ifBlank { "medium" })
            .put("missingFields", JSONArray().apply {
                missing.forEach { put(it) }
            })
            .put("fields", fields)
            .put("userText", originalInputText)
            .put("compactRaw", rawJson)
    }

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
     * Keys are tried in the given order, so earlier aliases take precedence; returns "" when none
     * has a usable value.
     */
    private fun firstNonBlank(rawJson: JSONObject, vararg keys: String): String {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is String -> anyValue.trim()
                is Number, is Boolean -> anyValue.toString().trim()
                else -> rawJson.optString(key).trim()
            }
            // A literal "null" string counts as absent; numbers and booleans are stringified, so a
            // price of 1500 becomes "1500".
            if (value.isNotBlank() && !value.equals("null", ignoreCase = true)) return value
        }
        return ""
    }

    private fun firstPositiveLong(rawJson: JSONObject, vararg keys: String): Long? {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is Number -> anyValue.toLong()
                is String -> anyValue.trim().toLongOrNull()
                else -> null
            }
            // Zero, negative and unparseable ids are skipped so the next alias is tried; a
            // fractional number is truncated first, so 3.9 gives 3 and 0.5 is skipped.
            if ((value ?: 0L) > 0L) return value
        }
        return null
    }

    private fun firstInt(rawJson: JSONObject, vararg keys: String): Int? {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            val value = when (val anyValue = rawJson.opt(key)) {
                is Number -> anyValue.toInt()
                is String -> anyValue.trim().toIntOrNull()
                else -> null
            }
            // Unlike ids, zero and negative values are accepted here; 90.7 truncates to 90.
            if (value != null) return value
        }
        return null
    }

    private fun firstBooleanOrNull(rawJson: JSONObject, vararg keys: String): Boolean? {
        keys.forEach { key ->
            if (!rawJson.has(key) || rawJson.isNull(key)) return@forEach
            // Any nonzero number is true, but 0.5 truncates to 0 and reads as false; an
            // unrecognised string falls through to the next alias.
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
     * An unresolved id is written as 0; either an id or a name is enough to mark the field as
     * user-supplied.
     */
    private fun buildIdNameSourceField(id: Long?, name: String): JSONObject {
        return JSONObject()
            .put("id", id ?: 0L)
            .put("name", name)
            .put("source", if (id != null || name.isNotBlank()) "user_explicit" else "unresolved")
    }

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
}
