/*
 * Tests the client message templates, the message composer and its helpers in a freshly reset
 * database. Template tests read the template table directly after taps or direct
 * ClientMessagesViewModel calls. Composer tests open WhatsApp or Telegram from the composer or
 * from a training's details and check the Intent that Robolectric records. The premium case first
 * proves that the composer is blocked, then writes the premium flag into club preferences and
 * rebuilds the club UI state. The last two tests call the placeholder renderer and the phone
 * normaliser without any screen.
 */
package com.vallarix.fittrainer.ui.messages

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.repository.SkyCatsFitClubRepository
import com.vallarix.fittrainer.ui.service.ServiceViewModel
import com.vallarix.fittrainer.ui.service.SkyCatsFitClubUiState
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// A tall screen, so the lazy lists compose every template card and button.
@Config(qualifiers = "h3000dp")
@RunWith(RobolectricTestRunner::class)
class ClientMessagesTest {
    /**
     * Taken from the Robolectric application, so it can be used before any activity exists, as the
     * premium test does when seeding.
     */
    private val database get() = (RuntimeEnvironment.getApplication() as FitTrainerApp).database
    /**
     * Arguments in the order the placeholder test below maps them: name, date, start, end,
     * trainer, location, duration, price, status, note, title.
     */
    private val anna = ClientMessageTrainingData(
        "Anna", "05.03.2030", "10:00", "11:00", "Max", "Gym", "60 min", "1500", "confirmed", "bring water", "Legs"
    )

    private fun templates(): List<ClientMessageTemplateEntity> =
        runBlocking { database.clientMessageTemplateDao().observeAllTemplates().first() }

    /**
     * Polls every 50 ms while idling the main looper. After 5 s check throws with "timed out".
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        return activity
    }

    @Before
    fun freshDatabase() = FreshDatabase.reset()

    @Test
    fun defaultTemplatesExistAfterStart() {
        start()
        waitUntil { templates().size == 6 }
        // Six default templates with sort orders 10, 20 … 60, so a new one is expected to land at
        // 70.
        assertEquals((1..6).map { it * 10 }, templates().map { it.sortOrder })
        assertEquals("Training confirmation", templates().first().title)
    }

    @Test
    fun addsEditsAndDeletesATemplateFromTheHomeTile() {
        val activity = start()
        ComposeTree.click(activity, activity.getString(R.string.client_messages_templates_title))
        waitUntil { ComposeTree.hasText(activity, "Training confirmation") }

        ComposeTree.click(activity, activity.getString(R.string.client_messages_new_template))
        ComposeTree.type(activity, activity.getString(R.string.client_messages_template_title_label), "Gym closed")
        ComposeTree.type(activity, activity.getString(R.string.client_messages_template_body_label), "Sorry ")
        // Tapping the placeholder chip appends {{CLIENT_NAME}} to the body typed so far, giving
        // "Sorry {{CLIENT_NAME}}".
        ComposeTree.click(activity, activity.getString(R.string.client_messages_placeholder_client_name))
        ComposeTree.click(activity, activity.getString(R.string.action_save))
        waitUntil { templates().any { it.title == "Gym closed" && it.body == "Sorry {{CLIENT_NAME}}" && it.sortOrder == 70 } }

        // The first Edit button belongs to the first template listed, so the rename lands on
        // templates().first() and not on the template just added.
        ComposeTree.click(activity, activity.getString(R.string.action_edit))
        ComposeTree.type(activity, activity.getString(R.string.client_messages_template_title_label), "Session check")
        ComposeTree.click(activity, activity.getString(R.string.action_save))
        waitUntil { templates().first().title == "Session check" }

        ComposeTree.click(activity, activity.getString(R.string.action_delete))
        ComposeTree.clickLast(activity, activity.getString(R.string.action_delete))
        // The first match is read because deleted templates stay in the table: deleting marks the
        // status, and the card then leaves the screen.
        waitUntil { templates().first { it.title == "Session check" }.status == "deleted" }
        waitUntil { !ComposeTree.hasText(activity, "Session check") }
    }

    @Test
    fun composesFromATrainingAndHandsTheTextToWhatsAppAndTelegram() {
        val activity = start()
        waitUntil { templates().size == 6 }
        // Id 0 makes this a new template, and it is listed last, which is why the composer picks
        // it with clickLast.
        ViewModelProvider(activity)[ClientMessagesViewModel::class.java].saveTemplate(0, "Hi", "Hi {{CLIENT_NAME}}, {{TRAINING_TIME}}")
        val shadow = shadowOf(activity)

        activity.openClientMessageComposer(ClientMessageChannel.WHATSAPP, anna, "8 777 123 45 67")
        waitUntil { ComposeTree.hasText(activity, "Hi {{CLIENT_NAME}}, {{TRAINING_TIME}}") }
        ComposeTree.clickLast(activity, activity.getString(R.string.client_message_choose_template))
        ComposeTree.click(activity, activity.getString(R.string.client_message_open_whatsapp))
        val whatsapp = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsapp.action)
        assertEquals("com.whatsapp", whatsapp.`package`)
        // The phone is normalised to 77771234567 and the text is URL-encoded: space as %20, comma
        // as %2C, colon as %3A. The result "Hi Anna, 10:00" fills the two placeholders.
        assertEquals("https://wa.me/77771234567?text=Hi%20Anna%2C%2010%3A00", whatsapp.dataString)

        // With an empty phone, Telegram is reached with ACTION_SEND and the rendered text as
        // EXTRA_TEXT.
        activity.openClientMessageComposer(ClientMessageChannel.TELEGRAM, anna, "")
        waitUntil { ComposeTree.hasText(activity, "Hi {{CLIENT_NAME}}, {{TRAINING_TIME}}") }
        ComposeTree.clickLast(activity, activity.getString(R.string.client_message_choose_template))
        ComposeTree.click(activity, activity.getString(R.string.client_message_open_telegram))
        val telegram = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, telegram.action)
        assertEquals("org.telegram.messenger", telegram.`package`)
        assertEquals("Hi Anna, 10:00", telegram.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aTrainingsDetailsOpenTheComposerWithItsDataOnlyWithPremium() {
        // Today at 10:00 with seconds zeroed, so the event shows as "10:00–11:00 Duo" below.
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }.timeInMillis
        runBlocking {
            val anna = database.clientDao().insertClient(ClientEntity(firstName = "Anna", lastName = "Alpha", phone = "8 777 123 45 67"))
            val boris = database.clientDao().insertClient(ClientEntity(firstName = "Boris", lastName = "Beta"))
            val id = database.scheduleEventDao().insertScheduleEvent(
                ScheduleEventEntity(startAt = at, endAt = at + 3_600_000, title = "Duo", shortNote = "bring water", priceAmount = 1500.0)
            )
            database.scheduleEventClientDao().insertScheduleEventClients(listOf(anna, boris).map { ScheduleEventClientEntity(scheduleEventId = id, clientId = it) })
        }
        val activity = start()
        ComposeTree.click(activity, activity.getString(R.string.home_tile_schedule_title))
        ComposeTree.click(activity, "10:00–11:00 Duo")
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.schedule_client_messages_title_premium_required)))
        ComposeTree.click(activity, activity.getString(R.string.schedule_client_message_whatsapp_button))
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.schedule_client_messages_premium_message)))
        ComposeTree.clickLast(activity, activity.getString(R.string.ok))
        // Without premium the button only shows the notice, and no activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Premium comes only from the club server; the test alone writes it into the club storage and reloads it.
        activity.getSharedPreferences("skycatsfit_club", Context.MODE_PRIVATE).edit().putBoolean("is_premium", true).commit()
        // Replacing the state object lets the screen see premium without any call to the club
        // server.
        ViewModelProvider(activity)[ServiceViewModel::class.java].skyCatsFitClubUiState =
            SkyCatsFitClubUiState.fromState(SkyCatsFitClubRepository(activity).getLocalState())
        assertTrue(ComposeTree.awaitText(activity, activity.getString(R.string.schedule_client_messages_title)))
        ViewModelProvider(activity)[ClientMessagesViewModel::class.java]
            .saveTemplate(0, "Hi", "Hi {{CLIENT_NAME}}, {{TRAINING_DATE}} {{TRAINING_TIME}}-{{TRAINING_END_TIME}}, {{DURATION}}, {{PRICE}}, {{NOTE}}")
        ComposeTree.click(activity, "Boris")
        ComposeTree.click(activity, activity.getString(R.string.schedule_client_message_whatsapp_button))
        // Boris is chosen before the WhatsApp button, so the training data used is his rather than
        // Anna's.
        waitUntil { ComposeTree.hasText(activity, "Hi {{CLIENT_NAME}}, {{TRAINING_DATE}}") }
        ComposeTree.clickLast(activity, activity.getString(R.string.client_message_choose_template))
        // A one-hour event renders as "60 min" and 1500.0 as "1500". The date is formatted by the
        // same helper the composer uses.
        val text = "Hi Boris, ${formatClientMessageDate(at)} 10:00-11:00, 60 min, 1500, bring water"
        assertTrue(ComposeTree.hasText(activity, text))
        ComposeTree.click(activity, activity.getString(R.string.client_message_open_whatsapp))
        // Boris has no phone: WhatsApp gets the text to share.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun placeholdersAreFilledAndUnknownOnesStay() {
        val body = "{{CLIENT_NAME}} {{TRAINING_DATE}} {{TRAINING_TIME}}-{{TRAINING_END_TIME}} {{TRAINER_NAME}} " +
            "{{LOCATION}} {{DURATION}} {{PRICE}} {{STATUS}} {{NOTE}} {{TRAINING_TITLE}} {{ROOM}}"
        // Every known placeholder is filled from anna, while the unknown {{ROOM}} is left as
        // written.
        assertEquals(
            "Anna 05.03.2030 10:00-11:00 Max Gym 60 min 1500 confirmed bring water Legs {{ROOM}}",
            renderClientMessageTemplate(body, anna)
        )
    }

    @Test
    fun whatsAppPhonesAreNormalisedAndTooShortOnesStartNothing() {
        // Traced from the cases below: a leading 8 becomes 7; a leading 0 or a bare nine digits
        // gets 996 in front; "+", "00", spaces, brackets and dashes are dropped; text with no
        // digits gives "".
        assertEquals("77771234567", normalizePhoneForWhatsApp("8 777 123 45 67"))
        assertEquals("996555123456", normalizePhoneForWhatsApp("0555 123 456"))
        assertEquals("996555123456", normalizePhoneForWhatsApp("555123456"))
        assertEquals("4420794609", normalizePhoneForWhatsApp("+44 (20) 7946-09"))
        assertEquals("442079460958", normalizePhoneForWhatsApp("00442079460958"))
        assertEquals("", normalizePhoneForWhatsApp("call me"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // "12-34-5" is too short a number, so nothing is started and false is returned.
        assertFalse(openWhatsAppMessage(activity, "12-34-5", "Hi"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
