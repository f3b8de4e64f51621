package com.vallarix.fittrainer.ai.command

import org.json.JSONObject

class AiHelperCommandRepository(private val dao: ClientDao) {
    /**
     * The field is "unresolved" only when value and display are both blank. A value with an empty
     * display, or the reverse, still counts as user_explicit.
     */
    private fun buildValueDisplaySourceField(value: String, display: String): JSONObject =
        JSONObject()
            .put("value", value)
            .put("display", display)
            .put("source", if (value.isBlank() && display.isBlank()) "unresolved" else "user_explicit")

    /**
     * A missing number is written as 0 with source "unresolved". Readers must check source,
     * because 0 alone can't tell an explicit zero from an absent value.
     */
    private fun buildNumberSourceField(value: Int?): JSONObject =
        JSONObject()
            .put("value", value ?: 0)
            .put("source", if (value != null) "user_explicit" else "unresolved")

    /**
     * Null becomes value false with an empty display and source "unresolved". So an unpaid mark
     * and a missing answer differ only in display and source.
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

    private fun JSONObject.buildCompactStandardizedText(
        action: String,
        originalInputText: String
    ): String {
        val client = firstNonBlank("clientQuery", "clientName", "client", "client_name")
        val date = firstNonBlank("targetDate", "date", "oldDate")
        val time = firstNonBlank("targetTime", "time", "oldTime")
        val newDate = firstNonBlank("newDate", "new_date")
        val rawNewTime = firstNonBlank("newTime", "new_time")
        // The sentinel is matched case-insensitively and swapped for a localized phrase, so the
        // raw token never reaches the summary.
        val newTime = if (rawNewTime.equals("same_as_target", ignoreCase = true)) {
            uiText("то же время", "same time")
        } else {
            rawNewTime
        }
        val location = firstNonBlank("locationQuery", "locationName", "location", "location_name")
        val statusRaw = firstNonBlank("status", "trainingStatus", "statusValue")
        // Status is normalized before localizing, so variant spellings of the same status share
        // one display text.
        val statusDisplay = normalizeCompactStatus(statusRaw).toLocalizedStatusDisplay()

        val endTime = firstNonBlank("endTime", "end_time", "dutyEnd")
        val newStartTime = firstNonBlank("newStartTime", "new_start_time")
        val newEndTime = firstNonBlank("newEndTime", "new_end_time")

        val trainer = firstNonBlank("trainerQuery", "trainerName", "trainer", "trainer_name")

        val taskTitle = firstNonBlank("taskTitle", "task_title", "title", "taskName", "task", "name")
        val taskNote = firstNonBlank("taskNote", "task_note", "note", "notes", "comment", "message")
        val dueDate = firstNonBlank("dueDate", "due_date", "expectedDate", "expected_date", "dueAt", "due_at")

        // Blank parts are dropped before joining, so missing pieces leave no double spaces. For
        // example, client "Anna", empty date and time "18:00" give "Anna 18:00".
        val trainingLabel = listOf(client, date, time).filter { it.isNotBlank() }.joinToString(" ")

        // Unlike the training label, this one carries location and trainer too. Every duty edit
        // therefore names the duty by all four parts that are present.
        val dutyLabel = listOf(date, time, location, trainer).filter { it.isNotBlank() }.joinToString(" ")

        // Actions whose word order differs between languages build a whole sentence per language
        // for uiText. The others localize only the fixed fragments and share the appended values.
        return when (action) {
            "create_duty" -> buildString {
                append(uiText("Создать дежурство", "Create duty"))
                // The preposition is added only when a date or time exists, so "Create duty."
                // stays grammatical with neither.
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
                // The chained append on the next line belongs to the if body. The joined date and
                // time are written only when one of them is present.
                if (date.isNotBlank() || time.isNotBlank()) append(uiText(" на ", " on "))
                    .append(listOf(date, time).filter { it.isNotBlank() }.joinToString(" "))
                // The Russian and English fragments differ in punctuation: Russian uses a phrase,
                // English a "; location:" clause.
                if (location.isNotBlank()) append(uiText(" в локации ", "; location: ")).append(location)
                append('.')
            }

            "move_training" -> buildString {
                append(uiText("Перенести тренировку", "Move training"))
                if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                // newTime may already hold the localized "same time" text, so "to same time" can
                // appear here.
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
                    append("Отметить тренировку")
                    if (trainingLabel.isNotBlank()) append(' ').append(trainingLabel)
                    // The suffix is appended even without a label, which yields "Mark training as
                    // paid." (or "as unpaid.").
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
                append(uiText("Новая задача", "New task"))
                if (taskTitle.isNotBlank()) append(": ").append(taskTitle)
                // Each optional part opens with its own ". " separator, and the final period
                // closes whichever part came last.
                if (taskNote.isNotBlank()) append(uiText(". Примечание: ", ". Note: ")).append(taskNote)
                if (dueDate.isNotBlank()) append(uiText(". Ожидаемая дата: ", ". Due date: ")).append(dueDate)
                append('.')
            }

            else -> originalInputText
        }
    }
}
