/*
 * Robolectric tests for workout templates and template groups, each running on a fresh database
 * inside a MainActivity on a w411dp-h2000dp screen. The first test works only through the screen.
 * The other two call the activity-scoped WorkoutsViewModel directly. Every test then checks the
 * DAOs with waitFor, polling until the asynchronous writes have landed.
 */
package com.vallarix.fittrainer.ui.workouts

import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.domain.model.WorkoutExerciseDraft
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class WorkoutsScreenTest {
    /**
     * Init blocks and property initializers run in declaration order, so the database is reset
     * before the activity below is built.
     */
    init {
        FreshDatabase.reset()
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val db = (activity.application as FitTrainerApp).database
    /**
     * ViewModelProvider(activity) returns the WorkoutsViewModel scoped to this activity.
     */
    private val viewModel = ViewModelProvider(activity)[WorkoutsViewModel::class.java]

    /**
     * Up to 100 tries, 50 ms apart (about 5 seconds). The main looper is idled before each check,
     * and the suspend condition runs inside runBlocking. If the condition never holds, error()
     * throws.
     */
    private fun waitFor(condition: suspend () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (runBlocking { condition() }) return
            Thread.sleep(50)
        }
        error("condition not met")
    }

    /**
     * The groups are sorted by sortOrder, so list positions follow the stored order.
     */
    private fun groups() = runBlocking {
        db.workoutTemplateGroupDao().getAllTemplateGroupsOnce().sortedBy { it.sortOrder }
    }

    private fun plans() = runBlocking { db.workoutPlanDao().observeAllWorkoutPlans().first() }

    /**
     * The exercise defaults to 3 sets and 10 reps. The plannedSets of 3 expected after the move
     * comes from these defaults.
     */
    private fun addExercise(name: String) = runBlocking {
        db.exerciseDao().insertExercise(
            ExerciseEntity(groupId = null, name = name, unit = "kg", defaultSets = 3, defaultReps = 10, defaultWeight = null,
                note = "", status = "active", createdAt = 0, updatedAt = 0)
        )
    }

    @Test
    fun createsAGroupAndATemplateWithAnExerciseAndMovesItIntoTheGroupThroughTheScreen() {
        val squatId = addExercise("Squat")
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.home_tile_templates_title))
        ComposeTree.type(activity, activity.getString(R.string.workouts_add_category_label), "Legs")
        ComposeTree.click(activity, activity.getString(R.string.workouts_add_category_named))
        waitFor { groups().any { it.name == "Legs" } }

        ComposeTree.type(activity, activity.getString(R.string.workouts_add_template_label), "Leg day")
        ComposeTree.click(activity, activity.getString(R.string.create))
        waitFor { plans().any { it.title == "Leg day" } }
        // single() also asserts that exactly one plan exists.
        val planId = plans().single().id

        ComposeTree.click(activity, activity.getString(R.string.workouts_select_next_exercise))
        ComposeTree.click(activity, "Squat")
        waitFor { db.workoutPlanItemDao().getItemsForWorkoutPlan(planId).map { it.exerciseId } == listOf(squatId) }

        ComposeTree.click(activity, activity.getString(R.string.workouts_current_category))
        ComposeTree.click(activity, "Legs")
        val legsId = groups().single { it.name == "Legs" }.id
        // Moving the template into Legs sets its group and keeps its exercise item with 3 planned
        // sets.
        waitFor {
            db.workoutPlanDao().getWorkoutPlanById(planId)?.templateGroupId == legsId &&
                db.workoutPlanItemDao().getItemsForWorkoutPlan(planId).map { it.plannedSets } == listOf(3)
        }
    }

    @Test
    fun templateGroupsMoveRenameAndDeleteIntoTheCommonGroup() {
        listOf("A", "B").forEach { name ->
            viewModel.createTemplateGroup(name)
            waitFor { groups().any { it.name == name } }
        }
        // Sorted by sortOrder, so a is group A and b is group B.
        val (a, b) = groups()
        // Moving A (first) up and B (last) down change nothing. Only moving B up swaps them,
        // giving B, A.
        viewModel.moveTemplateGroupUp(a.id)
        viewModel.moveTemplateGroupDown(b.id)
        viewModel.moveTemplateGroupUp(b.id)
        waitFor { groups().map { it.name } == listOf("B", "A") }

        // Whatever happens to the rename that clashes with B, the later rename to C leaves the
        // names B, C.
        viewModel.renameTemplateGroup(a.id, "B")
        viewModel.renameTemplateGroup(a.id, "C")
        waitFor { groups().map { it.name } == listOf("B", "C") }

        var templateId = 0L
        // The callback receives the new template's id, and waitFor waits until it is no longer 0.
        viewModel.createTemplateShell("Push", a.id) { templateId = it }
        waitFor { templateId != 0L }
        viewModel.deleteTemplateGroup(a.id)
        waitFor { groups().none { it.id == a.id } }
        // The common group is made on first need, sorts last and holds the deleted group's templates.
        val common = groups().last()
        assertEquals("Общие", common.name)
        assertEquals(common.id, plans().single().templateGroupId)

        // Deleting, renaming and moving up the common group must all leave it in place. A fixed
        // sleep is used because nothing is expected to change. Had the move taken effect, the
        // common group would now sort before B.
        viewModel.deleteTemplateGroup(common.id)
        viewModel.renameTemplateGroup(common.id, "Other")
        viewModel.moveTemplateGroupUp(common.id)
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("B", "Общие"), groups().map { it.name })
    }

    @Test
    fun templatesAreDuplicatedAndDeletedWithTheirExercises() {
        val exerciseId = addExercise("Bench press")
        // A template without exercises is not created.
        viewModel.createWorkoutTemplate("Empty", null, "", emptyList()) {}
        var created = false
        viewModel.createWorkoutTemplate("Chest", null, "", listOf(WorkoutExerciseDraft(exerciseId, 4, 8, 60.0, ""))) { created = true }
        // The empty template created no plan, so single() below finds only "Chest".
        waitFor { created }
        val source = plans().single()

        viewModel.duplicateWorkoutTemplate(source.id)
        waitFor { plans().size == 2 }
        val copy = plans().single { it.id != source.id }
        // The copy's title is the source title, a space, and the duplicate suffix.
        assertEquals("Chest ${activity.getString(R.string.workouts_duplicate_suffix)}", copy.title)
        waitFor { db.workoutPlanItemDao().getItemsForWorkoutPlan(copy.id).map { it.exerciseId } == listOf(exerciseId) }

        viewModel.deleteWorkoutTemplate(source.id)
        waitFor { plans().map { it.id } == listOf(copy.id) }
        // Deleting the source template also removes its exercise items.
        assertEquals(0, runBlocking { db.workoutPlanItemDao().getItemsForWorkoutPlan(source.id).size })
    }
}
