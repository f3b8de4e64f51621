/*
 * Builds a plain-text snapshot of the trainer's data for the AI helper's command preparation,
 * framed by begin and end marker lines. buildContextText first asks the schedule DAO to
 * auto-complete expired confirmed trainings. It then reads each DAO flow once and reads defaults
 * from shared preferences. Schedule and duty rows are joined to persons and locations through id
 * maps. Every section is sorted and capped by the companion limits, and times are rendered in the
 * device's time zone.
 */
package com.vallarix.fittrainer.ai.command

import android.content.Context
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first

class AiCommandContextProvider(
    private val context: Context
) {
    private val appContext = context.applicationContext
    /**
     * The database and preferences handles are opened once per provider instance and reused on
     * every buildContextText call.
     */
    private val database = FitTrainerDatabase.getDatabase(appContext)
    private val settings = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Suspends on the DAO calls and on each flow's first(). The result is a series of key=value
     * lines, with list entries written as "- " lines.
     */
    suspend fun buildContextText(): String {
        val nowMillis = System.currentTimeMillis()
        // Runs before any flow is read, so the snapshot below reflects whatever this update
        // changes. The same nowMillis is passed for both arguments and also anchors the time
        // window further down.
        database.scheduleEventDao().autoCompleteExpiredConfirmedTrainingsBefore(
            nowMillis,
            nowMillis
        )

        // first() takes only the current emission of each observing flow, so nothing stays
        // subscribed. Rows whose status is "deleted" are dropped here. Schedule events, duties and
        // their client relations are not filtered by status.
        val persons = database.clientDao()
            .observeAllClients()
            .first()
            .filter { it.status != "deleted" }
        val locations = database.locationDao()
            .observeAllLocations()
            .first()
            .filter { it.status != "deleted" }
        val exercises = database.exerciseDao()
            .observeAllExercises()
            .first()
            .filter { it.status != "deleted" }
        val templates = database.workoutPlanDao()
            .observeAllWorkoutPlans()
            .first()
            .filter { it.status != "deleted" }
        val scheduleEvents = database.scheduleEventDao().observeAllScheduleEvents().first()
        val dutyEvents = database.dutyEventDao().observeAllDutyEvents().first()
        val scheduleEventClients = database.scheduleEventClientDao().observeAllScheduleEventClients().first()
        // Deleted persons and locations are missing from these maps. Any event that references one
        // therefore falls back to "not_selected" instead of showing a name.
        val personsById = persons.associateBy { it.id }
        val locationsById = locations.associateBy { it.id }
        val clientsByTrainingId = scheduleEventClients.groupBy { it.scheduleEventId }

        // An unset id reads as 0L, which matches no row, so defaultTrainer or defaultLocation
        // becomes null. A stored id that points to a deleted row gives the same result.
        val defaultTrainerId = settings.getLong(KEY_DEFAULT_TRAINER_PERSON_ID, 0L)
        val defaultLocationId = settings.getLong(KEY_DEFAULT_LOCATION_ID, 0L)
        val defaultTrainer = persons.firstOrNull { it.id == defaultTrainerId }
        val defaultLocation = locations.firstOrNull { it.id == defaultLocationId }
        // A stored 0 or negative value is raised to 1, so a saved -5 is written as 1.
        val defaultDuration = settings.getInt(KEY_DEFAULT_TRAINING_DURATION_MINUTES, 55)
            .coerceAtLeast(1)
        // The takeIf and elvis pair covers both a stored blank string and a null return from
        // getString. Either way the literal fallback is used.
        val defaultFirstTime = settings.getString(KEY_DEFAULT_FIRST_TRAINING_TIME, "09:00")
            ?.takeIf { it.isNotBlank() }
            ?: "09:00"
        val localCurrency = settings.getString(KEY_LOCAL_CURRENCY_NAME, "EUR")
            ?.takeIf { it.isNotBlank() }
            ?: "EUR"
        val calculationCurrency = settings.getString(KEY_CALCULATION_CURRENCY, "local")
            ?.takeIf { it.isNotBlank() }
            ?: "local"
        // Amounts stay as the stored text and are written verbatim, without parsing or formatting.
        val defaultPrice = settings.getString(KEY_DEFAULT_TRAINING_PRICE_TEXT, "100")
            ?.takeIf { it.isNotBlank() }
            ?: "100"
        val defaultIncome = settings.getString(KEY_DEFAULT_TRAINING_INCOME_TEXT, "75")
            ?.takeIf { it.isNotBlank() }
            ?: "75"
        val defaultDutyCost = settings.getString(KEY_DEFAULT_DUTY_COST_TEXT, "50")
            ?.takeIf { it.isNotBlank() }
            ?: "50"

        // The window runs from 14 days back to 60 days ahead. For example, the lower bound is
        // nowMillis minus 14 × 86,400,000 = 1,209,600,000 ms, and both ends are inclusive.
        val rangeStart = nowMillis - (RECENT_TRAININGS_WINDOW_DAYS * MILLIS_PER_DAY)
        val rangeEnd = nowMillis + (UPCOMING_TRAININGS_WINDOW_DAYS * MILLIS_PER_DAY)
        // Rows typed "duty_reference" are left out; duties are listed from dutyEvents instead. The
        // list is sorted ascending and take keeps the earliest 80. When more exist, the furthest
        // upcoming ones are dropped, and no truncation line says so.
        val visibleTrainings = scheduleEvents
            .filter { it.eventType != "duty_reference" && it.startAt in rangeStart..rangeEnd }
            .sortedBy { it.startAt }
            .take(MAX_SCHEDULE_TRAININGS)
        val visibleDuties = dutyEvents
            .filter { it.startAt in rangeStart..rangeEnd }
            .sortedBy { it.startAt }
            .take(MAX_DUTIES)

        // This local name shadows the constructor property context inside this method. When it is
        // null, the whole CURRENT_UI_CONTEXT section and its hints are omitted.
        val context = AiHelperRuntimeContext.trainingExerciseEditorContext

        return buildString {
            appendLine("FITLANDER_CONTEXT_BEGIN")
            appendLine("today=${LocalDate.now()}")
            appendLine("language=ru")
            appendLine("current_task=voice_ai_helper_command_preparation")
            appendLine()
            appendLine("DEFAULTS:")
            // A missing default prints id 0 and "not_selected". A blank name also becomes
            // "not_selected" because ifBlank maps it to null.
            appendLine("default_trainer_id=${defaultTrainer?.id ?: 0L}")
            appendLine("default_trainer_name=${defaultTrainer?.displayName?.ifBlank { null } ?: "not_selected"}")
            appendLine("default_location_id=${defaultLocation?.id ?: 0L}")
            appendLine("default_location_name=${defaultLocation?.name?.ifBlank { null } ?: "not_selected"}")
            appendLine("default_duration_minutes=$defaultDuration")
            appendLine("default_first_training_time=$defaultFirstTime")
            appendLine("default_training_price=$defaultPrice")
            appendLine("default_training_income=$defaultIncome")
            appendLine("default_duty_income=$defaultDutyCost")
            appendLine("local_currency=$localCurrency")
            appendLine("calculation_currency=$calculationCurrency")
            appendLine("default_status=planned")
            appendLine("default_payment=isPaid=false")
            appendLine()
            if (context != null) {
                appendLine("CURRENT_UI_CONTEXT:")
                appendLine("current_screen=${context.screenName}")
                appendLine("current_training_id=${context.scheduleEventId}")
                appendLine("current_training_title=${context.trainingTitle}")
                appendLine("current_training_datetime=${context.dateTimeText}")
                appendLine("current_training_participants=${context.participantsText}")
                appendLine("current_training_location=${context.locationText}")
                appendLine("current_training_exercises=${context.exercisesText.ifBlank { "none" }}")
                // These hint lines tell the model which action names and fields to use for
                // exercise commands on the current training. They are emitted only when a UI
                // context exists.
                appendLine("hint=If the user asks to add an exercise while current_screen=training_exercise_editor or current_screen=training_details, use action=add_training_exercise and targetTrainingId=current_training_id. Do not add it directly; the app will open the standard Add Exercise dialog and switch to exercise edit mode if needed.")
                appendLine("hint=If the user asks to delete/remove an exercise from the current training, use action=delete_training_exercise. Identify the source exercise only by exerciseNumber in the current 1-based order or by exercise name/query.")
                appendLine("hint=If the user asks to move/reorder an exercise inside the current training, use action=move_training_exercise. Identify the source by fromExerciseNumber/exerciseNumber or exercise name/query; identify the destination by toExerciseNumber or toPosition=start/end/up/down.")
                appendLine()
            }

            appendLine("CLIENTS_AND_PERSONS_ACTIVE:")
            // Trainers sort first (key 0 before 1), then everyone sorts by lowercase name. With
            // 130 persons, 120 are listed followed by "truncated 10 more persons".
            persons
                .sortedWith(compareBy<ClientEntity> { if (it.isTrainer) 0 else 1 }.thenBy { it.displayName.lowercase() })
                .take(MAX_CLIENTS)
                .forEach { person ->
                    appendLine(
                        "- id=${person.id}; name=${person.displayName}; nickname=${person.nickname.trim()}; trainer=${person.isTrainer}; group=${person.isGroup}; fullName=${person.structuredFullName}"
                    )
                }
            if (persons.size > MAX_CLIENTS) appendLine("- ... truncated ${persons.size - MAX_CLIENTS} more persons")
            appendLine()

            appendLine("TRAINERS_ACTIVE:")
            // Groups are excluded even if flagged as trainer. Beyond 40 trainers the extra entries
            // are cut silently, with no truncation line.
            persons
                .filter { it.isTrainer && !it.isGroup }
                .sortedBy { it.displayName.lowercase() }
                .take(MAX_TRAINERS)
                .forEach { trainer ->
                    appendLine("- id=${trainer.id}; name=${trainer.displayName}; nickname=${trainer.nickname.trim()}")
                }
            appendLine()

            appendLine("LOCATIONS_ACTIVE:")
            // The cap of 60 is applied without a truncation line.
            locations
                .sortedBy { it.name.lowercase() }
                .take(MAX_LOCATIONS)
                .forEach { location ->
                    appendLine("- id=${location.id}; name=${location.name}; address=${location.address}")
                }
            appendLine()

            appendLine("SCHEDULE_TRAININGS_RECENT_AND_UPCOMING:")
            // Participants come from the relation table plus the training's own clientId.
            // distinctBy removes the duplicate when the same person appears in both. Each
            // participant is shown as "Name#id", and "not_selected" is used when the list is
            // empty.
            visibleTrainings.forEach { training ->
                val eventParticipants = clientsByTrainingId[training.id]
                    .orEmpty()
                    .mapNotNull { relation -> personsById[relation.clientId] }
                val fallbackPerson = training.clientId?.let { personsById[it] }
                val participants = (eventParticipants + listOfNotNull(fallbackPerson))
                    .distinctBy { it.id }
                    .joinToString(", ") { "${it.displayName}#${it.id}" }
                    .ifBlank { "not_selected" }
                // A null id and an id whose row is missing from the map both yield "not_selected".
                val trainer = training.trainerPersonId?.let { personsById[it]?.displayName } ?: "not_selected"
                val location = training.locationId?.let { locationsById[it]?.name } ?: "not_selected"
                appendLine(
                    "- id=${training.id}; start=${formatDateTimeForContext(training.startAt)}; end=${formatDateTimeForContext(training.endAt)}; participants=$participants; trainer=$trainer; location=$location; status=${training.status}; type=${training.trainingType}; title=${training.title}"
                )
            }
            if (visibleTrainings.isEmpty()) appendLine("- none")
            appendLine()

            appendLine("DUTIES_RECENT_AND_UPCOMING:")
            visibleDuties.forEach { duty ->
                val trainer = duty.trainerPersonId?.let { personsById[it]?.displayName } ?: "not_selected"
                // The duty's locationId is looked up directly. An unknown or deleted location
                // gives "not_selected".
                val location = locationsById[duty.locationId]?.name ?: "not_selected"
                appendLine(
                    "- id=${duty.id}; start=${formatDateTimeForContext(duty.startAt)}; end=${formatDateTimeForContext(duty.endAt)}; trainer=$trainer; location=$location; status=${duty.status}; income=${duty.incomeAmount}"
                )
            }
            if (visibleDuties.isEmpty()) appendLine("- none")
            appendLine()

            appendLine("EXERCISES_ACTIVE:")
            // A null sets or reps value prints as empty, so 3 sets with null reps appears as "3x",
            // and null weight appears as "value=".
            exercises
                .sortedBy { it.name.lowercase() }
                .take(MAX_EXERCISES)
                .forEach { exercise ->
                    appendLine(
                        "- id=${exercise.id}; name=${exercise.name}; default=${exercise.defaultSets ?: ""}x${exercise.defaultReps ?: ""}; value=${exercise.defaultWeight ?: ""}; unit=${exercise.unit}"
                    )
                }
            if (exercises.size > MAX_EXERCISES) appendLine("- ... truncated ${exercises.size - MAX_EXERCISES} more exercises")
            appendLine()

            appendLine("TEMPLATES_ACTIVE:")
            // Notes are cut to their first 80 characters. Templates beyond 80 are dropped
            // silently, and no blank line is written before the end marker.
            templates
                .sortedBy { it.title.lowercase() }
                .take(MAX_TEMPLATES)
                .forEach { template ->
                    appendLine("- id=${template.id}; title=${template.title}; notes=${template.notes.take(80)}")
                }
            appendLine("FITLANDER_CONTEXT_END")
        }
    }

    /**
     * Converts to the system default zone at minute precision, so seconds and milliseconds are
     * dropped. The output therefore depends on the device's time zone setting.
     */
    private fun formatDateTimeForContext(epochMillis: Long): String {
        return Instant.ofEpochMilli(epochMillis)
            .atZone(ZoneId.systemDefault())
            .format(DATE_TIME_FORMATTER)
    }

    companion object {
        private const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        private const val KEY_DEFAULT_TRAINER_PERSON_ID = "default_trainer_person_id"
        private const val KEY_DEFAULT_LOCATION_ID = "default_location_id"
        private const val KEY_DEFAULT_TRAINING_DURATION_MINUTES = "default_training_duration_minutes"
        private const val KEY_DEFAULT_FIRST_TRAINING_TIME = "default_first_training_time"
        private const val KEY_DEFAULT_TRAINING_PRICE_TEXT = "default_training_price_text"
        private const val KEY_DEFAULT_TRAINING_INCOME_TEXT = "default_training_income_text"
        private const val KEY_DEFAULT_DUTY_COST_TEXT = "default_duty_cost_text"
        private const val KEY_LOCAL_CURRENCY_NAME = "local_currency_name"
        private const val KEY_CALCULATION_CURRENCY = "calculation_currency"
        /**
         * These caps bound how many entries each section can contribute to the text.
         */
        private const val MAX_CLIENTS = 120
        private const val MAX_TRAINERS = 40
        private const val MAX_LOCATIONS = 60
        private const val MAX_EXERCISES = 180
        private const val MAX_TEMPLATES = 80
        private const val MAX_SCHEDULE_TRAININGS = 80
        private const val MAX_DUTIES = 80
        private const val RECENT_TRAININGS_WINDOW_DAYS = 14L
        private const val UPCOMING_TRAININGS_WINDOW_DAYS = 60L

        /**
         * Equals 86,400,000. This ignores daylight-saving shifts, so the window is measured in
         * fixed 24-hour days.
         */
        private const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L
        private val DATE_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    }
}
