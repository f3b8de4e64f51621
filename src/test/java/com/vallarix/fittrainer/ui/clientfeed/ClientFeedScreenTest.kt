/*
 * Seeds two clients, a schedule event for each and one workout log with one item, then drives
 * MainActivity to the client list and opens the first client's training history. The feed must
 * show only that client's entries. Repeating the log as a plan must write one plan named after the
 * log. Tapping a feed training must open it in the schedule.
 */
package com.vallarix.fittrainer.ui.clientfeed

import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
// Tall enough for the completed trainings to be composed without scrolling.
@Config(qualifiers = "h2000dp")
class ClientFeedScreenTest {
    @Test
    fun listsAClientsTrainingsAndRepeatsAWorkoutAsAPlan() {
        // Reset first so the single plan and the order of the client rows depend only on the rows
        // inserted here.
        FreshDatabase.reset()
        val database = (RuntimeEnvironment.getApplication() as FitTrainerApp).database
        val now = System.currentTimeMillis()
        // runBlocking returns only when every insert is done, so the activity's first composition
        // can already see them.
        runBlocking(Dispatchers.IO) {
            val ann = database.clientDao().insertClient(ClientEntity(fullName = "Ann", firstName = "Ann"))
            val zed = database.clientDao().insertClient(ClientEntity(fullName = "Zed", firstName = "Zed"))
            // Both trainings start now and end one millisecond later; only Zed's title must stay
            // out of Ann's feed.
            database.scheduleEventDao().insertScheduleEvent(ScheduleEventEntity(clientId = ann, startAt = now, endAt = now + 1, title = "Morning run"))
            database.scheduleEventDao().insertScheduleEvent(ScheduleEventEntity(clientId = zed, startAt = now, endAt = now + 1, title = "Zed's boxing"))
            val logId = database.workoutLogDao().insertWorkoutLog(WorkoutLogEntity(clientId = ann, performedAt = now, title = "Leg day"))
            database.workoutLogItemDao().insertWorkoutLogItem(
                WorkoutLogItemEntity(workoutLogId = logId, exerciseNameSnapshot = "Squat", plannedSets = 3, actualSets = 4)
            )
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.home_tile_clients_title))
        waitFor { ComposeTree.hasText(activity, "Ann") }
        // Ordinary clients come first, by name: Ann's row holds the first history button.
        ComposeTree.click(activity, activity.getString(R.string.clients_open_training_history))

        waitFor { ComposeTree.hasText(activity, "Morning run") && ComposeTree.hasText(activity, "Leg day") }
        assertFalse(ComposeTree.hasText(activity, "Zed's boxing"))
        ComposeTree.click(activity, activity.getString(R.string.client_feed_repeat_as_plan))
        // The plan is written before its items.
        waitFor { runBlocking { database.workoutPlanItemDao().observeAllWorkoutPlanItems().first() }.isNotEmpty() }
        // single fails unless exactly one plan exists, so one click must write one plan.
        val plan = runBlocking { database.workoutPlanDao().observeAllWorkoutPlans().first() }.single()
        assertEquals("Leg day", plan.title)
        val items = runBlocking { database.workoutPlanItemDao().getItemsForWorkoutPlan(plan.id) }
        assertEquals(listOf(4), items.map { it.plannedSets })

        // A training of the feed opens in the schedule, on its day, with its details.
        ComposeTree.click(activity, "Morning run")
        assertTrue(ComposeTree.awaitText(activity, activity.getString(R.string.schedule_back_to_schedule)))
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.schedule_quick_status)))
    }

    /**
     * Polls every 50 ms for up to 5 seconds and idles the main looper between checks. Unlike the
     * helper test's wait, it does not settle the Compose tree at the end.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }
}
