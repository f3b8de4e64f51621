/*
 * Checks that values entered on the settings screen reach other screens and stored preferences.
 * Each test resets the database through FreshDatabase, launches MainActivity, runs an optional
 * seed block, then unlocks and opens Settings; other screens are reached through the Home tab and
 * its tiles. ComposeTree finds nodes by their visible text, so labels are built from string
 * resources rather than written out. Asynchronous results are awaited with waitUntil, which fails
 * after five seconds and lists the texts on screen.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.birthday.ClientBirthdayReminderScheduler
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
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

// A tall screen, so the settings list composes every card.
@Config(qualifiers = "h3000dp")
@RunWith(RobolectricTestRunner::class)
class ServiceSettingsTest {
    private lateinit var activity: MainActivity
    private val database get() = (activity.application as FitTrainerApp).database
    /**
     * Labels come from the activity's resources, so they match the strings the screens render.
     */
    private fun s(id: Int) = activity.getString(id)

    @Before
    fun freshDatabase() = FreshDatabase.reset()

    /**
     * The seed runs after the activity is created and before unlocking, so its rows are in the
     * database before any screen past the lock opens; by default nothing is seeded.
     */
    private fun start(seed: suspend () -> Unit = {}) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runBlocking { seed() }
        ComposeTree.click(activity, s(R.string.unlock))
        ComposeTree.click(activity, s(R.string.settings_title))
    }

    /**
     * Goes back to the Home tab first, so the tile can be found from whatever screen is showing.
     */
    private fun openFromHome(tile: Int) {
        ComposeTree.click(activity, s(R.string.bottom_nav_home))
        ComposeTree.click(activity, s(tile))
    }

    /**
     * The deadline is five seconds from the first call; on timeout check() throws with every text
     * on screen, which shows where navigation ended up.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; shown: ${ComposeTree.texts(activity)}" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aDefaultTrainerLocationDurationAndTimeChosenOnSettingsStartANewTraining() {
        // Set inside the seed lambda, which start runs synchronously through runBlocking, so they
        // hold the inserted ids afterwards.
        var trainerId = 0L
        var gymId = 0L
        start {
            trainerId = database.clientDao().insertClient(ClientEntity(firstName = "Tom", lastName = "Coach", isTrainer = true))
            gymId = database.locationDao().insertLocation(LocationEntity(name = "Gym One"))
        }
        // The picker rows show the label followed by ": ", so that exact text is clicked to open
        // each chooser.
        ComposeTree.click(activity, s(R.string.settings_default_trainer) + ": ")
        ComposeTree.click(activity, "Tom Coach")
        ComposeTree.click(activity, s(R.string.settings_default_location) + ": ")
        ComposeTree.click(activity, "Gym One")
        // Opens the duration editor from the row that shows the current 60 minutes; 45 is typed in
        // and confirmed with OK.
        ComposeTree.click(activity, "60 " + s(R.string.settings_minutes))
        ComposeTree.type(activity, s(R.string.settings_default_duration), "45")
        ComposeTree.clickLast(activity, "OK")
        ComposeTree.type(activity, s(R.string.settings_first_training_time), "07:30")
        // The duration row now reads 45 minutes.
        assertTrue(ComposeTree.hasText(activity, "45 " + s(R.string.settings_minutes)))

        openFromHome(R.string.home_tile_schedule_title)
        ComposeTree.click(activity, s(R.string.schedule_create_training))
        // The new training form is prefilled with the default trainer.
        assertTrue(ComposeTree.hasText(activity, s(R.string.schedule_trainer_form_label) + ": Tom Coach"))
        ComposeTree.click(activity, s(R.string.save))
        waitUntil { runBlocking { database.scheduleEventDao().observeAllScheduleEvents().first() }.isNotEmpty() }
        val saved = runBlocking { database.scheduleEventDao().observeAllScheduleEvents().first() }.single()
        assertEquals(trainerId, saved.trainerPersonId)
        assertEquals(gymId, saved.locationId)
        // 45 minutes is 45 × 60,000 = 2,700,000 ms between start and end.
        assertEquals(45 * 60_000L, saved.endAt - saved.startAt)
        // Formatted in the JVM's default time zone.
        assertEquals("07:30", java.text.SimpleDateFormat("HH:mm").format(saved.startAt))
    }

    @Test
    fun theCurrencyNameCalculationCurrencyAndUsdRateReachTheStatistics() {
        start {
            // One paid training ending now, with 80 as its income.
            database.scheduleEventDao().insertScheduleEvent(
                ScheduleEventEntity(startAt = System.currentTimeMillis() - 60_000, endAt = System.currentTimeMillis(), incomeAmount = 80.0, isPaid = true)
            )
        }
        ComposeTree.type(activity, s(R.string.settings_currency_name), "KGS")
        openFromHome(R.string.statistics_title)
        // With only the name set, the income is shown unconverted as 80 KGS.
        waitUntil { ComposeTree.hasText(activity, "80 KGS") }

        openFromHome(R.string.settings_title)
        ComposeTree.click(activity, "USD")
        ComposeTree.type(activity, s(R.string.settings_usd_rate), "2")
        openFromHome(R.string.statistics_title)
        // With USD as the calculation currency at rate 2, 80 / 2 = 40 USD.
        waitUntil { ComposeTree.hasText(activity, "40 USD") }
    }

    @Test
    fun theBirthdayReminderSwitchStaysOffWithoutPremiumAndATimeTypedWhileOnIsSaved() {
        start()
        // Without premium the screen shows the premium-required notice.
        assertTrue(ComposeTree.hasText(activity, s(R.string.settings_birthday_reminders_premium_required)))
        // "7:5" is expected to be stored and shown normalized as "07:05".
        ComposeTree.type(activity, s(R.string.settings_birthday_reminder_time), "7:5")
        ComposeTree.click(activity, s(R.string.client_birthday_notification_channel_name))
        val settings = activity.getSharedPreferences("fittrainer_settings", Context.MODE_PRIVATE)
        // The switch went through the scheduler: it stored the time, and refused to switch on.
        assertEquals("07:05", settings.getString(ClientBirthdayReminderScheduler.KEY_TIME, null))
        // Defaulting to true means only a stored false passes this check.
        assertFalse(settings.getBoolean(ClientBirthdayReminderScheduler.KEY_ENABLED, true))
        assertTrue(ComposeTree.hasText(activity, "07:05"))

        // Premium comes only from the club server; the test alone writes it into the club storage.
        activity.getSharedPreferences("skycatsfit_club", Context.MODE_PRIVATE).edit().putBoolean("is_premium", true).commit()
        ComposeTree.click(activity, s(R.string.client_birthday_notification_channel_name))
        // Defaulting to false means only a stored true passes this check.
        assertTrue(settings.getBoolean(ClientBirthdayReminderScheduler.KEY_ENABLED, false))
        ComposeTree.type(activity, s(R.string.settings_birthday_reminder_time), "21:30")
        // While reminders are on, a typed time is saved straight away.
        assertEquals("21:30", settings.getString(ClientBirthdayReminderScheduler.KEY_TIME, null))
    }
}
