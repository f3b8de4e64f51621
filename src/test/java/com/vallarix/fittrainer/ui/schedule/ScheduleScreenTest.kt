/*
 * Drives the schedule screens against the app database and reads what they save back through the
 * DAOs. Before each test the database singleton is cleared, so start builds a new activity, writes
 * a client, a trainer and two locations plus any per-test seed, unlocks, and may open a home tile.
 * The tests then tap through ComposeTree and poll the stored rows with waitFor, which returns the
 * last value read so the assertions after it report the real mismatch. The cases cover creating
 * trainings and duties, status, payment and finance, workout items and templates, conflicts and
 * auto-completion.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h3000dp")
class ScheduleScreenTest {
    private lateinit var activity: MainActivity
    private val db: FitTrainerDatabase get() = (activity.application as FitTrainerApp).database
    /**
     * These ids are filled by start, and the seed lambdas and helpers below read them.
     */
    private var clientId = 0L
    private var trainerId = 0L
    private var gymId = 0L
    private var parkId = 0L

    /** The app's database is a process-wide singleton; each test opens its own in its own app's files. */
    @Before
    fun forgetTheDatabaseOfAnEarlierTest() {
        // A static field, so the receiver is null. Clearing it makes the next database access
        // build a new database for this test's application.
        FitTrainerDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun s(id: Int) = activity.getString(id)

    /** Starts the app with a client, a trainer and two locations, unlocks it and opens a home tile. */
    private fun start(tile: Int?, seed: suspend FitTrainerDatabase.() -> Unit = {}) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runBlocking {
            clientId = db.clientDao().insertClient(ClientEntity(firstName = "Anna", lastName = "Client"))
            trainerId = db.clientDao().insertClient(ClientEntity(firstName = "Tom", lastName = "Coach", isTrainer = true))
            gymId = db.locationDao().insertLocation(LocationEntity(name = "Gym One"))
            parkId = db.locationDao().insertLocation(LocationEntity(name = "Park Two"))
            db.seed()
        }
        ComposeTree.click(activity, s(R.string.unlock))
        if (tile != null) ComposeTree.click(activity, s(tile))
    }

    /**
     * Up to 100 reads 50 ms apart. If done never holds, it returns one more read rather than
     * failing, and the caller's assertion shows the value.
     */
    private fun <T> waitFor(read: suspend () -> T, done: (T) -> Boolean): T {
        repeat(100) {
            val value = runBlocking { read() }
            if (done(value)) return value
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        return runBlocking { read() }
    }

    /**
     * The day offset is applied before the time fields are set, and seconds and milliseconds are
     * zeroed. today(9, days = -7), for example, is 09:00:00.000 one week back, matching what the
     * form saves.
     */
    private fun today(hour: Int, minute: Int = 0, days: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * The default location is read at each call, after start has set gymId.
     */
    private suspend fun FitTrainerDatabase.training(
        title: String, start: Long, end: Long, location: Long? = gymId, status: String = "planned"
    ): Long = scheduleEventDao().insertScheduleEvent(
        ScheduleEventEntity(clientId = clientId, locationId = location, startAt = start, endAt = end, title = title, status = status)
    )

    /**
     * Gives the event a workout whose items keep the order of names through sortOrder 0, 1, … with
     * three planned sets each.
     */
    private suspend fun FitTrainerDatabase.workoutItems(eventId: Long, vararg names: String) {
        val workoutId = scheduleEventWorkoutDao().insertScheduleEventWorkout(ScheduleEventWorkoutEntity(scheduleEventId = eventId))
        scheduleEventWorkoutItemDao().insertScheduleEventWorkoutItems(
            names.mapIndexed { index, name ->
                ScheduleEventWorkoutItemEntity(scheduleEventWorkoutId = workoutId, exerciseNameSnapshot = name, sortOrder = index, plannedSets = 3)
            }
        )
    }

    /**
     * Returns a suspend lambda for waitFor. It yields an empty list when the event has no workout
     * yet.
     */
    private fun itemsOf(eventId: Long) = suspend {
        db.scheduleEventWorkoutDao().getWorkoutForScheduleEvent(eventId)
            ?.let { db.scheduleEventWorkoutItemDao().getItemsForScheduleEventWorkout(it.id).sortedBy { item -> item.sortOrder } }
            .orEmpty()
    }

    private fun event(eventId: Long) = suspend { db.scheduleEventDao().getScheduleEventById(eventId)!! }

    @Test
    fun createsATrainingForAClientAtALocationAndShowsItInTheDay() {
        start(R.string.home_tile_schedule_title)
        ComposeTree.click(activity, s(R.string.schedule_create_training))
        ComposeTree.click(activity, s(R.string.schedule_participant_label))
        ComposeTree.click(activity, "Anna Client")
        ComposeTree.click(activity, s(R.string.schedule_trainer_form_label) + ": ")
        ComposeTree.click(activity, "Tom Coach")
        ComposeTree.click(activity, s(R.string.schedule_location_label) + ": ")
        ComposeTree.click(activity, "Gym One")
        ComposeTree.type(activity, s(R.string.schedule_start_label), "10:00")
        ComposeTree.type(activity, s(R.string.schedule_title_label), "Morning session")
        // A day the month lacks is not saved, nor rolled into the next month; the form stays open.
        val date = ComposeTree.texts(activity).first { it.matches(Regex("\\d{2}\\.\\d{2}\\.\\d{4}")) }
        // April has 30 days, so this first save must fail and leave the form open; the single
        // saved row proves only one save worked.
        ComposeTree.type(activity, s(R.string.schedule_date_label), "31.04.2031")
        ComposeTree.click(activity, s(R.string.save))
        ComposeTree.type(activity, s(R.string.schedule_date_label), date)
        ComposeTree.click(activity, s(R.string.save))

        val saved = waitFor({ db.scheduleEventDao().observeAllScheduleEvents().first() }) { it.isNotEmpty() }.single()
        assertEquals(clientId, saved.clientId)
        assertEquals(trainerId, saved.trainerPersonId)
        assertEquals(gymId, saved.locationId)
        assertEquals(today(10), saved.startAt)
        // No end time was typed, so the saved training lasts one hour by default.
        assertEquals(60 * 60_000L, saved.endAt - saved.startAt)
        assertTrue(ComposeTree.awaitText(activity, "Morning session"))
        assertTrue(ComposeTree.hasText(activity, "Gym One"))
    }

    @Test
    fun changesStatusPaymentAndFinanceOfATraining() {
        var id = 0L
        start(R.string.home_tile_schedule_title) { id = training("Evening", today(18), today(19)) }
        ComposeTree.click(activity, "18:00–19:00 Evening")
        ComposeTree.click(activity, s(R.string.schedule_status_confirmed))
        assertEquals("confirmed", waitFor(event(id)) { it.status == "confirmed" }.status)
        ComposeTree.click(activity, s(R.string.schedule_unpaid))
        assertTrue(waitFor(event(id)) { it.isPaid }.isPaid)
        ComposeTree.type(activity, s(R.string.schedule_price_label), "1500")
        // The comma decimal "1200,5" is stored as 1200.5.
        ComposeTree.type(activity, s(R.string.schedule_income_label), "1200,5")
        ComposeTree.click(activity, s(R.string.save))
        val paid = waitFor(event(id)) { it.incomeAmount > 0.0 }
        assertEquals(1500.0, paid.priceAmount, 0.0)
        assertEquals(1200.5, paid.incomeAmount, 0.0)
    }

    @Test
    fun addsADutyEvent() {
        start(R.string.home_tile_schedule_title)
        ComposeTree.click(activity, s(R.string.schedule_create_duty))
        ComposeTree.click(activity, s(R.string.schedule_trainer_form_label) + ": ")
        ComposeTree.click(activity, "Tom Coach")
        ComposeTree.click(activity, s(R.string.schedule_location_label) + ": ")
        ComposeTree.click(activity, "Park Two")
        ComposeTree.type(activity, s(R.string.schedule_start_label), "08:00")
        ComposeTree.type(activity, s(R.string.schedule_end_label), "12:30")
        ComposeTree.type(activity, s(R.string.schedule_duty_income_title), "500")
        ComposeTree.click(activity, s(R.string.save))

        val duty = waitFor({ db.dutyEventDao().observeAllDutyEvents().first() }) { it.isNotEmpty() }.single()
        assertEquals(trainerId, duty.trainerPersonId)
        assertEquals(parkId, duty.locationId)
        assertEquals(today(8), duty.startAt)
        assertEquals(today(12, 30), duty.endAt)
        assertEquals(500.0, duty.incomeAmount, 0.0)
        assertTrue(ComposeTree.awaitText(activity, "08:00–12:30 " + s(R.string.schedule_duty_title)))
    }

    @Test
    fun namesTheTrainerOfADutyWhoseTrainerRecordIsNoLongerActive() {
        start(R.string.home_tile_schedule_title) {
            // The duty points at a TrainerEntity through trainerId, not at a person row, and that
            // trainer is inactive; the screen still shows its name.
            val formerId = trainerDao().insertTrainer(TrainerEntity(fullName = "Former Coach", status = "inactive"))
            dutyEventDao().insertDutyEvent(DutyEventEntity(trainerId = formerId, locationId = parkId, startAt = today(7), endAt = today(8)))
        }
        assertTrue(ComposeTree.awaitText(activity, "Former Coach"))
    }

    @Test
    fun attachesAPlanAndAddsMovesEditsDuplicatesAndDeletesWorkoutItems() {
        var id = 0L
        var planId = 0L
        start(R.string.home_tile_schedule_title) {
            id = training("Strength", today(9), today(10))
            planId = workoutPlanDao().insertWorkoutPlan(WorkoutPlanEntity(plannedAt = 0L, title = "Plan A"))
            exerciseDao().insertExercise(ExerciseEntity(name = "Squat"))
            exerciseDao().insertExercise(ExerciseEntity(name = "Bench press"))
        }
        ComposeTree.click(activity, "09:00–10:00 Strength")
        ComposeTree.click(activity, s(R.string.schedule_select_template_button))
        ComposeTree.click(activity, "Plan A")
        assertEquals(planId, waitFor(event(id)) { it.workoutPlanId != null }.workoutPlanId)

        ComposeTree.click(activity, s(R.string.schedule_add_exercise_button))
        ComposeTree.click(activity, "Squat")
        waitFor(itemsOf(id)) { it.size == 1 }
        ComposeTree.click(activity, s(R.string.schedule_add_exercise_button))
        ComposeTree.click(activity, "Bench press")
        waitFor(itemsOf(id)) { it.size == 2 }
        ComposeTree.awaitText(activity, "2. Bench press")

        // The first down arrow belongs to the first item, so Squat and Bench press swap.
        ComposeTree.click(activity, "▼")
        val moved = waitFor(itemsOf(id)) { it.first().exerciseNameSnapshot == "Bench press" }
        assertEquals(listOf("Bench press", "Squat"), moved.map { it.exerciseNameSnapshot })

        // Waiting for the new numbering first makes the first Edit and Duplicate buttons belong to
        // Bench press.
        ComposeTree.awaitText(activity, "1. Bench press")
        ComposeTree.click(activity, s(R.string.schedule_edit))
        ComposeTree.type(activity, s(R.string.schedule_sets_label), "4")
        ComposeTree.click(activity, s(R.string.schedule_save_exercise_plan))
        assertEquals(4, waitFor(itemsOf(id)) { it.first().plannedSets == 4 }.first().plannedSets)

        // The copy is inserted right after the original, giving Bench press, Bench press, Squat;
        // the Delete after it removes one of the two copies.
        ComposeTree.click(activity, s(R.string.schedule_duplicate_button))
        assertEquals(
            listOf("Bench press", "Bench press", "Squat"),
            waitFor(itemsOf(id)) { it.size == 3 }.map { it.exerciseNameSnapshot }
        )
        ComposeTree.click(activity, s(R.string.schedule_delete))
        assertEquals(listOf("Bench press", "Squat"), waitFor(itemsOf(id)) { it.size == 2 }.map { it.exerciseNameSnapshot })
    }

    @Test
    fun repeatsTheExercisesOfThePreviousTraining() {
        var id = 0L
        start(R.string.home_tile_schedule_title) {
            // A training from a week earlier with two items is the previous training whose
            // exercises are repeated.
            workoutItems(training("Last week", today(9, days = -7), today(10, days = -7)), "Deadlift", "Row")
            id = training("Today", today(11), today(12))
        }
        ComposeTree.click(activity, "11:00–12:00 Today")
        assertTrue(ComposeTree.awaitText(activity, s(R.string.schedule_previous_trainings_title)))
        ComposeTree.click(activity, s(R.string.repeat))
        assertEquals(listOf("Deadlift", "Row"), waitFor(itemsOf(id)) { it.size == 2 }.map { it.exerciseNameSnapshot })
    }

    @Test
    fun savesATrainingsWorkoutAsTemplateIntoAGroupOrOverATemplateOfTheSameName() {
        var strengthId = 0L
        var legDayId = 0L
        start(R.string.home_tile_schedule_title) {
            workoutItems(training("Legs", today(7), today(8)), "Lunge")
            strengthId = workoutTemplateGroupDao().insertTemplateGroup(WorkoutTemplateGroupEntity(name = "Strength"))
            val commonId = workoutTemplateGroupDao().insertTemplateGroup(WorkoutTemplateGroupEntity(name = "Общие"))
            // "Leg day" already exists in the reserved group, so saving the same name later must
            // overwrite it.
            legDayId = workoutPlanDao().insertWorkoutPlan(WorkoutPlanEntity(plannedAt = 0L, title = "Leg day", templateGroupId = commonId))
        }
        fun templates() = runBlocking { db.workoutPlanDao().observeAllWorkoutPlans().first() }
        ComposeTree.click(activity, "07:00–08:00 Legs")
        ComposeTree.click(activity, s(R.string.schedule_save_to_template))
        ComposeTree.type(activity, s(R.string.schedule_template_name_label), "Power")
        ComposeTree.click(activity, "Strength")
        ComposeTree.clickLast(activity, s(R.string.save))
        val power = waitFor({ templates() }) { list -> list.any { it.title == "Power" } }.single { it.title == "Power" }
        assertEquals(strengthId, power.templateGroupId)
        // A template saved from a training keeps no client.
        assertEquals(null, power.clientId)

        // The dialog closes once the template and its items are written.
        waitFor({ ComposeTree.hasText(activity, s(R.string.schedule_template_plan_only_hint)) }) { !it }

        // The same name as a template there already: saved only over that template, whose exercises are replaced.
        ComposeTree.click(activity, s(R.string.schedule_save_to_template))
        ComposeTree.type(activity, s(R.string.schedule_template_name_label), "Leg day")
        assertTrue(ComposeTree.hasText(activity, s(R.string.schedule_template_exists)))
        // Choosing the existing template from the last match clears the warning, and the form then
        // targets that template in the default group.
        ComposeTree.clickLast(activity, "Leg day")
        assertFalse(ComposeTree.hasText(activity, s(R.string.schedule_template_exists)))
        // Its group is the default one: shown under the default chip's label.
        assertTrue(ComposeTree.hasText(activity, s(R.string.schedule_template_category_label) + ": " + s(R.string.schedule_template_default_category)))
        ComposeTree.clickLast(activity, s(R.string.save))
        val items = waitFor({ db.workoutPlanItemDao().getItemsForWorkoutPlan(legDayId) }) { it.isNotEmpty() }
        assertEquals(listOf("Lunge"), items.map { it.exerciseNameSnapshot })
        // Power and the overwritten Leg day: no third template was created.
        assertEquals(2, templates().size)
    }

    @Test
    fun showsConflictsOfOverlappingTrainingsButNotOfCancelledOnes() {
        start(R.string.home_tile_schedule_title) {
            training("A", today(10), today(11), gymId)
            training("B", today(10, 30), today(11, 30), parkId)
            // A and B overlap at different locations. C overlaps A at the same gym but is
            // cancelled, so no same-location conflict and no entry for C may be shown.
            training("C", today(10, 15), today(10, 45), gymId, status = "cancelled")
        }
        assertTrue(ComposeTree.awaitText(activity, s(R.string.schedule_conflict_overlap_different_locations) + ": 10:00 A"))
        assertFalse(ComposeTree.texts(activity).any { it.startsWith(s(R.string.schedule_conflict_overlap) + ":") })
        assertFalse(ComposeTree.texts(activity).any { it.contains("10:15 C") })
    }

    @Test
    fun openingTheScheduleTabCompletesOnlyExpiredConfirmedTrainings() {
        var expired = 0L
        var planned = 0L
        var future = 0L
        // Staying on the home screen shows that nothing completes before the schedule tab opens.
        start(null) {
            expired = training("Expired", today(9, days = -1), today(10, days = -1), status = "confirmed")
            planned = training("Planned", today(9, days = -1), today(10, days = -1), status = "planned")
            future = training("Future", today(9, days = 1), today(10, days = 1), status = "confirmed")
        }
        assertEquals("confirmed", runBlocking { event(expired)() }.status)

        ComposeTree.click(activity, s(R.string.bottom_nav_schedule))
        assertEquals("completed", waitFor(event(expired)) { it.status == "completed" }.status)
        // Only a confirmed training whose time has passed becomes completed. Yesterday's planned
        // one and tomorrow's confirmed one keep their status.
        assertEquals("planned", runBlocking { event(planned)() }.status)
        assertEquals("confirmed", runBlocking { event(future)() }.status)
    }
}
