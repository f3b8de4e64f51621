/*
 * Applies AI-made commands for trainings, their exercises and duties to the local database, mostly
 * through a ScheduleRepository built on the shared database. Fields are read from the JSON's
 * canonical entries first and its compact keys second. resolveTargetTrainingIfNeeded and
 * resolveTargetDutyIfNeeded fill in a missing target by scoring stored events on date, time and
 * people, then write the winning id back into the JSON. The normalize methods only turn canExecute
 * off for incomplete exercise commands. Each execute method checks its inputs in order, makes one
 * change and returns a localized result carrying a one-line summary of the command.
 */
package com.vallarix.fittrainer.ai.command

import android.content.Context
import com.vallarix.fittrainer.ai.AiLocalizedText
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.repository.ScheduleRepository
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

/**
 * Carries out an AI command draft on the local database through ScheduleRepository. The draft is
 * the canonical JSON built by AiHelperCommandRepository: "action", "canExecute", "missingFields"
 * and a "fields" object whose entries hold "id", "name" or "value".
 */
class AiCommandExecutor(context: Context) {
    /**
     * The application context is kept, not the one passed in, and is used for the database, the
     * preferences and AiLocalizedText.
     */
    private val appContext = context.applicationContext
    private val database = FitTrainerDatabase.getDatabase(appContext)
    private val scheduleRepository = ScheduleRepository(
        appContext,
        database.scheduleEventDao(),
        database.scheduleEventClientDao(),
        database.scheduleEventTrainerDao(),
        database.dutyEventDao(),
        database.clientDao(),
        database.trainerDao(),
        database.locationDao(),
        database.workoutPlanDao(),
        database.workoutPlanItemDao(),
        database.workoutTemplateGroupDao(),
        database.scheduleEventWorkoutDao(),
        database.scheduleEventWorkoutItemDao(),
        database.exerciseDao(),
        database.exerciseGroupDao()
    )
    /**
     * Supplies the default trainer, location and training duration when a command leaves them out.
     */
    private val settings = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)

    internal class ScheduleConflict(val event: ScheduleEventEntity, val priority: Int)

    /**
     * A candidate training for a target lookup with its additive score: 2 for the date, 2 for the
     * time, 3 for the client.
     */
    internal class TargetTrainingMatch(val event: ScheduleEventEntity, val score: Int)

    /**
     * A candidate duty id with its score: 2 for the date, 2 for the time, 1 each for trainer and
     * location.
     */
    internal class TargetDutyMatch(val dutyId: Long, val score: Int)

    suspend fun prepareCommandDraftForPreview(rawCommandJson: String): AiPreparedCommandDraft =
        buildPreparedCommandDraft(rawCommandJson)

    suspend fun execute(rawCommandJson: String): AiCommandExecutionResult = executeCommandBody(rawCommandJson)

    suspend fun diagnoseCommand(rawCommandJson: String): String = diagnoseCommandBody(rawCommandJson)

    /**
     * Both language variants get their prefix, and AiLocalizedText picks one for the app's
     * context.
     */
    internal fun commandFailed(ru: String, en: String): String =
        AiLocalizedText.text(appContext, "Команда не выполнена: $ru", "Command not executed: $en")

    /**
     * Both done and failed attach buildExecutionDiagnostic of the JSON as it is when they return,
     * so ids written by setFieldId show up in the log.
     */
    private fun done(ru: String, en: String, root: JSONObject): AiCommandExecutionResult =
        AiCommandExecutionResult(
            success = true,
            message = AiLocalizedText.text(appContext, ru, en),
            debugLog = buildExecutionDiagnostic(root)
        )

    private fun failed(ru: String, en: String, root: JSONObject): AiCommandExecutionResult =
        AiCommandExecutionResult(
            success = false,
            message = commandFailed(ru, en),
            debugLog = buildExecutionDiagnostic(root)
        )

    // A field is read from fields.<name> ("id" for ids, "value" or "name" for text) and then from
    // the compact keys the model returned under "compactRaw".
    private fun JSONObject.fieldObject(name: String): JSONObject? = optJSONObject("fields")?.optJSONObject(name)

    /**
     * An id counts only when it is positive, so 0 or a negative id in fields falls through to the
     * compact keys, which are tried in the given order. Example: fields.client.id 0 with
     * compactRaw clientId 12 gives 12; with no positive value anywhere the result is null.
     */
    private fun JSONObject.fieldId(name: String, vararg compactKeys: String): Long? {
        val id = fieldObject(name)?.optLong("id", 0L) ?: 0L
        if (id > 0L) return id
        val compact = optJSONObject("compactRaw") ?: return null
        return compactKeys.map { compact.optLong(it, 0L) }.firstOrNull { it > 0L }
    }

    /**
     * value is preferred to name, and whitespace counts as empty. A value that is the literal text
     * null skips name and goes straight to the compact keys. The result is never null: it is an
     * empty string when nothing usable is found.
     */
    private fun JSONObject.fieldText(name: String, vararg compactKeys: String): String {
        val field = fieldObject(name)
        val value = field?.optString("value").orEmpty().trim()
            .ifBlank { field?.optString("name").orEmpty().trim() }
        if (value.isNotBlank() && value != "null") return value
        val compact = optJSONObject("compactRaw") ?: return ""
        return compactKeys.map { compact.optString(it).trim() }.firstOrNull { it.isNotBlank() && it != "null" }.orEmpty()
    }

    /**
     * Creates fields and the named entry when they are absent, then puts the id beside any value
     * already there and tags it resolved_by_app.
     */
    private fun JSONObject.setFieldId(name: String, id: Long) {
        val fields = optJSONObject("fields") ?: JSONObject().also { put("fields", it) }
        val field = fields.optJSONObject(name) ?: JSONObject().also { fields.put(name, it) }
        field.put("id", id).put("source", "resolved_by_app")
    }

    /**
     * Rebuilds missingFields without the given name, compared ignoring case, and drops blank
     * entries along the way. With no array present nothing changes, canExecute included.
     */
    private fun JSONObject.removeMissingField(name: String) {
        val array = optJSONArray("missingFields") ?: return
        val kept = JSONArray()
        for (index in 0 until array.length()) {
            val value = array.optString(index).trim()
            if (value.isNotBlank() && !value.equals(name, ignoreCase = true)) kept.put(value)
        }
        put("missingFields", kept)
        // The model only withheld execution for the unresolved target; once nothing is missing the
        // command may run.
        if (kept.length() == 0) put("canExecute", true)
    }

    /**
     * Only the first ten characters are parsed, so an ISO date followed by a time yields its date.
     * Unparseable text gives null instead of throwing.
     */
    private fun parseDate(value: String): LocalDate? = runCatching { LocalDate.parse(value.trim().take(10)) }.getOrNull()

    /**
     * Uses the first hour-and-minute pair anywhere in the text. A value out of range, such as
     * 25:00, makes LocalTime.of throw, which runCatching turns into null.
     */
    private fun parseTime(value: String): LocalTime? {
        val match = TIME_REGEX.find(value) ?: return null
        return runCatching { LocalTime.of(match.groupValues[1].toInt(), match.groupValues[2].toInt()) }.getOrNull()
    }

    /**
     * Uses the device's default zone, the same one toLocalDateTime uses, so parsed dates and
     * stored millis are compared in the same local time.
     */
    private fun toMillis(date: LocalDate, time: LocalTime): Long =
        LocalDateTime.of(date, time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun toLocalDateTime(millis: Long): LocalDateTime =
        LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), ZoneId.systemDefault())

    // The date and time that name the target: the explicit old date-time first, then date/time.
    private fun JSONObject.targetDateAndTime(): Pair<LocalDate?, LocalTime?> {
        // Among the compact keys, targetDateTime is tried before oldDateTime.
        val oldDateTime = fieldText("oldDateTime", "targetDateTime", "oldDateTime")
        val date = parseDate(oldDateTime) ?: parseDate(fieldText("date", "targetDate", "date", "dutyDate"))
        // The date part of oldDateTime is skipped before looking for a time. Only when no time is
        // found there does the time field apply.
        val time = parseTime(oldDateTime.drop(10)) ?: parseTime(fieldText("time", "targetTime", "time", "dutyStart"))
        return date to time
    }

    /**
     * Acts only on actions in TRAINING_TARGET_ACTIONS. An id that already names a stored event is
     * kept, and the JSON is then left untouched.
     */
    internal suspend fun resolveTargetTrainingIfNeeded(command: JSONObject) {
        if (command.optString("action") !in TRAINING_TARGET_ACTIONS) return
        val knownId = command.fieldId("targetTraining", "targetTrainingId", "trainingId")
        if (knownId != null && database.scheduleEventDao().getScheduleEventById(knownId) != null) return
        val (date, time) = command.targetDateAndTime()
        val clientId = command.fieldId("client", "clientId")
        val clientName = command.fieldText("client", "clientQuery", "clientName").lowercase()
        // With no date, time or client given, no search is made, so a command without clues is
        // never bound to some training.
        if (date == null && time == null && clientId == null && clientName.isBlank()) return
        // The first emission of each observe flow is used as a one-time snapshot of people,
        // participant links and events.
        val persons = database.clientDao().observeAllClients().first().associateBy { it.id }
        val links = database.scheduleEventClientDao().observeAllScheduleEventClients().first()
            .groupBy({ it.scheduleEventId }, { it.clientId })
        val matches = database.scheduleEventDao().observeAllScheduleEvents().first().mapNotNull { event ->
            val start = toLocalDateTime(event.startAt)
            // Participants are the linked clients plus the event's own clientId when it is set.
            val participantIds = links[event.id].orEmpty() + listOfNotNull(event.clientId)
            var score = 0
            // Each given clue filters as well as scores: a different date or time drops the event.
            // Example: date and client given; of two trainings that day only the one with that
            // client survives, with score 5.
            if (date != null) { if (start.toLocalDate() == date) score += 2 else return@mapNotNull null }
            // Seconds and nanos are cut so a parsed time such as 10:00 equals a stored start of
            // 10:00:30.
            if (time != null) { if (start.toLocalTime().withSecond(0).withNano(0) == time) score += 2 else return@mapNotNull null }
            if (clientId != null || clientName.isNotBlank()) {
                val byId = clientId != null && clientId in participantIds
                // Names match as substrings in both directions, ignoring case, so a partial name
                // finds the full display name and a longer spoken text containing the name also
                // matches.
                val byName = clientName.isNotBlank() && participantIds.any { id ->
                    persons[id]?.displayName?.lowercase()?.let { it.contains(clientName) || clientName.contains(it) } == true
                }
                if (byId || byName) score += 3 else return@mapNotNull null
            }
            TargetTrainingMatch(event, score)
        }.sortedWith(TargetTrainingMatchScoreDescendingComparator())
        // With no candidate left, the command is not changed.
        val best = matches.firstOrNull() ?: return
        // Two equally good candidates leave the target unresolved.
        if (matches.size > 1 && matches[1].score == best.score) return
        // Writing the id and then removing targetTraining from missingFields can switch canExecute
        // to true.
        command.setFieldId("targetTraining", best.event.id)
        command.removeMissingField("targetTraining")
    }

    /**
     * Same scheme for duties, but a date or time is required, and trainer and location only add a
     * point each without filtering. Example: two duties at the same date and time, one with the
     * named trainer, score 5 and 4, so that one wins; with no trainer given both score 4 and
     * nothing is resolved.
     */
    internal suspend fun resolveTargetDutyIfNeeded(command: JSONObject) {
        if (command.optString("action") !in DUTY_TARGET_ACTIONS) return
        val knownId = command.fieldId("targetDuty", "targetDutyId", "dutyId")
        if (knownId != null && database.dutyEventDao().getDutyEventById(knownId) != null) return
        val (date, time) = command.targetDateAndTime()
        val trainerId = command.fieldId("trainer", "trainerId")
        val locationId = command.fieldId("location", "locationId")
        if (date == null && time == null) return
        val matches = database.dutyEventDao().observeAllDutyEvents().first().mapNotNull { duty ->
            val start = toLocalDateTime(duty.startAt)
            var score = 0
            if (date != null) { if (start.toLocalDate() == date) score += 2 else return@mapNotNull null }
            if (time != null) { if (start.toLocalTime().withSecond(0).withNano(0) == time) score += 2 else return@mapNotNull null }
            if (trainerId != null && duty.trainerPersonId == trainerId) score += 1
            if (locationId != null && duty.locationId == locationId) score += 1
            TargetDutyMatch(duty.id, score)
        }.sortedWith(TargetDutyMatchScoreDescendingComparator())
        val best = matches.firstOrNull() ?: return
        if (matches.size > 1 && matches[1].score == best.score) return
        command.setFieldId("targetDuty", best.dutyId)
        command.removeMissingField("targetDuty")
    }

    /**
     * Only the exercise actions are adjusted; every other action keeps its canExecute as it is.
     */
    internal fun normalizeResolvedCommandPreview(command: JSONObject) {
        when (command.optString("action")) {
            "add_training_exercise" -> normalizeAddTrainingExercisePreview(command)
            "delete_training_exercise", "move_training_exercise" -> normalizeTrainingExerciseManagePreview(command)
        }
    }

    // An exercise command needs a target training and an exercise; without either it cannot run.
    internal fun normalizeAddTrainingExercisePreview(root: JSONObject) {
        // An exercise counts when it is named by a positive id or by any text; whether it exists
        // is checked only on execution. This method can only set canExecute to false, never to
        // true.
        val hasExercise = root.fieldId("exercise", "exerciseId") != null || root.fieldText("exercise", "exerciseQuery", "exerciseName").isNotBlank()
        if (root.fieldId("targetTraining", "targetTrainingId", "trainingId") == null || !hasExercise) {
            root.put("canExecute", false)
        }
    }

    /**
     * An explicit item id needs only the target training. Without one, the item must be found
     * through the exercise, so the add rules apply.
     */
    internal fun normalizeTrainingExerciseManagePreview(root: JSONObject) {
        if (root.fieldId("exerciseItem", "exerciseItemId", "itemId") != null) {
            if (root.fieldId("targetTraining", "targetTrainingId", "trainingId") == null) root.put("canExecute", false)
            return
        }
        normalizeAddTrainingExercisePreview(root)
    }

    /**
     * One line per command. A missing id prints as a dash, and canExecute prints false when
     * absent.
     */
    internal fun buildExecutionDiagnostic(command: JSONObject): String = buildString {
        append("action=").append(command.optString("action", "unknown"))
        append("; canExecute=").append(command.optBoolean("canExecute", false))
        append("; missingFields=").append(command.optJSONArray("missingFields")?.toString() ?: "[]")
        append("; targetTraining=").append(command.fieldId("targetTraining", "targetTrainingId", "trainingId") ?: "-")
        append("; targetDuty=").append(command.fieldId("targetDuty", "targetDutyId", "dutyId") ?: "-")
    }

    /**
     * Null both when no positive id is given and when the id names no stored event.
     */
    private suspend fun targetTraining(root: JSONObject): ScheduleEventEntity? =
        root.fieldId("targetTraining", "targetTrainingId", "trainingId")
            ?.let { database.scheduleEventDao().getScheduleEventById(it) }

    private fun trainingNotFound(root: JSONObject) =
        failed("тренировка не найдена.", "training not found.", root)

    /**
     * Client, date and time are required and checked in that order, so the first missing one names
     * the failure.
     */
    internal suspend fun executeCreateTraining(root: JSONObject): AiCommandExecutionResult {
        val clientId = root.fieldId("client", "clientId")
            ?: return failed("не указан клиент.", "client is missing.", root)
        val date = parseDate(root.fieldText("date", "date"))
            ?: return failed("не указана дата.", "date is missing.", root)
        val time = parseTime(root.fieldText("time", "time"))
            ?: return failed("не указано время.", "time is missing.", root)
        // The duration is a positive value from the command, else the stored default, else 55
        // minutes, never below 1. Example: a 10:00 start with no duration ends at 10:55.
        val duration = root.fieldObject("durationMinutes")?.optInt("value", 0)?.takeIf { it > 0 }
            ?: settings.getInt(KEY_DEFAULT_TRAINING_DURATION_MINUTES, 55).coerceAtLeast(1)
        val startAt = toMillis(date, time)
        // Trainer and location fall back to the stored defaults only when those are positive;
        // otherwise null is passed. Price and income accept a comma as decimal mark and default to
        // 0.0.
        scheduleRepository.addScheduleEventWithClients(
            clientIds = listOf(clientId),
            trainerPersonId = root.fieldId("trainer", "trainerId")
                ?: settings.getLong(KEY_DEFAULT_TRAINER_PERSON_ID, 0L).takeIf { it > 0L },
            locationId = root.fieldId("location", "locationId")
                ?: settings.getLong(KEY_DEFAULT_LOCATION_ID, 0L).takeIf { it > 0L },
            workoutPlanId = null,
            startAt = startAt,
            endAt = startAt + duration * 60_000L,
            title = "",
            shortNote = "",
            notes = "",
            trainingType = "personal",
            status = root.fieldText("status", "status").ifBlank { "planned" },
            priceAmount = root.fieldText("priceAmount", "priceAmount").replace(',', '.').toDoubleOrNull() ?: 0.0,
            incomeAmount = root.fieldText("incomeAmount", "incomeAmount").replace(',', '.').toDoubleOrNull() ?: 0.0,
            isPaid = root.fieldObject("isPaid")?.optBoolean("value", false) ?: false
        )
        return done("Тренировка создана.", "Training created.", root)
    }

    internal suspend fun executeDeleteTraining(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        scheduleRepository.deleteScheduleEvent(event.id)
        return done("Тренировка удалена.", "Training deleted.", root)
    }

    /**
     * Rewrites a training in which only start, end and location can be replaced; every other value
     * is copied from the entity.
     */
    private suspend fun updateTraining(
        event: ScheduleEventEntity,
        startAt: Long = event.startAt,
        endAt: Long = event.endAt,
        locationId: Long? = event.locationId
    ) {
        // Keeps the current participant links. An event without links passes its own clientId
        // instead, or an empty list when that is null too.
        val clientIds = database.scheduleEventClientDao().getClientsForScheduleEvent(event.id).map { it.clientId }
            .ifEmpty { listOfNotNull(event.clientId) }
        scheduleRepository.updateScheduleEventWithClients(
            scheduleEventId = event.id,
            clientIds = clientIds,
            trainerPersonId = event.trainerPersonId,
            locationId = locationId,
            workoutPlanId = event.workoutPlanId,
            startAt = startAt,
            endAt = endAt,
            title = event.title,
            shortNote = event.shortNote,
            notes = event.notes,
            trainingType = event.trainingType,
            status = event.status,
            isPaid = event.isPaid
        )
    }

    internal suspend fun executeMoveTraining(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        val start = toLocalDateTime(event.startAt)
        // Each part left out keeps the training's own value. Example: a training at 09:00 with
        // newTime 11:30 and no newDate moves to 11:30 on the same day.
        val newDate = parseDate(root.fieldText("newDate", "newDate")) ?: start.toLocalDate()
        val rawNewTime = root.fieldText("newTime", "newTime")
        // "same_as_target" keeps the training's own time.
        val newTime = if (rawNewTime.equals("same_as_target", ignoreCase = true)) {
            start.toLocalTime()
        } else {
            parseTime(rawNewTime) ?: start.toLocalTime()
        }
        val newStart = toMillis(newDate, newTime)
        // A command that leaves the start unchanged fails instead of reporting a move.
        if (newStart == event.startAt) {
            return failed("не указаны новая дата или время.", "no new date or time given.", root)
        }
        // The end shifts by the same amount, so a 60-minute training stays 60 minutes long.
        updateTraining(event, startAt = newStart, endAt = newStart + (event.endAt - event.startAt))
        return done("Тренировка перенесена.", "Training moved.", root)
    }

    internal suspend fun executeSetTrainingLocation(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        val locationId = root.fieldId("location", "locationId")
            ?: return failed("не указана локация.", "location is missing.", root)
        updateTraining(event, locationId = locationId)
        return done("Локация тренировки изменена.", "Training location changed.", root)
    }

    internal suspend fun executeSetTrainingStatus(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        // Lowercased before the check, so any letter case of the five known statuses passes.
        val status = root.fieldText("status", "status").lowercase()
        if (status !in TRAINING_STATUSES) {
            return failed("неизвестный статус.", "unknown status.", root)
        }
        scheduleRepository.updateScheduleEventStatus(event.id, status)
        return done("Статус тренировки изменён.", "Training status changed.", root)
    }

    /**
     * The paid flag comes from the caller, not from the JSON.
     */
    internal suspend fun executeSetTrainingPayment(root: JSONObject, isPaid: Boolean): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        scheduleRepository.updateScheduleEventPayment(event.id, isPaid)
        return if (isPaid) {
            done("Тренировка отмечена оплаченной.", "Training marked as paid.", root)
        } else {
            done("Тренировка отмечена не оплаченной.", "Training marked as unpaid.", root)
        }
    }

    /**
     * A positive id is returned as is. Otherwise exercises whose status is not deleted are matched
     * by name: an exact match scores 2 and a substring match either way scores 1. The first
     * candidate after sorting with ResolveExerciseIdByNameComparator is returned.
     */
    private suspend fun resolveExerciseId(root: JSONObject): Long? {
        root.fieldId("exercise", "exerciseId")?.let { return it }
        val name = root.fieldText("exercise", "exerciseQuery", "exerciseName").lowercase()
        if (name.isBlank()) return null
        return database.exerciseDao().observeAllExercises().first()
            .filter { it.status != "deleted" }
            .mapNotNull { exercise ->
                val exerciseName = exercise.name.lowercase()
                when {
                    exerciseName == name -> exercise.id to 2
                    exerciseName.contains(name) || name.contains(exerciseName) -> exercise.id to 1
                    else -> null
                }
            }
            .sortedWith(ResolveExerciseIdByNameComparator())
            .firstOrNull()?.first
    }

    // The workout item of the target training named by fields.exerciseItem.id or by exercise.
    private suspend fun resolveCurrentWorkoutItemId(root: JSONObject, event: ScheduleEventEntity): Long? {
        // A training without an attached workout has no items, so the result is null.
        val workout = database.scheduleEventWorkoutDao().getWorkoutForScheduleEvent(event.id) ?: return null
        val items = database.scheduleEventWorkoutItemDao().getItemsForScheduleEventWorkout(workout.id)
        // A given item id is used only when it belongs to this training's workout; otherwise
        // matching continues through the exercise.
        root.fieldId("exerciseItem", "exerciseItemId", "itemId")
            ?.takeIf { itemId -> items.any { it.id == itemId } }
            ?.let { return it }
        val exerciseId = root.fieldId("exercise", "exerciseId")
        val name = root.fieldText("exercise", "exerciseQuery", "exerciseName").lowercase()
        return items
            .mapNotNull { item ->
                val itemName = item.exerciseNameSnapshot.lowercase()
                // Same exercise id scores 3, same snapshot name 2, partial name 1. Items matching
                // none are dropped, so with neither id nor name the result is null.
                val score = when {
                    exerciseId != null && item.exerciseId == exerciseId -> 3
                    name.isNotBlank() && itemName == name -> 2
                    name.isNotBlank() && (itemName.contains(name) || name.contains(itemName)) -> 1
                    else -> return@mapNotNull null
                }
                Pair<Any?, Int>(item.id, score)
            }
            .sortedWith(ResolveCurrentWorkoutItemComparator())
            .firstOrNull()?.first as Long?
    }

    internal suspend fun executeAddTrainingExercise(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        val exerciseId = resolveExerciseId(root)
            ?: return failed("упражнение не найдено.", "exercise not found.", root)
        // Sets, reps and weight are left empty, with kg as the unit. A false result from the
        // repository becomes a failure.
        val added = scheduleRepository.addExerciseToScheduleEvent(
            scheduleEventId = event.id,
            exerciseId = exerciseId,
            plannedSets = null,
            plannedReps = null,
            plannedWeight = null,
            plannedUnit = "kg",
            plannedNote = ""
        )
        if (!added) return failed("упражнение не добавлено.", "exercise was not added.", root)
        return done("Упражнение добавлено в тренировку.", "Exercise added to the training.", root)
    }

    internal suspend fun executeDeleteTrainingExercise(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        val itemId = resolveCurrentWorkoutItemId(root, event)
            ?: return failed("упражнение в тренировке не найдено.", "exercise not found in the training.", root)
        if (!scheduleRepository.deleteScheduleEventWorkoutItem(itemId)) {
            return failed("упражнение не удалено.", "exercise was not deleted.", root)
        }
        return done("Упражнение удалено из тренировки.", "Exercise removed from the training.", root)
    }

    internal suspend fun executeMoveTrainingExercise(root: JSONObject): AiCommandExecutionResult {
        val event = targetTraining(root) ?: return trainingNotFound(root)
        val itemId = resolveCurrentWorkoutItemId(root, event)
            ?: return failed("упражнение в тренировке не найдено.", "exercise not found in the training.", root)
        // Only up and down, in any letter case, are accepted.
        val direction = root.fieldText("direction", "direction").lowercase()
        if (direction != "up" && direction != "down") {
            return failed("не указано направление (up/down).", "direction (up/down) is missing.", root)
        }
        if (!scheduleRepository.moveScheduleEventWorkoutItem(itemId, moveUp = direction == "up")) {
            return failed("упражнение не перемещено.", "exercise was not moved.", root)
        }
        return done("Упражнение перемещено.", "Exercise moved.", root)
    }

    /**
     * Date, start, end, location and trainer are required, checked in that order; only the trainer
     * has a stored default.
     */
    internal suspend fun executeCreateDuty(root: JSONObject): AiCommandExecutionResult {
        val date = parseDate(root.fieldText("date", "date", "dutyDate"))
            ?: return failed("не указана дата.", "date is missing.", root)
        val start = parseTime(root.fieldText("time", "time", "dutyStart", "startTime"))
            ?: return failed("не указано начало.", "start time is missing.", root)
        val end = parseTime(root.fieldText("endTime", "endTime", "dutyEnd"))
            ?: return failed("не указано окончание.", "end time is missing.", root)
        val locationId = root.fieldId("location", "locationId")
            ?: return failed("не указана локация.", "location is missing.", root)
        val trainerId = root.fieldId("trainer", "trainerId")
            ?: settings.getLong(KEY_DEFAULT_TRAINER_PERSON_ID, 0L).takeIf { it > 0L }
            ?: return failed("не указан тренер.", "trainer is missing.", root)
        // Example: a 22:00 start and 02:00 end gives an end four hours later on the next day; an
        // end equal to the start gives a 24-hour duty.
        val startAt = toMillis(date, start)
        // An end at or before the start runs into the next day.
        val endAt = toMillis(if (end <= start) date.plusDays(1) else date, end)
        // A new duty gets empty notes and the planned status.
        scheduleRepository.addDutyEvent(trainerId, locationId, startAt, endAt, "", "planned")
        return done("Дежурство создано.", "Duty created.", root)
    }

    /**
     * Loads the duty and lets change return trainer, location, start and end in that order. These
     * are written back while the duty's notes, status and income are kept.
     */
    private suspend fun updateDuty(
        root: JSONObject,
        change: (trainerId: Long, locationId: Long, startAt: Long, endAt: Long) -> List<Long>
    ): AiCommandExecutionResult? {
        val dutyId = root.fieldId("targetDuty", "targetDutyId", "dutyId")
        val duty = dutyId?.let { database.dutyEventDao().getDutyEventById(it) }
            ?: return failed("дежурство не найдено.", "duty not found.", root)
        // A duty without a trainer passes 0 as its current trainer id.
        val values = change(duty.trainerPersonId ?: 0L, duty.locationId, duty.startAt, duty.endAt)
        scheduleRepository.updateDutyEvent(
            duty.id, values[0], values[1], values[2], values[3], duty.notes, duty.status, duty.incomeAmount
        )
        // Null means the duty was updated; a result is returned only when it was not found.
        return null
    }

    /**
     * Deletes straight through the DAO after checking that the duty exists.
     */
    internal suspend fun executeDeleteDuty(root: JSONObject): AiCommandExecutionResult {
        val dutyId = root.fieldId("targetDuty", "targetDutyId", "dutyId")
        if (dutyId == null || database.dutyEventDao().getDutyEventById(dutyId) == null) {
            return failed("дежурство не найдено.", "duty not found.", root)
        }
        database.dutyEventDao().deleteDutyEventById(dutyId)
        return done("Дежурство удалено.", "Duty deleted.", root)
    }

    /**
     * The trainer is checked before the duty is looked up, so a command missing both reports the
     * trainer.
     */
    internal suspend fun executeSetDutyTrainer(root: JSONObject): AiCommandExecutionResult {
        val trainerId = root.fieldId("trainer", "trainerId")
            ?: return failed("не указан тренер.", "trainer is missing.", root)
        updateDuty(root) { _, locationId, startAt, endAt -> listOf(trainerId, locationId, startAt, endAt) }
            ?.let { return it }
        return done("Тренер дежурства изменён.", "Duty trainer changed.", root)
    }

    internal suspend fun executeSetDutyLocation(root: JSONObject): AiCommandExecutionResult {
        val locationId = root.fieldId("location", "locationId")
            ?: return failed("не указана локация.", "location is missing.", root)
        updateDuty(root) { trainerId, _, startAt, endAt -> listOf(trainerId, locationId, startAt, endAt) }
            ?.let { return it }
        return done("Локация дежурства изменена.", "Duty location changed.", root)
    }

    // The new time is applied on the day the duty already has.
    private fun withTime(millis: Long, time: LocalTime): Long =
        toMillis(toLocalDateTime(millis).toLocalDate(), time)

    /**
     * Example: a duty starting at 08:00 with newStartTime 09:30 now starts at 09:30 on the same
     * day, and its end stays as stored.
     */
    internal suspend fun executeSetDutyStart(root: JSONObject): AiCommandExecutionResult {
        val time = parseTime(root.fieldText("newStartTime", "newStartTime"))
            ?: return failed("не указано новое начало.", "new start time is missing.", root)
        updateDuty(root) { trainerId, locationId, startAt, endAt ->
            listOf(trainerId, locationId, withTime(startAt, time), endAt)
        }?.let { return it }
        return done("Начало дежурства изменено.", "Duty start changed.", root)
    }

    /**
     * The new time is put on the day of the stored end, so an overnight duty keeps its end on the
     * following day.
     */
    internal suspend fun executeSetDutyEnd(root: JSONObject): AiCommandExecutionResult {
        val time = parseTime(root.fieldText("newEndTime", "newEndTime"))
            ?: return failed("не указано новое окончание.", "new end time is missing.", root)
        updateDuty(root) { trainerId, locationId, startAt, endAt ->
            listOf(trainerId, locationId, startAt, withTime(endAt, time))
        }?.let { return it }
        return done("Окончание дежурства изменено.", "Duty end changed.", root)
    }

    companion object {
        /**
         * The same file name as MainActivity's settings, so the defaults come from the app's own
         * preferences.
         */
        private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        private const val KEY_DEFAULT_TRAINER_PERSON_ID = "default_trainer_person_id"
        private const val KEY_DEFAULT_LOCATION_ID = "default_location_id"
        private const val KEY_DEFAULT_TRAINING_DURATION_MINUTES = "default_training_duration_minutes"
        /**
         * One or two hour digits, then a colon or dot, then two minute digits, so 9.30 and 09:30
         * both parse.
         */
        private val TIME_REGEX = Regex("(\\d{1,2})[:.](\\d{2})")
        /**
         * The statuses that executeSetTrainingStatus accepts after lowercasing.
         */
        private val TRAINING_STATUSES = setOf("planned", "confirmed", "completed", "no_show", "cancelled")
        /**
         * Actions for which resolveTargetTrainingIfNeeded looks up a training.
         */
        private val TRAINING_TARGET_ACTIONS = setOf(
            "move_training", "delete_training", "set_training_paid", "set_training_unpaid",
            "set_training_status", "set_training_location", "add_training_exercise",
            "delete_training_exercise", "move_training_exercise"
        )
        /**
         * Actions for which resolveTargetDutyIfNeeded looks up a duty.
         */
        private val DUTY_TARGET_ACTIONS = setOf(
            "delete_duty", "set_duty_trainer", "set_duty_location", "set_duty_start", "set_duty_end"
        )
    }
}
