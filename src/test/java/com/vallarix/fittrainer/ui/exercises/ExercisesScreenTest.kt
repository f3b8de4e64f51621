/*
 * Tests the exercises screen and ExercisesViewModel against a database reset before the activity
 * is created. Each test instance builds its own unlocked-or-not activity, database handle and view
 * model when it is constructed. Screen tests tap through ComposeTree, and the rest call the view
 * model. Both kinds then poll the exercise and group DAOs with waitFor, which runs suspend reads
 * in runBlocking between looper idles. The cases cover group ordering, renaming and deleting,
 * importing the bundled catalogue once, the language of that catalogue, and hiding and clearing
 * exercises.
 */
package com.vallarix.fittrainer.ui.exercises

import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.repository.ExerciseRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ExercisesScreenTest {
    /**
     * Init blocks and property initializers run in the order written, so the reset happens before
     * the activity below opens the database.
     */
    init {
        FreshDatabase.reset()
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val db = (activity.application as FitTrainerApp).database
    private val viewModel = ViewModelProvider(activity)[ExercisesViewModel::class.java]

    /**
     * Up to 100 checks 50 ms apart, about 5 s. The looper is idled before each check, and the
     * suspend condition is run in runBlocking so it can call DAOs.
     */
    private fun waitFor(condition: suspend () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (runBlocking { condition() }) return
            Thread.sleep(50)
        }
        error("condition not met")
    }

    private fun groupNames() = runBlocking {
        // Sorted by sortOrder, so the list reflects the order the screen keeps, not insertion
        // order.
        db.exerciseGroupDao().getAllGroupsOnce().sortedBy { it.sortOrder }.map { it.name }
    }

    private fun openExercises() {
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.home_tile_exercises_title))
    }

    @Test
    fun addsAGroupAndAnExerciseInItThroughTheScreen() {
        openExercises()
        ComposeTree.type(activity, activity.getString(R.string.exercises_add_group_label), "Legs")
        ComposeTree.click(activity, activity.getString(R.string.exercises_add_group_named))
        waitFor { db.exerciseGroupDao().getGroupByName("Legs") != null }

        ComposeTree.type(activity, activity.getString(R.string.exercises_add_exercise_label), "Squat")
        ComposeTree.click(activity, activity.getString(R.string.add))
        // The category is chosen by typing into the category field; the wait below checks that the
        // saved exercise points at the Legs group.
        ComposeTree.type(activity, activity.getString(R.string.exercises_select_category), "Legs")
        ComposeTree.type(activity, activity.getString(R.string.exercises_sets_label), "4")
        ComposeTree.click(activity, activity.getString(R.string.save))
        waitFor { db.exerciseDao().observeAllExercises().first().any { it.name == "Squat" } }

        val squat = runBlocking { db.exerciseDao().observeAllExercises().first().single() }
        assertEquals(db.let { runBlocking { it.exerciseGroupDao().getGroupByName("Legs")!!.id } }, squat.groupId)
        assertEquals(4, squat.defaultSets)
        waitFor { ComposeTree.hasText(activity, "Squat") }
    }

    @Test
    fun importingTheBasicCatalogueAddsTheAssetsExercisesOnce() {
        openExercises()
        val import = activity.getString(R.string.exercises_import_from_basic_catalog)
        ComposeTree.click(activity, import)
        // The two taps in quick succession must still import once: the wait expects exactly 25
        // exercises in six groups.
        ComposeTree.click(activity, import)
        waitFor { db.exerciseDao().observeAllExercises().first().size == 25 }
        assertTrue(groupNames().containsAll(listOf("Chest", "Back", "Legs", "Shoulders", "Arms", "Core")))

        ComposeTree.click(activity, import)
        ComposeTree.click(activity, import)
        // There is no state change to wait for when nothing should happen, so a fixed pause and a
        // looper idle stand in for polling before checking the counts.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(25, runBlocking { db.exerciseDao().observeAllExercises().first().size })
        assertEquals(6, groupNames().size)
    }

    @Test
    fun theBasicCatalogueFollowsTheAppLanguage() {
        // commit writes synchronously, so the loader called next already reads the new language.
        activity.getSharedPreferences("fittrainer_settings", 0).edit().putString("app_language_mode", "ru").commit()
        val catalog = loadBasicExerciseCatalog(activity)
        assertEquals("Грудь", catalog.groups.first().name)
        // The Russian catalogue holds the same 25 exercises as the one imported above.
        assertEquals(25, catalog.groups.sumOf { it.exercises.size })
    }

    @Test
    fun groupsAreRenamedMovedAndDeletedAndTheGeneralGroupComesLast() {
        listOf("A", "B", "C").forEach { name ->
            viewModel.addGroup(name) {}
            // Adding one group at a time and waiting each time gives A, B and C increasing sort
            // orders.
            waitFor { name in groupNames() }
        }
        // The first group cannot move up, the last one cannot move down.
        viewModel.moveGroupUp("A")
        // Both calls are no-ops at the ends of the list. Only moving C up changes the order,
        // swapping it with B to give A, C, B.
        viewModel.moveGroupDown("C")
        viewModel.moveGroupUp("C")
        waitFor { groupNames() == listOf("A", "C", "B") }

        viewModel.renameGroup("B", "D") {}
        waitFor { groupNames() == listOf("A", "C", "D") }
        // The general group is reserved: it can be neither added, renamed nor deleted.
        viewModel.addGroup("Общие") {}
        // Neither call has any effect: later the groups are exactly A and C, and only the
        // repository adds the reserved group.
        viewModel.renameGroup("A", "Общие") {}

        viewModel.addExercise("D", "Row", "", "", "", "", "") {}
        waitFor { db.exerciseDao().observeAllExercises().first().isNotEmpty() }
        viewModel.deleteGroup("D") {}
        waitFor { groupNames() == listOf("A", "C") }
        // Deleting a group keeps its exercises but clears their group reference.
        assertEquals(null, runBlocking { db.exerciseDao().observeAllExercises().first().single().groupId })

        val repository = ExerciseRepository(db.exerciseDao(), db.exerciseGroupDao())
        // The repository appends the reserved group after the stored groups, and an exercise with
        // no group is reported under its name.
        assertEquals(listOf("A", "C", "Общие"), runBlocking { repository.exerciseGroups.first() })
        assertEquals("Общие", runBlocking { repository.allExercises.first().single().groupName })
    }

    @Test
    fun hiddenExercisesLeaveTheCatalogueAndClearEmptiesIt() {
        // The weight "10,5" uses a decimal comma and is stored as 10.5. Plank is added without a
        // group.
        viewModel.addExercise("Arms", "Curl", "kg", "3", "12", "10,5", "") {}
        viewModel.addExercise("", "Plank", "sec", "", "", "", "") {}
        waitFor { db.exerciseDao().observeAllExercises().first().size == 2 }
        val curl = runBlocking { db.exerciseDao().observeAllExercises().first().first { it.name == "Curl" } }
        assertEquals(10.5, curl.defaultWeight!!, 0.0)

        viewModel.hideExercises(listOf(curl.id)) {}
        // Hiding keeps the row with status "deleted" but drops it from observeAllExercises.
        waitFor { db.exerciseDao().observeAllExercises().first().map { it.name } == listOf("Plank") }
        assertEquals("deleted", runBlocking { db.exerciseDao().getExerciseById(curl.id)!!.status })

        viewModel.clearExercises()
        // The hidden Curl row counts too, so clearing deletes every exercise row and every group.
        waitFor { db.exerciseDao().countExercisesByName("Curl") == 0 && groupNames().isEmpty() }
    }
}
