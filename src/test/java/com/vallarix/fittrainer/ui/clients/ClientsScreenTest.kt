/*
 * Drives the clients screen of a freshly reset app and checks the results in the client table.
 * Each test calls openClients first: it builds and unlocks the activity, waits for the start-up
 * default trainer and group, inserts its own seed rows and opens the clients tile. Each check then
 * reads the DAO directly, deleted rows included. The shared waitFor pumps the main looper until a
 * row or a label appears. Some tests call ClientsViewModel directly to reach paths the screen
 * would need many taps for, such as bulk delete and the free client limit.
 */
package com.vallarix.fittrainer.ui.clients

import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ClientsScreenTest {
    private lateinit var activity: MainActivity
    /**
     * A getter rather than a stored value, because activity is only assigned in openClients and
     * the database is read through its application.
     */
    private val dao get() = (activity.application as FitTrainerApp).database.clientDao()

    /**
     * Every test starts from an empty database, so the defaults created at start-up and the seed
     * rows are the only clients.
     */
    @Before
    fun freshDatabase() = FreshDatabase.reset()

    private fun openClients(vararg seed: ClientEntity) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        // Waiting for exactly the two defaults must come before seeding: with seed rows already
        // inserted the count would never be 2 and the wait would time out.
        waitFor { allClients().size == 2 }
        runBlocking { seed.forEach { dao.insertClient(it) } }
        ComposeTree.click(activity, activity.getString(R.string.home_tile_clients_title))
    }

    /**
     * Includes soft-deleted rows, so tests can find a client whose status has become "deleted" and
     * can tell that it was not removed.
     */
    private fun allClients() = runBlocking { dao.observeAllClientsIncludingDeleted().first() }

    private fun client(firstName: String) = allClients().firstOrNull { it.firstName == firstName }

    /**
     * Polls every 50 ms for up to 5 s and idles the main looper between checks, so posted Compose
     * and coroutine work can finish. On timeout check throws and lists every text on screen.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out; shown: ${ComposeTree.texts(activity)}" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun defaultPersonsExistAfterStart() {
        openClients()
        assertTrue(allClients().any { it.isTrainer && it.status == "active" })
        assertTrue(allClients().any { it.isGroup && it.status == "active" })
    }

    @Test
    fun addsAClient() {
        openClients()
        ComposeTree.click(activity, activity.getString(R.string.clients_add))
        ComposeTree.type(activity, activity.getString(R.string.clients_first_name), "Anna")
        ComposeTree.type(activity, activity.getString(R.string.clients_last_name), "Smith")
        ComposeTree.click(activity, activity.getString(R.string.clients_save_back))
        waitFor { client("Anna") != null }
        // The stored full name is last name then first name, while the list shows first name then
        // last name, as the next wait checks.
        assertEquals("Smith Anna", client("Anna")!!.fullName)
        waitFor { ComposeTree.hasText(activity, "Anna Smith") }
    }

    @Test
    fun editsAClient() {
        openClients(ClientEntity(fullName = "Bob", firstName = "Bob"))
        ComposeTree.click(activity, "Bob")
        ComposeTree.type(activity, activity.getString(R.string.clients_phone), "555")
        ComposeTree.click(activity, activity.getString(R.string.clients_save_back))
        waitFor { client("Bob")!!.phone == "555" }
    }

    /**
     * The tall screen lets the lazy list compose both seeded rows, so hasText can see or miss each
     * one.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun searchFiltersClientsAndResets() {
        openClients(ClientEntity(firstName = "Zelda"), ClientEntity(firstName = "Yuri"))
        ComposeTree.type(activity, activity.getString(R.string.search), "eld")
        // "eld" matches only Zelda, so the found counter reads 1.
        assertTrue(ComposeTree.awaitText(activity, activity.getString(R.string.clients_found_count) + ": 1"))
        assertTrue(ComposeTree.hasText(activity, "Zelda") && !ComposeTree.hasText(activity, "Yuri"))
        ComposeTree.click(activity, activity.getString(R.string.clients_reset_search))
        assertTrue(ComposeTree.awaitText(activity, "Yuri") && ComposeTree.hasText(activity, "Zelda"))
    }

    @Test
    fun deletesAClient() {
        openClients(ClientEntity(fullName = "Carl", firstName = "Carl"))
        ComposeTree.click(activity, "Carl")
        ComposeTree.click(activity, activity.getString(R.string.delete))
        // Deleting marks the row instead of removing it, so client("Carl") still finds it.
        waitFor { client("Carl")!!.status == "deleted" }
    }

    @Test
    fun deletesSelectedClients() {
        openClients(ClientEntity(firstName = "Dan"), ClientEntity(firstName = "Eve"), ClientEntity(firstName = "Fay"))
        val viewModel = ViewModelProvider(activity)[ClientsViewModel::class.java]
        viewModel.deleteClients(listOf(client("Dan")!!.id, client("Eve")!!.id)) {}
        waitFor { client("Eve")!!.status == "deleted" }
        // Only Eve is awaited, yet Dan must be deleted by then as well, because Fay has to be the
        // only active ordinary client left; the default trainer and group are filtered out.
        assertEquals(listOf("Fay"), allClients().filter { it.status == "active" && !it.isTrainer && !it.isGroup }.map { it.firstName })
    }

    @Test
    fun clearsClients() {
        openClients(ClientEntity(firstName = "Gus"))
        ComposeTree.click(activity, activity.getString(R.string.clear))
        // The second "clear" is the last match on screen, which is taken here as the confirming
        // button.
        ComposeTree.clickLast(activity, activity.getString(R.string.clear))
        // Empty even including deleted rows and the two defaults, so clearing removes rows rather
        // than marking them.
        waitFor { allClients().isEmpty() }
    }

    @Test
    fun freeLimitBlocksANewOrdinaryClientButNotTrainersOrGroups() {
        // Nine active ordinary clients plus one deleted client: one below the limit checked next.
        openClients(*Array(9) { ClientEntity(firstName = "C$it") }, ClientEntity(firstName = "Old", status = "deleted"))
        val viewModel = ViewModelProvider(activity)[ClientsViewModel::class.java]
        // The default trainer and group, the deleted client and further trainers do not count.
        waitFor { viewModel.clients.value.size == 12 }
        assertNull(viewModel.getClientLimitBlockInfoForNewOrdinaryClient())
        var added = 0
        // C9 brings the active ordinary clients to ten. The trainer added next must still pass,
        // which is awaited as a list of 14.
        viewModel.addClient("", "C9", "", "", "", "", "", "", "", "", isTrainer = false, isGroup = false) { added++ }
        viewModel.addClient("", "Coach", "", "", "", "", "", "", "", "", isTrainer = true, isGroup = false) { added++ }
        waitFor { added == 2 && viewModel.clients.value.size == 14 }

        // With ten ordinary clients a new one is blocked, and both values of the block info are
        // 10.
        assertEquals(ClientLimitBlockInfo(10, 10), viewModel.getClientLimitBlockInfoForNewOrdinaryClient())
        var blocked: ClientLimitBlockInfo? = null
        viewModel.addClient("", "C10", "", "", "", "", "", "", "", "", isTrainer = false, isGroup = false, onLimitBlocked = { blocked = it }) { added++ }
        viewModel.addClient("", "Team", "", "", "", "", "", "", "", "", isTrainer = false, isGroup = true) { added++ }
        // Only the group's callback is expected here. The blocked C10 goes through onLimitBlocked,
        // and the next assertion shows it was never inserted.
        waitFor { added == 3 }
        assertEquals(ClientLimitBlockInfo(10, 10), blocked)
        assertNull(client("C10"))

        ComposeTree.click(activity, activity.getString(R.string.clients_add))
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.clients_limit_without_club_title)))
    }
}
