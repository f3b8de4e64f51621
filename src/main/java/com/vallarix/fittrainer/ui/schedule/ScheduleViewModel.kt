/*
 * Exposes the repository's schedule data as StateFlows and turns raw form text into typed values
 * before it forwards writes to ScheduleRepository. Each list flow is shared through stateIn in
 * viewModelScope, starts as an empty list, and keeps its upstream running for five seconds after
 * the last collector leaves. Each write method first parses and checks its text on the calling
 * thread and returns silently if the input is rejected. Otherwise it launches a coroutine that
 * calls the matching repository suspend function. Dates and times go through parseStartAt and
 * amounts go through parseMoneyAmount.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.data.repository.ScheduleRepository
import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ExerciseListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem
import java.util.Calendar
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Holds no mutable state of its own, so every shared value lives in the repository or in the
 * cached StateFlow values. Work launched in viewModelScope is cancelled when the ViewModel is
 * cleared, and then an unfinished write does not reach its onSuccess callback.
 */
class ScheduleViewModel(
    private val repository: ScheduleRepository
) : ViewModel() {

    /**
     * WhileSubscribed(5_000) keeps the repository flow collected for five seconds after the last
     * subscriber is gone, so a quick resubscribe does not restart it. Until the first emission,
     * collectors see the initial emptyList, and that cannot be told apart from a real empty
     * result.
     */
    val clients: StateFlow<List<ClientEntity>> = repository
        .clients
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * Uses the same ClientEntity type as clients, and the repository flow decides which rows
     * belong in each list. The sharing rules match those of clients.
     */
    val trainerPersons: StateFlow<List<ClientEntity>> = repository
        .trainerPersons
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val locations: StateFlow<List<LocationEntity>> = repository
        .locations
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val workoutPlans: StateFlow<List<WorkoutPlanEntity>> = repository
        .workoutPlans
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val workoutPlanItems: StateFlow<List<WorkoutPlanItemEntity>> = repository
        .workoutPlanItems
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val workoutTemplateGroups: StateFlow<List<WorkoutTemplateGroupEntity>> = repository
        .workoutTemplateGroups
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val exercises: StateFlow<List<ExerciseListItem>> = repository
        .exercises
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * Holds ready-made list items from the domain model rather than raw entities, so any joining
     * or shaping of rows happens in the repository.
     */
    val scheduleEvents: StateFlow<List<ScheduleEventListItem>> = repository
        .scheduleEvents
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    val dutyEvents: StateFlow<List<DutyEventListItem>> = repository
        .dutyEvents
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * Passes both bounds through unchanged and gives the caller no completion signal, so the
     * repository alone decides which trainings in that range change.
     */
    fun autoCompleteExpiredConfirmedTrainingsForDay(
        dayStart: Long,
        dayEnd: Long
    ) {
        viewModelScope.launch {
            repository.autoCompleteExpiredConfirmedTrainingsForDay(
                dayStart = dayStart,
                dayEnd = dayEnd
            )
        }
    }

    /**
     * The repository call takes no cutoff argument, so the moment used as "now" is chosen inside
     * the repository.
     */
    fun autoCompleteExpiredConfirmedTrainingsBeforeNow() {
        viewModelScope.launch {
            repository.autoCompleteExpiredConfirmedTrainingsBefore()
        }
    }

/**
 * With durationMinutesText "45", endAt is startAt + 45 * 60_000 = startAt + 2,700,000 ms. If the
 * duration is blank or not a number it falls back to 60, which adds 3,600,000 ms.
 */
fun addScheduleEventWithClients(
        clientIds: List<Long>,
        trainerPersonId: Long?,
        locationId: Long?,
        workoutPlanId: Long?,
        dateText: String,
        startTimeText: String,
        durationMinutesText: String,
        title: String,
        shortNote: String,
        notes: String,
        trainingType: String,
        status: String,
        priceAmountText: String = "",
        incomeAmountText: String = "",
        isPaid: Boolean = false,
        onSuccess: () -> Unit
    ) {
        // An unparsable or out-of-range date or time returns before any coroutine starts, so
        // onSuccess never runs and the caller gets no error value.
        val startAt = parseStartAt(dateText, startTimeText) ?: return
        // Any parsable integer is used as it is, so "0" gives an endAt equal to startAt.
        val durationMinutes = durationMinutesText.trim().toIntOrNull() ?: 60
        // The Long literal makes the product a Long. With Int arithmetic, any duration above
        // 35,791 minutes would pass Int.MAX_VALUE (2,147,483,647) once multiplied by 60,000.
        val endAt = startAt + durationMinutes * 60_000L
        // A blank or unparsable amount becomes 0.0 here, whereas updateScheduleEventFinance
        // rejects the whole call for the same input.
        val priceAmount = parseMoneyAmount(priceAmountText) ?: 0.0
        val incomeAmount = parseMoneyAmount(incomeAmountText) ?: 0.0

        viewModelScope.launch {
            // distinct keeps the first occurrence of each id in its original order, so [3, 5, 3]
            // is sent as [3, 5].
            repository.addScheduleEventWithClients(
                clientIds = clientIds.distinct(),
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                workoutPlanId = workoutPlanId,
                startAt = startAt,
                endAt = endAt,
                title = title,
                shortNote = shortNote,
                notes = notes,
                trainingType = trainingType,
                status = status,
                priceAmount = priceAmount,
                incomeAmount = incomeAmount,
                isPaid = isPaid
            )
            // Runs only after the repository call returns normally. An exception thrown by the
            // repository skips it.
            onSuccess()
        }
    }
    
    /**
     * Uses the same date, time and duration rules as addScheduleEventWithClients, but carries no
     * price or income, which change only through updateScheduleEventFinance. A caller that leaves
     * out isPaid sends false.
     */
    fun updateScheduleEventWithClients(
        scheduleEventId: Long,
        clientIds: List<Long>,
        trainerPersonId: Long?,
        locationId: Long?,
        workoutPlanId: Long?,
        dateText: String,
        startTimeText: String,
        durationMinutesText: String,
        title: String,
        shortNote: String,
        notes: String,
        trainingType: String,
        status: String,
        isPaid: Boolean = false,
        onSuccess: () -> Unit
    ) {
        val startAt = parseStartAt(dateText, startTimeText) ?: return
        val durationMinutes = durationMinutesText.trim().toIntOrNull() ?: 60
        val endAt = startAt + durationMinutes * 60_000L

        viewModelScope.launch {
            repository.updateScheduleEventWithClients(
                scheduleEventId = scheduleEventId,
                clientIds = clientIds.distinct(),
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                workoutPlanId = workoutPlanId,
                startAt = startAt,
                endAt = endAt,
                title = title,
                shortNote = shortNote,
                notes = notes,
                trainingType = trainingType,
                status = status,
                isPaid = isPaid
            )
            onSuccess()
        }
    }
    /**
     * onSuccess runs only when the repository reports true, so a false result leaves the caller
     * with no signal.
     */
    fun createWorkoutPlanForScheduleEvent(
        scheduleEventId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.createWorkoutPlanForScheduleEvent(
                scheduleEventId = scheduleEventId
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * The repository result is not checked, so onSuccess runs whenever the call returns normally.
     */
    fun attachWorkoutPlanToScheduleEvent(
        scheduleEventId: Long,
        workoutPlanId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            repository.attachWorkoutPlanToScheduleEvent(
                scheduleEventId = scheduleEventId,
                workoutPlanId = workoutPlanId
            )

            onSuccess()
        }
    }

    /**
     * Like the attach call, it does not gate the callback on a result.
     */
    fun detachWorkoutPlanFromScheduleEvent(
        scheduleEventId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            repository.detachWorkoutPlanFromScheduleEvent(
                scheduleEventId = scheduleEventId
            )

            onSuccess()
        }
    }

    /**
     * Only a true result from the repository triggers onSuccess.
     */
    fun addTemplateExercisesToScheduleEvent(
        scheduleEventId: Long,
        workoutTemplateId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.addTemplateExercisesToScheduleEvent(
                scheduleEventId = scheduleEventId,
                workoutTemplateId = workoutTemplateId
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * Passes both the group name and the optional group id, along with an optional template id to
     * replace. Which of these wins is decided by the repository, and the defaults send an empty
     * name and null ids.
     */
    fun saveScheduleEventWorkoutAsTemplate(
        scheduleEventId: Long,
        templateTitle: String,
        templateGroupName: String = "",
        templateGroupId: Long? = null,
        replaceWorkoutTemplateId: Long? = null,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.saveScheduleEventWorkoutAsTemplate(
                scheduleEventId = scheduleEventId,
                templateTitleInput = templateTitle,
                templateGroupNameInput = templateGroupName,
                templateGroupIdInput = templateGroupId,
                replaceWorkoutTemplateId = replaceWorkoutTemplateId
            )

            if (result) {
                onSuccess()
            }
        }
    }

/**
 * Each planned field is optional. Blank text means "not set" and reaches the repository as null,
 * while non-blank text that does not parse rejects the whole call.
 */
fun addExerciseToScheduleEvent(
        scheduleEventId: Long,
        exerciseId: Long,
        plannedSetsText: String = "",
        plannedRepsText: String = "",
        plannedWeightText: String = "",
        plannedUnit: String = "",
        plannedNote: String = "",
        onSuccess: () -> Unit = {}
    ) {
        // toIntOrNull yields null both for blank and for bad text, which is why the raw text is
        // checked again below to tell the two apart.
        val plannedSets = plannedSetsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val plannedReps = plannedRepsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        // Replacing the comma lets "12,5" parse as 12.5. Text that has both separators, such as
        // "1,234.5", becomes "1.234.5" and parses to null.
        val plannedWeight = plannedWeightText
            .trim()
            .replace(',', '.')
            .takeIf { it.isNotBlank() }
            ?.toDoubleOrNull()

        // For example, "abc" gives null with non-blank text and returns here, while "" or "  "
        // gives null with blank text and goes on as "not set".
        if (plannedSetsText.isNotBlank() && plannedSets == null) return
        if (plannedRepsText.isNotBlank() && plannedReps == null) return
        if (plannedWeightText.isNotBlank() && plannedWeight == null) return

        viewModelScope.launch {
            val result = repository.addExerciseToScheduleEvent(
                scheduleEventId = scheduleEventId,
                exerciseId = exerciseId,
                plannedSets = plannedSets,
                plannedReps = plannedReps,
                plannedWeight = plannedWeight,
                plannedUnit = plannedUnit,
                plannedNote = plannedNote
            )

            // onSuccess runs only when the repository reports that the item was added.
            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * Which item counts as last is decided by the repository. A false result, for example when
     * there is nothing to remove, skips the callback.
     */
    fun deleteLastExerciseFromScheduleEvent(
        scheduleEventId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.deleteLastExerciseFromScheduleEvent(
                scheduleEventId = scheduleEventId
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * Acts on a single workout item by its own id, not by the schedule event id.
     */
    fun deleteScheduleEventWorkoutItem(
        itemId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.deleteScheduleEventWorkoutItem(
                itemId = itemId
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * The callback depends on the repository's Boolean, as it does in the other item-editing
     * calls.
     */
    fun clearExercisesFromScheduleEvent(
        scheduleEventId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.clearExercisesFromScheduleEvent(
                scheduleEventId = scheduleEventId
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * The target event receives exercises copied from the source event. The source id is passed as
     * given and is not checked here against the target.
     */
    fun repeatExercisesFromPreviousScheduleEvent(
        targetScheduleEventId: Long,
        sourceScheduleEventId: Long,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.repeatExercisesFromPreviousScheduleEvent(
                targetScheduleEventId = targetScheduleEventId,
                sourceScheduleEventId = sourceScheduleEventId
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * moveUp picks the direction. When the repository returns false, for example when the item
     * cannot move any further, onSuccess is skipped.
     */
    fun moveScheduleEventWorkoutItem(
        itemId: Long,
        moveUp: Boolean,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            val result = repository.moveScheduleEventWorkoutItem(
                itemId = itemId,
                moveUp = moveUp
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * Parses the plan text with the same blank-versus-invalid rules as addExerciseToScheduleEvent
     * before the repository places the copy.
     */
    fun duplicateScheduleEventWorkoutItemBelow(
        itemId: Long,
        plannedSetsText: String,
        plannedRepsText: String,
        plannedWeightText: String,
        plannedUnit: String,
        plannedNote: String,
        onSuccess: () -> Unit = {}
    ) {
        val plannedSets = plannedSetsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val plannedReps = plannedRepsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val plannedWeight = plannedWeightText
            .trim()
            .replace(',', '.')
            .takeIf { it.isNotBlank() }
            ?.toDoubleOrNull()

        if (plannedSetsText.isNotBlank() && plannedSets == null) return
        if (plannedRepsText.isNotBlank() && plannedReps == null) return
        if (plannedWeightText.isNotBlank() && plannedWeight == null) return

        viewModelScope.launch {
            val result = repository.duplicateScheduleEventWorkoutItemBelow(
                itemId = itemId,
                plannedSets = plannedSets,
                plannedReps = plannedReps,
                plannedWeight = plannedWeight,
                plannedUnit = plannedUnit,
                plannedNote = plannedNote
            )

            if (result) {
                onSuccess()
            }
        }
    }
    
    /**
     * Blank fields are sent as null, so whether null clears a stored value or leaves it alone
     * depends on the repository.
     */
    fun updateScheduleEventWorkoutItemPlan(
        itemId: Long,
        plannedSetsText: String,
        plannedRepsText: String,
        plannedWeightText: String,
        plannedUnit: String,
        plannedNote: String,
        onSuccess: () -> Unit = {}
    ) {
        val plannedSets = plannedSetsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val plannedReps = plannedRepsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val plannedWeight = plannedWeightText
            .trim()
            .replace(',', '.')
            .takeIf { it.isNotBlank() }
            ?.toDoubleOrNull()

        if (plannedSetsText.isNotBlank() && plannedSets == null) return
        if (plannedRepsText.isNotBlank() && plannedReps == null) return
        if (plannedWeightText.isNotBlank() && plannedWeight == null) return

        viewModelScope.launch {
            val result = repository.updateScheduleEventWorkoutItemPlan(
                itemId = itemId,
                plannedSets = plannedSets,
                plannedReps = plannedReps,
                plannedWeight = plannedWeight,
                plannedUnit = plannedUnit,
                plannedNote = plannedNote
            )

            if (result) {
                onSuccess()
            }
        }
    }

/**
 * Parses the actual values by the same rules as the planned ones. isCompleted is passed through as
 * given.
 */
fun updateScheduleEventWorkoutItemActual(
        itemId: Long,
        actualSetsText: String,
        actualRepsText: String,
        actualWeightText: String,
        actualUnit: String,
        actualNote: String,
        isCompleted: Boolean,
        onSuccess: () -> Unit = {}
    ) {
        val actualSets = actualSetsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val actualReps = actualRepsText.trim().takeIf { it.isNotBlank() }?.toIntOrNull()
        val actualWeight = actualWeightText
            .trim()
            .replace(',', '.')
            .takeIf { it.isNotBlank() }
            ?.toDoubleOrNull()

        if (actualSetsText.isNotBlank() && actualSets == null) return
        if (actualRepsText.isNotBlank() && actualReps == null) return
        if (actualWeightText.isNotBlank() && actualWeight == null) return

        viewModelScope.launch {
            val result = repository.updateScheduleEventWorkoutItemActual(
                itemId = itemId,
                actualSets = actualSets,
                actualReps = actualReps,
                actualWeight = actualWeight,
                actualUnit = actualUnit,
                actualNote = actualNote,
                isCompleted = isCompleted
            )

            if (result) {
                onSuccess()
            }
        }
    }

    /**
     * status is forwarded as free text, and the callback runs without any result check.
     */
    fun updateScheduleEventStatus(
        scheduleEventId: Long,
        status: String,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            repository.updateScheduleEventStatus(
                scheduleEventId = scheduleEventId,
                status = status
            )

            onSuccess()
        }
    }

    /**
     * Changes only the paid flag, with an unconditional callback.
     */
    fun updateScheduleEventPayment(
        scheduleEventId: Long,
        isPaid: Boolean,
        onSuccess: () -> Unit = {}
    ) {
        viewModelScope.launch {
            repository.updateScheduleEventPayment(
                scheduleEventId = scheduleEventId,
                isPaid = isPaid
            )

            onSuccess()
        }
    }

    /**
     * Both amounts must parse, so to set zero the caller must pass "0". For example, price
     * "1500,50" becomes 1500.5, while a blank income returns at once and saves nothing.
     */
    fun updateScheduleEventFinance(
        scheduleEventId: Long,
        priceAmountText: String,
        incomeAmountText: String,
        onSuccess: () -> Unit = {}
    ) {
        val priceAmount = parseMoneyAmount(priceAmountText) ?: return
        val incomeAmount = parseMoneyAmount(incomeAmountText) ?: return

        viewModelScope.launch {
            repository.updateScheduleEventFinance(
                scheduleEventId = scheduleEventId,
                priceAmount = priceAmount,
                incomeAmount = incomeAmount
            )

            onSuccess()
        }
    }

    /**
     * The callback runs once the repository delete returns, whatever rows it removed.
     */
    fun deleteScheduleEvent(
        scheduleEventId: Long,
        onSuccess: () -> Unit
    ) {
        viewModelScope.launch {
            repository.deleteScheduleEvent(
                scheduleEventId = scheduleEventId
            )

            onSuccess()
        }
    }
    
/**
 * A trainer person and a location are required here and a null returns silently, unlike schedule
 * events, where both may be null.
 */
fun addDutyEvent(
        trainerPersonId: Long?,
        locationId: Long?,
        dateText: String,
        startTimeText: String,
        durationMinutesText: String,
        notes: String,
        status: String,
        incomeAmountText: String = "",
        onSuccess: () -> Unit
    ) {
        if (trainerPersonId == null) return
        if (locationId == null) return

        val startAt = parseStartAt(dateText, startTimeText) ?: return
        val durationMinutes = durationMinutesText.trim().toIntOrNull() ?: 60
        val endAt = startAt + durationMinutes * 60_000L
        // A blank or invalid income becomes 0.0, the same fallback used when a schedule event is
        // added.
        val incomeAmount = parseMoneyAmount(incomeAmountText) ?: 0.0

        viewModelScope.launch {
            repository.addDutyEvent(
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                startAt = startAt,
                endAt = endAt,
                notes = notes,
                status = status,
                incomeAmount = incomeAmount
            )

            onSuccess()
        }
    }
    
    /**
     * Adds an id check to the addDutyEvent rules, so ids of zero or below return before any
     * parsing.
     */
    fun updateDutyEvent(
        dutyEventId: Long,
        trainerPersonId: Long?,
        locationId: Long?,
        dateText: String,
        startTimeText: String,
        durationMinutesText: String,
        notes: String,
        status: String,
        incomeAmountText: String = "",
        onSuccess: () -> Unit
    ) {
        if (dutyEventId <= 0L) return
        if (trainerPersonId == null) return
        if (locationId == null) return

        val startAt = parseStartAt(dateText, startTimeText) ?: return
        val durationMinutes = durationMinutesText.trim().toIntOrNull() ?: 60
        val endAt = startAt + durationMinutes * 60_000L
        val incomeAmount = parseMoneyAmount(incomeAmountText) ?: 0.0

        viewModelScope.launch {
            repository.updateDutyEvent(
                dutyEventId = dutyEventId,
                trainerPersonId = trainerPersonId,
                locationId = locationId,
                startAt = startAt,
                endAt = endAt,
                notes = notes,
                status = status,
                incomeAmount = incomeAmount
            )

            onSuccess()
        }
    }
    
/**
 * Trims the text, turns a decimal comma into a dot, and returns null for blank or unparsable text.
 * A leading minus parses, so negative amounts pass through.
 */
private fun parseMoneyAmount(text: String): Double? {
        return text
            .trim()
            .replace(',', '.')
            .takeIf { it.isNotBlank() }
            ?.toDoubleOrNull()
    }

    // Parses "dd.MM.yyyy" and "HH:mm" into local epoch millis.
    private fun parseStartAt(dateText: String, timeText: String): Long? {
        // Single-digit parts such as "5.3" in the day and month parse fine. A trailing dot adds an
        // empty fourth part, which fails the size check.
        val dateParts = dateText.trim().split(".")
        val timeParts = timeText.trim().split(":")

        // Extra or missing separators stop the parse before any number conversion.
        if (dateParts.size != 3 || timeParts.size != 2) return null

        val day = dateParts[0].toIntOrNull() ?: return null
        val month = dateParts[1].toIntOrNull() ?: return null
        val year = dateParts[2].toIntOrNull() ?: return null

        val hour = timeParts[0].toIntOrNull() ?: return null
        val minute = timeParts[1].toIntOrNull() ?: return null

        // These checks only bound each field on its own. The year is not bounded, and the day is
        // checked against the month only after the calendar has been built.
        if (month !in 1..12) return null
        if (day !in 1..31) return null
        if (hour !in 0..23) return null
        if (minute !in 0..59) return null

        // getInstance starts from the current moment in the default time zone. Every field down to
        // milliseconds is set, so none of the current seconds carry over. The calendar is lenient
        // by default, so impossible days roll into the next month instead of failing.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Leniency turns day 31 of month 4 into day 1 of month 5, and day 29 of month 2 in a
        // non-leap year into day 1 of month 3. A changed day therefore marks the input invalid,
        // and calling get also makes the calendar compute its fields.
        if (calendar.get(Calendar.DAY_OF_MONTH) != day) return null

        // Returns epoch milliseconds for that wall-clock time as read in the device's default time
        // zone.
        return calendar.timeInMillis
    }
}
