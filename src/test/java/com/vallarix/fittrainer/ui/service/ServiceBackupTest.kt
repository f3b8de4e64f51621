/*
 * Drives the app's backup, restore, undo and database-clearing features under Robolectric, partly
 * by clicking the Compose screens and partly by calling ServiceViewModel directly. Each test
 * launches MainActivity, passes the unlock screen and takes the activity-scoped ServiceViewModel,
 * while rows are seeded and read straight through the Room DAOs with runBlocking. Work started by
 * the view model ends asynchronously, so each check first polls with waitUntil, which advances the
 * main looper between tries. The backups folder can already hold files when a test starts, so the
 * saving test compares against a snapshot of the names that were already there.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ServiceBackupTest {
    private lateinit var activity: MainActivity
    private lateinit var viewModel: ServiceViewModel
    /**
     * Read through the activity's application on each access, so it is only usable after launch
     * has set activity.
     */
    private val database get() = (activity.application as FitTrainerApp).database
    /**
     * Saved and automatic backups are both expected in this folder; the getter builds a new File
     * on each access.
     */
    private val backupDir get() = File(activity.filesDir, "backups")

    /**
     * JUnit makes a new test instance per test, so each test drives its own activity controller.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @Before
    fun launch() {
        activity = controller.setup().get()
        // Clicking unlock first lets later clicks and the view model lookup reach the main
        // screens.
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        // Scoped to the activity, so repeated lookups during one test return the same instance.
        viewModel = ViewModelProvider(activity)[ServiceViewModel::class.java]
    }

    // Closes the windows and runs what their disposal posts; a frame left pending would stop
    // Compose from recomposing in the next test.
    @After
    fun close() {
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /**
     * Up to 250 tries, each sleeping 20 ms and running up to 100 ms of main-looper work, so about
     * 5 s of sleep before it throws; a condition that already holds returns at once.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(250) {
            if (condition()) return
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        error("condition not met")
    }

    /**
     * first() takes the flow's current list, deleted rows included, so a restore must also bring
     * back deletion status for comparisons to pass.
     */
    private fun clients() = runBlocking { database.clientDao().observeAllClientsIncludingDeleted().first() }

    private fun locations() = runBlocking { database.locationDao().observeAllLocationsIncludingDeleted().first() }

    /**
     * Only fullName is set; every other column keeps its entity default.
     */
    private fun addClient(name: String) = runBlocking { database.clientDao().insertClient(ClientEntity(fullName = name)) }

    /**
     * Each call overwrites the same cache file, so the Uri always points at the latest text
     * written.
     */
    private fun jsonFileUri(text: String): Uri =
        Uri.fromFile(File(activity.cacheDir, "picked.json").apply { writeText(text) })

    @Test
    fun savedBackupRestoresTheSameRows() {
        addClient("Anna")
        runBlocking { database.locationDao().insertLocation(LocationEntity(name = "Gym")) }
        val before = clients()
        val locationsBefore = locations()
        // Names present before saving, so an automatic or earlier backup is never taken for the
        // new one.
        val oldFiles = backupDir.list().orEmpty().toSet()

        ComposeTree.click(activity, activity.getString(R.string.settings_title))
        ComposeTree.click(activity, activity.getString(R.string.club_backup_save))
        waitUntil { backupDir.list().orEmpty().any { it.startsWith("SCF_Backup_") && it !in oldFiles } }
        // single() throws if the save produced more than one new backup file.
        val saved = backupDir.list()!!.single { it.startsWith("SCF_Backup_") && it !in oldFiles }

        // Changing the data after saving, by adding Boris and deleting Anna, makes a no-op restore
        // fail the comparisons below.
        addClient("Boris")
        runBlocking { database.clientDao().deleteClient(before.first { it.fullName == "Anna" }) }
        viewModel.restoreLocalBackup(saved)
        waitUntil { !viewModel.localBackupsUiState.isRestoring }

        // Whole entity lists are compared, so ids and every field must match and Boris must be
        // gone.
        assertEquals(before, clients())
        assertEquals(locationsBefore, locations())
    }

    @Test
    fun todaysAutomaticBackupIsMadeOnce() {
        // Nothing is called here: the test expects launching alone to produce an automatic backup.
        waitUntil { viewModel.localBackupsUiState.files.any { it.fileName.startsWith("SCF_Auto_") } }

        // A second request on the same day should only report that today's backup already exists.
        viewModel.ensureAutomaticBackupForToday()
        waitUntil { viewModel.localBackupsUiState.statusText.contains("already exists") }

        // Counting files on disk catches a second automatic backup even when the status text looks
        // right.
        assertEquals(1, backupDir.listFiles()!!.count { it.name.startsWith("SCF_Auto_") })
        assertTrue(viewModel.localBackupsUiState.statusText.contains("already exists"))
    }

    @Test
    fun undoThenRedoOfAChange() {
        // History is refreshed on every poll; waiting for one saved entry first makes the insert
        // below the next undoable step.
        waitUntil { viewModel.refreshUndoHistory(); viewModel.undoHistoryUiState.savedCount == 1 }
        addClient("Carla")
        waitUntil { viewModel.refreshUndoHistory(); viewModel.undoHistoryUiState.canUndo }

        viewModel.undoOneStep()
        // After the undo a redo becomes possible, and Carla must be gone from the table.
        waitUntil { viewModel.undoHistoryUiState.canRedo }
        assertFalse(clients().any { it.fullName == "Carla" })

        viewModel.redoOneStep()
        // The single redo step is used up, and Carla is back.
        waitUntil { !viewModel.undoHistoryUiState.canRedo }
        assertTrue(clients().any { it.fullName == "Carla" })
    }

    @Test
    fun clearingTheDatabaseKeepsSettings() {
        val settings = activity.getSharedPreferences("fittrainer_settings", Context.MODE_PRIVATE)
        // apply() writes to disk later, but the preferences object sees the new value at once.
        settings.edit().putString("local_currency_name", "USD").apply()
        addClient("Anna")

        ComposeTree.click(activity, activity.getString(R.string.settings_title))
        ComposeTree.click(activity, activity.getString(R.string.club_clear_database))
        // Confirms the clearing dialog.
        ComposeTree.click(activity, "OK")
        waitUntil { clients().isEmpty() }

        // Clearing the database must leave the settings preferences file alone.
        assertEquals("USD", settings.getString("local_currency_name", null))
    }

    @Test
    fun brokenOrForeignFileIsRefusedWithoutTouchingTheData() {
        addClient("Anna")
        val before = clients()

        // A malformed text and a valid JSON object of another shape must both be refused with the
        // same message.
        for (text in listOf("{ not json", """{"name": "a shopping list", "items": []}""")) {
            viewModel.restoreBackupFromUri(activity, jsonFileUri(text))
            // The status starts with "Checking" while the file is examined.
            waitUntil { !viewModel.statusText.startsWith("Checking") }
            // The status text is passed as the failure message, so a failing run shows what was
            // reported.
            assertTrue(viewModel.statusText, viewModel.statusText.contains("not a FitTrainer backup"))
            assertEquals(before, clients())
        }
    }

    @Test
    fun backupThatFailsToInsertIsRolledBack() {
        addClient("Anna")
        val before = clients()
        // A well-formed backup whose exercise points at a group it does not have.
        val text = """{"backupFormatVersion": 9, "databaseVersion": 16, "exercises": [{"id": 1, "groupId": 999, "name": "Squat"}]}"""

        viewModel.restoreBackupFromUri(activity, jsonFileUri(text))
        waitUntil { !viewModel.statusText.startsWith("Checking") }

        // The insert fails on the missing group, and the client table must still hold only Anna,
        // so nothing from the failed restore is kept.
        assertTrue(viewModel.statusText, viewModel.statusText.contains("was not restored"))
        assertEquals(before, clients())
    }
}
