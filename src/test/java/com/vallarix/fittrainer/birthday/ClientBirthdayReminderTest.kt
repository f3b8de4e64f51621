/*
 * Checks the birthday reminder. The scheduler's settings depend on the premium flag in shared
 * preferences. The worker, run directly with hand-built WorkerParameters, must notify only for a
 * client whose birth day and month match today. Posted notifications are read back from the shadow
 * NotificationManager.
 */
package com.vallarix.fittrainer.birthday

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClientBirthdayReminderTest {
    /**
     * A getter, so each use reads the application Robolectric provides for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as FitTrainerApp
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds WorkerParameters by hand with a single-thread executor and the app's worker factory.
     * The progress and foreground callbacks throw, so any use of them fails the test. doWork is
     * called directly, and WorkManager never schedules anything.
     */
    private fun runWorker() = runBlocking {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            Dispatchers.Default, WorkManagerTaskExecutor(executor), app.workManagerConfiguration.workerFactory,
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
        )
        ClientBirthdayReminderWorker(app, params).doWork()
    }

    @Test
    fun schedulerRefusesToEnableRemindersWithoutPremium() {
        ClientBirthdayReminderScheduler.saveSettings(app, enabled = true, timeText = "23:59")

        // Without the premium flag, enabling is ignored.
        assertFalse(ClientBirthdayReminderScheduler.isEnabled(app))
        // The read uses true as its default, so passing proves the scheduler stored false rather
        // than leaving the key out.
        assertFalse(
            app.getSharedPreferences(ClientBirthdayReminderScheduler.SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(ClientBirthdayReminderScheduler.KEY_ENABLED, true)
        )
    }

    @Test
    fun workerPostsANotificationThatOpensTheAppOnlyForAClientBornToday() {
        app.getSharedPreferences("skycatsfit_club", Context.MODE_PRIVATE).edit().putBoolean("is_premium", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ClientBirthdayReminderScheduler.saveSettings(app, enabled = true, timeText = "23:59")
        assertTrue(ClientBirthdayReminderScheduler.isEnabled(app))
        val today = LocalDate.now()
        val other = today.plusDays(1)
        val clients = app.database.clientDao()
        runBlocking {
            // Olga's date is tomorrow, written without zero padding; Anna's below is today,
            // zero-padded.
            clients.insertClient(ClientEntity(firstName = "Olga", birthDate = "%d.%d.1990".format(other.dayOfMonth, other.monthValue)))
        }

        runWorker()
        assertTrue(notifications.isEmpty())

        runBlocking {
            clients.insertClient(ClientEntity(firstName = "Anna", birthDate = "%02d.%02d.1990".format(today.dayOfMonth, today.monthValue)))
        }
        runWorker()

        // single fails unless exactly one notification exists, so Olga produced none on either
        // run. The text must name Anna, and the content intent must point at MainActivity.
        val notification = notifications.single()
        assertTrue(notification.extras.getCharSequence("android.text").toString().contains("Anna"))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
