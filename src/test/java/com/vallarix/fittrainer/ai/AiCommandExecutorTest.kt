/*
 * Runs AiCommandExecutor against the app's Room database under Robolectric. Each test inserts
 * clients, trainings or workout items through the DAOs. It then builds a command as JSON, with an
 * action, a canExecute flag and a fields object, and passes it to prepareCommandDraftForPreview or
 * execute. Finally it reads the rows back to see what changed and what stayed. All helpers share
 * the one database from FitTrainerDatabase.getDatabase and nothing resets it, so the tests keep
 * apart by using different days of the month.
 */
package com.vallarix.fittrainer.ai

import org.robolectric.RuntimeEnvironment
import com.vallarix.fittrainer.ai.command.AiCommandExecutor
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiCommandExecutorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val database = FitTrainerDatabase.getDatabase(context)
    private val executor = AiCommandExecutor(context)

    /**
     * Turns an hour on a day of one fixed month into epoch milliseconds in the JVM's default zone.
     * The expected values use the same conversion, so millis(18, 14) is the start a move to 18:00
     * on day 14 must produce in whatever zone the test runs.
     */
    private fun millis(hour: Int, day: Int) = LocalDateTime.of(2030, 5, day, hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    // The database outlives a test in this process, so each test keeps to its own day.
    private suspend fun training(clientName: String, hour: Int, day: Int): Long {
        // Every call inserts a new client, even for a name already used. Two calls with "Anna"
        // therefore give two client rows that share the name.
        val clientId = database.clientDao().insertClient(ClientEntity(fullName = clientName, firstName = clientName))
        // Returns the new event's row id; the event ends exactly one hour (3_600_000 ms) after it
        // starts.
        return database.scheduleEventDao().insertScheduleEvent(
            ScheduleEventEntity(clientId = clientId, startAt = millis(hour, day), endAt = millis(hour, day) + 3_600_000L)
        )
    }

    /**
     * Names the client and the day but leaves targetTraining missing and canExecute false. The
     * executor must find the training from the name and the date before it can move it to 18:00.
     */
    private fun moveCommand(clientName: String, day: Int) = JSONObject()
        .put("action", "move_training").put("canExecute", false).put("missingFields", org.json.JSONArray().put("targetTraining"))
        .put("fields", JSONObject()
            .put("client", JSONObject().put("name", clientName))
            .put("date", JSONObject().put("value", "2030-05-%02d".format(day)))
            .put("newTime", JSONObject().put("value", "18:00")))
        .toString()

    @Test
    fun theOnlyMatchingTrainingBecomesTheTargetAndIsMoved() = runBlocking {
        // Anna and Boris both train at 9 on day 14, but only Anna's training matches the client
        // name, so it is the single candidate.
        val annaTraining = training("Anna", 9, 14)
        training("Boris", 9, 14)

        // Preparing writes the resolved event id into fields.targetTraining.id and sets canExecute
        // to true in the returned rawJson.
        val prepared = executor.prepareCommandDraftForPreview(moveCommand("Anna", 14))
        assertTrue(prepared.canExecute)
        assertEquals(annaTraining, JSONObject(prepared.rawJson).getJSONObject("fields").getJSONObject("targetTraining").getLong("id"))

        // The prepared rawJson is executed, not the original command, because only it carries the
        // resolved target.
        assertTrue(executor.execute(prepared.rawJson).success)
        assertEquals(millis(18, 14), database.scheduleEventDao().getScheduleEventById(annaTraining)!!.startAt)
    }

    @Test
    fun twoEquallyGoodTrainingsLeaveTheTargetUnresolvedAndNothingRuns() = runBlocking {
        // Two trainings for clients both named Anna at the same hour tie, so no single target can
        // be chosen.
        val first = training("Anna", 9, 15)
        val second = training("Anna", 9, 15)

        // The raw command goes straight to execute, without a preview step, and must fail with
        // both start times unchanged.
        val result = executor.execute(moveCommand("Anna", 15))

        assertFalse(result.success)
        assertEquals(millis(9, 15), database.scheduleEventDao().getScheduleEventById(first)!!.startAt)
        assertEquals(millis(9, 15), database.scheduleEventDao().getScheduleEventById(second)!!.startAt)
    }

    /**
     * Needs two inserts because an item refers to a workout, and the workout refers to the
     * training. Returns the item id.
     */
    private suspend fun squatItem(trainingId: Long): Long {
        val workoutId = database.scheduleEventWorkoutDao().insertScheduleEventWorkout(ScheduleEventWorkoutEntity(scheduleEventId = trainingId))
        return database.scheduleEventWorkoutItemDao().insertScheduleEventWorkoutItem(
            ScheduleEventWorkoutItemEntity(scheduleEventWorkoutId = workoutId, exerciseNameSnapshot = "Squat")
        )
    }

    /**
     * Builds a delete_training_exercise command marked ready, with the training and item ids. The
     * exercise name is added only when it is given, so a test can also check the path with the id
     * alone.
     */
    private fun deleteExerciseCommand(trainingId: Long, itemId: Long, exerciseName: String?) = JSONObject()
        .put("action", "delete_training_exercise").put("canExecute", true)
        .put("fields", JSONObject()
            .put("targetTraining", JSONObject().put("id", trainingId))
            .put("exerciseItem", JSONObject().put("id", itemId))
            .apply { if (exerciseName != null) put("exercise", JSONObject().put("name", exerciseName)) })
        .toString()

    private suspend fun itemExists(itemId: Long) = database.scheduleEventWorkoutItemDao().getScheduleEventWorkoutItemById(itemId) != null

    @Test
    fun anExerciseIsDeletedByItsItemIdOnlyFromTheTargetTraining() = runBlocking {
        val annaTraining = training("Anna", 9, 17)
        val borisTraining = training("Boris", 11, 17)
        val annaSquat = squatItem(annaTraining)
        val borisSquat = squatItem(borisTraining)

        // The item id of another training is not taken; the exercise's name finds the target's own item.
        assertTrue(executor.execute(deleteExerciseCommand(annaTraining, borisSquat, "Squat")).success)
        assertFalse(itemExists(annaSquat))
        assertTrue(itemExists(borisSquat))

        // The item id alone is enough.
        assertTrue(executor.execute(deleteExerciseCommand(borisTraining, borisSquat, null)).success)
        assertFalse(itemExists(borisSquat))
    }

    /**
     * Checks two refusals: an action the executor does not know, and a create_training that has
     * every field but is marked not executable.
     */
    @Test
    fun anUnknownActionAndACommandMarkedNotExecutableAreRefused() = runBlocking {
        val unknown = executor.execute(JSONObject().put("action", "order_pizza").put("canExecute", true).toString())
        assertFalse(unknown.success)

        // Counted before the client is inserted. The database is shared, so the check compares the
        // count before and after instead of expecting zero.
        val before = database.scheduleEventDao().observeAllScheduleEvents().first().size
        val clientId = database.clientDao().insertClient(ClientEntity(fullName = "Vera", firstName = "Vera"))
        val notReady = executor.execute(
            JSONObject().put("action", "create_training").put("canExecute", false)
                .put("fields", JSONObject()
                    .put("client", JSONObject().put("id", clientId))
                    .put("date", JSONObject().put("value", "2030-05-16"))
                    .put("time", JSONObject().put("value", "10:00"))).toString()
        )
        assertFalse(notReady.success)
        assertTrue(notReady.message.isNotBlank())
        assertEquals(before, database.scheduleEventDao().observeAllScheduleEvents().first().size)
    }
}
