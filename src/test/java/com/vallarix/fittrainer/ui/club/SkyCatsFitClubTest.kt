/*
 * Runs the club tab against a local HTTP server started for each test instance and checks both the
 * screen and ServiceViewModel. Before every test the server's base URL goes into a system
 * property, then the activity is built, unlocked and switched to the club tab. After every test
 * the property is cleared and the server stopped. connect goes through the QR login flow with a
 * payload the server itself issues and waits for the connected state. The tests then cover config
 * loading, status, admin messages, support tickets and reset.
 */
package com.vallarix.fittrainer.ui.club

import android.Manifest
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.stubs.SkyCatsFitClubStandInServer
import com.vallarix.fittrainer.ui.service.ServiceViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The club tab against the club server stand-in, as a person uses it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class SkyCatsFitClubTest {
    /**
     * Built and started when the test instance is created, so each test gets its own server and
     * port.
     */
    private val server = SkyCatsFitClubStandInServer().start()
    private lateinit var activity: MainActivity

    /**
     * ViewModelProvider returns the same activity-scoped instance on every read, so state set by
     * screen taps can be seen here.
     */
    private val viewModel get() = ViewModelProvider(activity)[ServiceViewModel::class.java]

    @Before
    fun openClubTab() {
        // Set before the activity is built, so the screens opened next already see this URL; it is
        // cleared in stopServer so it does not remain set for later tests in the same JVM.
        System.setProperty("skycatsfit.club.baseUrl", server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, "SkyCatsFit Club")
    }

    @After
    fun stopServer() {
        System.clearProperty("skycatsfit.club.baseUrl")
        server.stop()
    }

    /**
     * Unlike a throwing timeout, this stops polling after 5 s and then asserts the condition once
     * more, so a timeout fails as an assertion.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(condition())
    }

    private fun text(id: Int) = activity.getString(id)

    /**
     * onScanner runs while the scanner screen is open and before the payload is typed, which lets
     * a test check the scanner state. The payload comes from the server, so the connect call can
     * be accepted.
     */
    private fun connect(onScanner: () -> Unit = {}) {
        ComposeTree.click(activity, text(R.string.club_login_qr_other_device))
        onScanner()
        ComposeTree.type(activity, text(R.string.qr_scanner_payload_label), server.createQrLogin("club-7"))
        ComposeTree.click(activity, text(R.string.club_connect))
        waitFor { viewModel.skyCatsFitClubUiState.isConnected }
    }

    @Test
    fun appConfigComesFromTheServer() {
        waitFor { viewModel.skyCatsFitConfigUiState.isLoaded }
        assertTrue(ComposeTree.hasText(activity, "API: 1"))
        // The connect URL points at the test server's own port, which shows the value came from
        // the server's config and not from a built-in default.
        assertEquals("http://127.0.0.1:${server.port}/club/app-connect", viewModel.skyCatsFitConfigUiState.clubAppConnectUrl)
    }

    @Test
    fun qrConnectMakesTheDeviceConnected() {
        connect()
        assertTrue(ComposeTree.hasText(activity, text(R.string.club_summary_club_connected)))
        assertTrue(ComposeTree.hasText(activity, "Club ID: club-7"))
    }

    @Test
    fun withTheCameraAllowedTheScannerReportsNoCameraAndAPastedCodeConnects() {
        // Android starts the manifest's ML Kit init provider at launch; Robolectric only when it is asked for.
        activity.contentResolver.acquireContentProviderClient("com.vallarix.fittrainer.mlkitinitprovider")!!.close()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // With the permission granted but no real camera, the scanner shows its start error, and
        // the payload typed into the field still connects.
        connect { assertTrue(ComposeTree.awaitText(activity, text(R.string.qr_scanner_camera_start_error))) }
        assertTrue(ComposeTree.hasText(activity, "Club ID: club-7"))
    }

    @Test
    fun deviceStatusStaysNotPremium() {
        connect()
        ComposeTree.click(activity, text(R.string.club_check_status))
        waitFor { viewModel.skyCatsFitStatusText == text(R.string.club_status_updated) }
        assertFalse(viewModel.skyCatsFitClubUiState.isPremium)
        assertTrue(ComposeTree.hasText(activity, text(R.string.club_summary_premium_not_active)))
        assertTrue(ComposeTree.hasText(activity, text(R.string.club_ai_helper_required)))
    }

    @Test
    fun adminMessagesAreListedAndMarkedRead() {
        // Published before connecting, so the message is already there when the history first
        // loads.
        server.publishAdminMessage("Gym closed on Monday", "Cleaning day.")
        connect()
        ComposeTree.click(activity, text(R.string.club_messages_open_history))
        waitFor { ComposeTree.hasText(activity, "Gym closed on Monday") }
        assertTrue(ComposeTree.hasText(activity, text(R.string.club_message_unread)))

        ComposeTree.click(activity, "Gym closed on Monday")
        // Opening the message marks it read on the view model's side, and the label changes from
        // unread to read.
        waitFor { viewModel.skyCatsFitMessagesUiState.messages.single().isRead }
        assertTrue(ComposeTree.hasText(activity, text(R.string.club_message_read)))
    }

    @Test
    fun supportTicketIsCreatedOpenedAndAnswered() {
        connect()
        ComposeTree.click(activity, text(R.string.club_support_open))
        // Create stays disabled while the ticket list loads.
        waitFor { !viewModel.skyCatsFitSupportUiState.isLoading }
        ComposeTree.click(activity, text(R.string.club_support_new_ticket))
        ComposeTree.type(activity, text(R.string.club_support_subject_label), "Export fails")
        ComposeTree.type(activity, text(R.string.club_support_message_label), "The export stops at 50%.")
        ComposeTree.click(activity, text(R.string.create))
        waitFor { viewModel.skyCatsFitSupportUiState.tickets.singleOrNull()?.subject == "Export fails" }

        ComposeTree.click(activity, "Export fails")
        waitFor { ComposeTree.hasText(activity, "The export stops at 50%.") }
        ComposeTree.type(activity, text(R.string.club_support_reply_label), "It happens with every file.")
        ComposeTree.click(activity, text(R.string.send))
        // Two messages: the one sent when the ticket was created and the reply.
        waitFor { viewModel.skyCatsFitSupportThreadUiState.messages.size == 2 }
        assertTrue(ComposeTree.hasText(activity, "It happens with every file."))
    }

    @Test
    fun clearingTheConnectionKeepsTheDeviceUid() {
        connect()
        val deviceUid = viewModel.skyCatsFitClubUiState.deviceUid
        ComposeTree.click(activity, text(R.string.club_reset_connection))
        // The first click opens the reset step and the second confirms it. Afterwards the
        // connection is gone but the device UID stays the same.
        ComposeTree.click(activity, text(R.string.club_reset))
        assertFalse(viewModel.skyCatsFitClubUiState.isConnected)
        assertEquals(deviceUid, viewModel.skyCatsFitClubUiState.deviceUid)
        assertTrue(ComposeTree.hasText(activity, text(R.string.club_summary_club_not_connected)))
    }
}
