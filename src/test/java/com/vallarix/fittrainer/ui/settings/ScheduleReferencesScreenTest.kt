/*
 * Walks the locations screen: adding a location with an address, hiding it, then adding trainer
 * persons, and checks each step in the database. The @Before step clears the database singleton by
 * reflection so this test's app opens a database of its own. waitFor runs a suspend read again and
 * again until a predicate holds, advancing the main looper between tries. It returns the last
 * value whether or not the predicate held, so the assertion that follows reports the real state.
 */
package com.vallarix.fittrainer.ui.settings

import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
class ScheduleReferencesScreenTest {
    /** The app's database is a process-wide singleton; each test opens its own in its own app's files. */
    @Before
    fun forgetTheDatabaseOfAnEarlierTest() {
        // INSTANCE is a static field, so set() takes null as its receiver and null as the new
        // value.
        FitTrainerDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Up to 100 tries 50 ms apart, about five seconds, then one last read returned unchecked.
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

    @Test
    fun addsALocationAndATrainerPersonAndEditsTheLocation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val db = (activity.application as FitTrainerApp).database
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.home_tile_locations_title))

        ComposeTree.click(activity, activity.getString(R.string.add))
        ComposeTree.type(activity, activity.getString(R.string.locations_name_label), "Gym One")
        ComposeTree.type(activity, activity.getString(R.string.locations_address_label), "Main street 1")
        ComposeTree.click(activity, activity.getString(R.string.save))
        // single() fails if the form wrote no location or more than one.
        val location = waitFor({ db.locationDao().observeAllLocationsIncludingDeleted().first() }) { it.isNotEmpty() }.single()
        assertEquals("Main street 1", location.address)
        // The form closes once the location is written; until then "Gym One" is its name field.
        assertTrue(ComposeTree.awaitText(activity, activity.getString(R.string.locations_show_deleted)))

        ComposeTree.click(activity, "Gym One")
        ComposeTree.click(activity, activity.getString(R.string.locations_hide_delete))
        ComposeTree.click(activity, activity.getString(R.string.save))
        // getLocationById must still find the row, so hiding marks it "deleted" instead of
        // removing it.
        assertEquals("deleted", waitFor({ db.locationDao().getLocationById(location.id)!! }) { it.status == "deleted" }.status)

        // An empty trainer form saves nothing: trainers go through the clients' name check.
        ComposeTree.click(activity, "+ " + activity.getString(R.string.clients_is_trainer))
        // Saving the trainer form while it is still empty.
        ComposeTree.click(activity, activity.getString(R.string.save))
        ComposeTree.click(activity, "+ " + activity.getString(R.string.clients_is_trainer))
        ComposeTree.type(activity, activity.getString(R.string.clients_first_name), "Lena")
        ComposeTree.click(activity, activity.getString(R.string.save))
        // The default persons made at start are trainers too.
        val trainers = waitFor({ db.clientDao().observeTrainerPersons().first() }) { list -> list.any { it.firstName == "Lena" } }
        assertEquals("Lena", trainers.single { it.firstName == "Lena" }.firstName)
        // No trainer has every name field blank, so the empty save above wrote nothing.
        assertTrue(trainers.none { it.firstName.isBlank() && it.lastName.isBlank() && it.fullName.isBlank() && it.nickname.isBlank() })
        assertTrue(ComposeTree.awaitText(activity, "Lena"))
    }
}
