/*
 * Points the club repository at a local address through the skycatsfit.club.baseUrl system
 * property. Each test checks the failed result and message it returns. The property is cleared
 * after each test so no other test inherits the address.
 */
package com.vallarix.fittrainer.data.repository

import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The club repository's error paths: a failing server and no connection. */
@RunWith(RobolectricTestRunner::class)
class SkyCatsFitClubRepositoryTest {
    @After
    fun clearBaseUrl() {
        System.clearProperty("skycatsfit.club.baseUrl")
    }

    @Test
    fun serverErrorIsReportedWithItsMessage() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(500).setBody("""{"message":"database down"}"""))
            System.setProperty("skycatsfit.club.baseUrl", server.url("/api").toString())

            // A failure returns a null config next to the failed result.
            val (config, result) = runBlocking { SkyCatsFitClubRepository(RuntimeEnvironment.getApplication()).loadAppConfig() }

            assertEquals(null, config)
            assertFalse(result.success)
            assertEquals("Could not load SkyCatsFit settings: HTTP 500: database down", result.message)
        }
    }

    @Test
    fun closedPortMeansNoConnection() {
        // Binding port 0 gets a free port from the operating system. Closing the socket at once
        // leaves nothing listening there, so the connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("skycatsfit.club.baseUrl", "http://127.0.0.1:$port/api")
        val repository = SkyCatsFitClubRepository(RuntimeEnvironment.getApplication())

        val result = runBlocking { repository.confirmQrLogin("skycatsfit://club/login?session=s1&token=t1") }

        assertFalse(result.success)
        assertEquals("Could not connect Club. Check your internet connection.", result.message)
        // The failed QR confirmation must also leave the stored local state disconnected.
        assertFalse(repository.getLocalState().isConnected)
    }
}
