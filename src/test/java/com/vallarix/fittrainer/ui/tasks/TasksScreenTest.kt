/*
 * Robolectric UI tests for the task screens, run against the app's own database, which is reset
 * before each test. The first two tests go through MainActivity: they unlock it, open the tasks
 * tile, and then click and type through the Compose tree with the ComposeTree helpers. The third
 * test hosts TaskFormScreen by itself with a hand-built TasksViewModel. After each action, a test
 * polls with waitUntil until both the stored row and the shown text agree, then checks the row's
 * fields.
 */
package com.vallarix.fittrainer.ui.tasks

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import com.vallarix.fittrainer.data.repository.TaskRepository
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TasksScreenTest {
    /**
     * A getter rather than a stored value, so every read goes to the database of the application
     * that is currently running.
     */
    private val database get() = (RuntimeEnvironment.getApplication() as FitTrainerApp).database

    @Before
    fun freshDatabase() = FreshDatabase.reset()

    /**
     * Takes only the first emission of the all-tasks flow and returns the first row whose title
     * matches exactly, or null. The delete checks below read rows whose status is "deleted", so
     * this query returns soft-deleted tasks too.
     */
    private fun task(title: String): TaskEntity? =
        runBlocking { database.taskDao().observeAllTasks().first() }.firstOrNull { it.title == title }

    /**
     * Polls every 50 ms for up to 5 seconds and throws IllegalStateException("timed out") after
     * that. Idling the main looper between checks lets posted UI work run. A condition that is
     * already true returns before any sleep.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    // The form closes once the task is written; until then its title field shows the title too.
    private fun listShown(activity: Activity) = ComposeTree.hasText(activity, activity.getString(R.string.tasks_add))

    @Test
    fun addsEditsCompletesAndDeletesATaskFromTheHomeTile() {
        // setup() takes the activity to resumed. The unlock click comes first, and then the home
        // tile opens the task list.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.home_tasks_title))

        ComposeTree.click(activity, activity.getString(R.string.tasks_add))
        ComposeTree.type(activity, activity.getString(R.string.tasks_title_label), "Buy chalk")
        ComposeTree.type(activity, activity.getString(R.string.tasks_due_date_label), "5/3/2030")
        ComposeTree.click(activity, activity.getString(R.string.tasks_save_back))
        // Waits for three things: the row to be written, the title to be drawn, and the form to
        // close back to the list.
        waitUntil { task("Buy chalk") != null && ComposeTree.hasText(activity, "Buy chalk") && listShown(activity) }
        val added = task("Buy chalk")!!
        // clear() zeroes every field, so the expected value is local midnight of 5 March 2030. The
        // typed "5/3/2030" is therefore read as day/month/year.
        val due = Calendar.getInstance().apply { clear(); set(2030, Calendar.MARCH, 5) }.timeInMillis
        assertEquals(due, added.dueAt)

        ComposeTree.click(activity, "Buy chalk")
        ComposeTree.type(activity, activity.getString(R.string.tasks_title_label), "Buy magnesia")
        ComposeTree.click(activity, activity.getString(R.string.tasks_save_back))
        // The id must stay the same, which shows the edit updated the existing row instead of
        // adding a new one.
        waitUntil { task("Buy magnesia")?.id == added.id && ComposeTree.hasText(activity, "Buy magnesia") && listShown(activity) }

        ComposeTree.click(activity, activity.getString(R.string.tasks_completed))
        waitUntil { task("Buy magnesia")!!.isCompleted }

        ComposeTree.click(activity, "Buy magnesia")
        ComposeTree.click(activity, activity.getString(R.string.action_delete))
        // The first Delete opens a confirmation. clickLast targets the later Delete in the tree,
        // which is the dialog's button.
        ComposeTree.clickLast(activity, activity.getString(R.string.action_delete))
        // The delete is soft: the row stays with status "deleted", and only the list entry
        // disappears.
        waitUntil { task("Buy magnesia")!!.status == "deleted" && !ComposeTree.hasText(activity, "Buy magnesia") }
    }

    @Test
    fun aTaskKeepsItsClientLocationAndImportantMarkAndADeleteIsAskedFirst() {
        // The client and location exist before the activity starts, so the form can offer them.
        // Each insert returns the new row's id.
        val (annaId, gymId) = runBlocking {
            database.clientDao().insertClient(ClientEntity(fullName = "Anna", firstName = "Anna")) to
                database.locationDao().insertLocation(LocationEntity(name = "Gym One"))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.home_tasks_title))
        val important = activity.getString(R.string.tasks_important_mark)
        for (title in listOf("Plain", "Call Anna")) {
            ComposeTree.click(activity, activity.getString(R.string.tasks_add))
            ComposeTree.type(activity, activity.getString(R.string.tasks_title_label), title)
            // For "Call Anna", the test picks the client, the location and the important mark, in
            // that order.
            if (title == "Call Anna") listOf("Anna", "Gym One", important).forEach { ComposeTree.click(activity, it) }
            // The default system person shows in the UI language, as on the clients list.
            if (title == "Plain") ComposeTree.click(activity, activity.getString(R.string.system_person_me))
            ComposeTree.click(activity, activity.getString(R.string.tasks_save_back))
            waitUntil { task(title) != null && ComposeTree.hasText(activity, title) && listShown(activity) }
        }
        val person = activity.getString(R.string.tasks_related_person)
        waitUntil { ComposeTree.hasText(activity, "$person: Anna") && ComposeTree.hasText(activity, ": Gym One") }
        assertTrue(ComposeTree.hasText(activity, "$person: " + activity.getString(R.string.system_person_me)))
        // Exactly one important marker is shown, so only "Call Anna" carries it.
        assertEquals(1, ComposeTree.texts(activity).count { it == important })

        ComposeTree.click(activity, "Call Anna")
        ComposeTree.type(activity, activity.getString(R.string.tasks_title_label), "Call Anna back")
        ComposeTree.click(activity, activity.getString(R.string.tasks_save_back))
        waitUntil { task("Call Anna back") != null }
        val edited = task("Call Anna back")!!
        // Renaming the task keeps its client, location and "important" priority unchanged.
        assertEquals(listOf(annaId, gymId, "important"), listOf(edited.relatedClientId, edited.relatedLocationId, edited.priority))

        ComposeTree.click(activity, "Plain")
        ComposeTree.click(activity, activity.getString(R.string.action_delete))
        assertTrue(ComposeTree.awaitText(activity, activity.getString(R.string.tasks_delete_description)))
        // While the confirmation is shown, the row is not yet deleted.
        assertFalse(task("Plain")!!.status == "deleted")
        ComposeTree.clickLast(activity, activity.getString(R.string.action_delete))
        waitUntil { task("Plain")!!.status == "deleted" }
    }

    @Test
    fun aPendingDraftFillsTheFormOnceAndSavesAsANewTask() {
        val (annaId, gymId) = runBlocking {
            database.clientDao().insertClient(ClientEntity(fullName = "Anna", firstName = "Anna")) to
                database.locationDao().insertLocation(LocationEntity(name = "Gym One"))
        }
        // A bare ComponentActivity hosts the form alone, with a ViewModel built directly over a
        // TaskRepository.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = TasksViewModel(TaskRepository(database.taskDao(), database.clientDao(), database.locationDao()))
        // The draft names the client as lowercase "anna", yet the save below links it to Anna's
        // id.
        val pending = mutableStateOf<TaskFormDraft?>(TaskFormDraft("Call Anna", "about Friday", "", "anna", "Gym One"))
        host.setContent { TaskFormScreen(viewModel, null, pending, onBack = {}) }
        // The form applies the draft and then sets pending to null, so it is used only once.
        waitUntil { pending.value == null }
        val texts = ComposeTree.texts(host)
        assertEquals(listOf(true, true), listOf("Call Anna" in texts, "about Friday" in texts))
        ComposeTree.click(host, host.getString(R.string.tasks_save_back))
        waitUntil { task("Call Anna")?.notes == "about Friday" }
        assertEquals(listOf(annaId, gymId), listOf(task("Call Anna")!!.relatedClientId, task("Call Anna")!!.relatedLocationId))
    }
}
