/*
 * Drives the AI helper end to end under Robolectric. Each test launches and unlocks MainActivity,
 * finds and clicks Compose nodes by their text through ComposeTree, and polls AiHelperViewModel
 * state until background work finishes. OpenAI requests go to an OpenAiStandInServer on a local
 * port, which is set through a system property before launch and stopped after each test. That
 * server knows the key added in setup and rejects an unknown one. Premium is written straight into
 * shared preferences, keys are stored through OpenAiRAndDKeyProvider, and commands are typed as
 * finished JSON, so the rest of the flow can be checked against the database.
 */
package com.vallarix.fittrainer.ai

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ai.transcription.OpenAiRAndDKeyProvider
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import com.vallarix.fittrainer.stubs.OpenAiStandInServer
import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import com.vallarix.fittrainer.ui.club.validateAiKeyAndSave
import kotlin.math.sin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AiHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the test instance is built; JUnit builds one instance per test, so each test
     * gets its own server, which stopTheStandIn stops.
     */
    private val server = OpenAiStandInServer().start()
    /**
     * Registered with the server in setup. Its sk- prefix and length pass the format check that
     * turns down "sk-short".
     */
    private val key = "sk-test-standin-0123456789abcdefghij"

    @Before
    fun pointAtTheStandIn() {
        // Set before any activity launches so the app sends its OpenAI requests to the local
        // server. It is cleared after each test so it does not carry over to other tests in the
        // same JVM.
        System.setProperty("skycatsfit.openai.baseUrl", server.baseUrl)
        server.addKey(key)
    }

    @After
    fun stopTheStandIn() {
        System.clearProperty("skycatsfit.openai.baseUrl")
        // Removes the microphone source set by the recording test, so later tests start without
        // it.
        ShadowAudioRecord.clearSource()
        server.stop()
    }

    /**
     * Polls the condition every 50 ms for up to 10 seconds. Between checks it idles the main
     * looper, so work posted by background coroutines reaches state and UI. On timeout it fails
     * with the given description. Once the condition holds, ComposeTree.settle runs so the next
     * clicks see the recomposed tree.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        ComposeTree.settle()
    }

    // Premium comes only from the club server; the tests alone write it into the club storage.
    private fun setPremiumInClubStorage() {
        app.getSharedPreferences("skycatsfit_club", Context.MODE_PRIVATE).edit().putBoolean("is_premium", true).commit()
    }

    /**
     * Takes MainActivity through create, start and resume, then clicks the button labelled
     * R.string.unlock before returning the activity.
     */
    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        return activity
    }

    /**
     * A complete create_training command: high confidence, no missing fields and canExecute true,
     * so the helper can run it without filling anything in. The date is ISO text and the time is
     * always 10:00.
     */
    private fun createTrainingCommand(clientId: Long, date: String) = JSONObject()
        .put("action", "create_training").put("canExecute", true).put("confidence", "high")
        .put("missingFields", org.json.JSONArray()).put("standardizedText", "Training on $date")
        .put("fields", JSONObject()
            .put("client", JSONObject().put("id", clientId))
            .put("date", JSONObject().put("value", date))
            .put("time", JSONObject().put("value", "10:00")))
        .toString()

    /**
     * Counts one client's schedule events from the first emission of observeAllScheduleEvents. It
     * blocks the calling thread, which suits polling from waitUntil.
     */
    private fun trainingsOn(clientId: Long) = runBlocking {
        (app as FitTrainerApp).database.scheduleEventDao().observeAllScheduleEvents().first().count { it.clientId == clientId }
    }

    @Test
    fun withoutPremiumTheAiHelperShowsThePremiumRequiredDialog() {
        val activity = launch()
        ComposeTree.click(activity, "AI Helper")
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.ai_premium_required_message)))
        ComposeTree.click(activity, activity.getString(R.string.ok_got_it))
        assertFalse(ComposeTree.hasText(activity, activity.getString(R.string.ai_premium_required_message)))
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    fun theClubKeyCardChecksTheKeyAndSavesOnlyTheRightOne() {
        setPremiumInClubStorage()
        val activity = launch()
        ComposeTree.click(activity, "SkyCatsFit Club")
        // Three keys go into the same field in turn. The short one fails the format check, the
        // unknown one is rejected by the server, and the registered one is accepted. Only that
        // last one ends up in OpenAiRAndDKeyProvider.
        for ((input, status) in listOf(
            "sk-short" to R.string.openai_key_invalid_format,
            "sk-unknown-standin-0123456789abcdefghij" to R.string.openai_key_rejected,
            key to R.string.openai_key_valid,
        )) {
            ComposeTree.type(activity, activity.getString(R.string.club_ai_key_for_check), input)
            ComposeTree.click(activity, activity.getString(R.string.save))
            // Waits for this attempt's status text, because the server check finishes off the main
            // thread.
            waitUntil("the key status") { ComposeTree.hasText(activity, activity.getString(status)) }
        }
        assertEquals(key, OpenAiRAndDKeyProvider.getApiKey(app))
        // The saved label shows the first seven and last six characters: the registered key gives
        // "sk-test...efghij".
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.club_ai_saved_api_key_label) + ": sk-test...efghij"))

        // The AI helper shows the saved key's status without a restart.
        ComposeTree.click(activity, activity.getString(R.string.bottom_nav_home))
        ComposeTree.click(activity, activity.getString(R.string.club_ai_helper_title))
        // The expected text is built from getSavedKeyPreview, so it tracks the stored key's
        // preview rather than a fixed string.
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.openai_key_saved_status, OpenAiRAndDKeyProvider.getSavedKeyPreview(app))))
    }

    @Test
    fun theUsersKeyIsCheckedAndSavedAndATypedCommandRunsThroughContextOnTheDatabase() {
        setPremiumInClubStorage()
        val status = mutableStateOf("")
        val isError = mutableStateOf(false)
        // Each call blocks until the check finishes. isError and status are shared by both calls,
        // so the second call's result replaces the first.
        val check: (String) -> Unit = { input ->
            runBlocking {
                validateAiKeyAndSave(app, input, app, mutableStateOf(false), isError, status, mutableStateOf(""), mutableStateOf(input))
            }
        }
        check("sk-unknown-standin-0123456789abcdefghij")
        assertTrue(isError.value)
        // A rejected key leaves nothing saved.
        assertEquals(null, OpenAiRAndDKeyProvider.getApiKey(app))
        check(key)
        assertFalse(isError.value)
        assertEquals(key, OpenAiRAndDKeyProvider.getApiKey(app))

        val clientId = runBlocking { (app as FitTrainerApp).database.clientDao().insertClient(ClientEntity(fullName = "Anna", firstName = "Anna")) }
        val activity = launch()
        ComposeTree.click(activity, activity.getString(R.string.club_ai_helper_title))
        ComposeTree.type(activity, activity.getString(R.string.ai_helper_command_text_label), createTrainingCommand(clientId, "2031-03-03"))
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_continue_context))
        // Taken from the activity's ViewModelStore. The waits below rely on this being the
        // instance the helper screen updates.
        val viewModel = ViewModelProvider(activity)[AiHelperViewModel::class.java]
        // Each step waits for the one before it: contextualText must be filled before the command
        // is created, and commandCanExecute must be true before execute is clicked.
        waitUntil("the text in context") { viewModel.uiState.value.contextualText.isNotBlank() }
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_create_command))
        waitUntil("the command") { viewModel.uiState.value.commandCanExecute }
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_execute))
        // The count reaching one shows the executed command wrote a schedule event for this
        // client.
        waitUntil("the training") { trainingsOn(clientId) == 1 }

        // A task draft opens the new task page, also after an old task's form was left with Home.
        runBlocking { (app as FitTrainerApp).database.taskDao().insertTask(TaskEntity(title = "Old task")) }
        ComposeTree.click(activity, activity.getString(R.string.bottom_nav_home))
        ComposeTree.click(activity, activity.getString(R.string.home_tasks_title))
        ComposeTree.click(activity, "Old task")
        ComposeTree.click(activity, activity.getString(R.string.bottom_nav_home))
        ComposeTree.click(activity, activity.getString(R.string.club_ai_helper_title))
        val addTask = JSONObject().put("action", "add_task").put("canExecute", true).put("confidence", "high")
            .put("missingFields", org.json.JSONArray()).put("standardizedText", "New task: Call the gym")
            .put("fields", JSONObject().put("taskTitle", JSONObject().put("value", "Call the gym")))
        ComposeTree.type(activity, activity.getString(R.string.ai_helper_command_text_label), addTask.toString())
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_continue_context))
        // Waits for "add_task" in the text, because contextualText still holds the training
        // command and is already non-blank.
        waitUntil("the task text in context") { viewModel.uiState.value.contextualText.contains("add_task") }
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_create_command))
        waitUntil("the task command") { viewModel.uiState.value.commandCanExecute }
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_execute))
        // texts lists the strings on screen. The typed title appearing together with the new-task
        // heading shows the new task page opened with the draft's title.
        waitUntil("the new task page") { ComposeTree.texts(activity).contains("Call the gym") }
        assertTrue(ComposeTree.texts(activity).contains(activity.getString(R.string.tasks_new_title)))
    }

    @Test
    fun startingARecordingOnTheHelperScreenAsksForTheMicrophoneAndRecordsOnceAllowed() {
        setPremiumInClubStorage()
        OpenAiRAndDKeyProvider.saveApiKey(app, key)
        val activity = launch()
        val viewModel = ViewModelProvider(activity)[AiHelperViewModel::class.java]
        ComposeTree.click(activity, activity.getString(R.string.club_ai_helper_title))
        ComposeTree.click(activity, activity.getString(R.string.ai_helper_start_recording))

        // lastRequestedPermission is null when nothing was asked for; checkNotNull turns that into
        // a failure with this message.
        val request = checkNotNull(shadowOf(activity).lastRequestedPermission) { "the microphone was not asked for" }
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // Granted in the shadow application as well as reported in the callback, so any later
        // permission check also sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil("the recording") { viewModel.uiState.value.isSessionActive }
        // Ends the session, and the wait lets it stop before the test tears down.
        viewModel.stopAndDelete()
        waitUntil("the stop") { !viewModel.uiState.value.isSessionActive }
    }

    @Test
    fun aRecordedQuickCommandIsTranscribedEditedRunRepeatedAndDismissed() {
        setPremiumInClubStorage()
        OpenAiRAndDKeyProvider.saveApiKey(app, key)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A 440 Hz tone from Robolectric's microphone, at about the pace a real one delivers it.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // Fills each requested chunk with a sine of amplitude 8000 in the 16-bit range.
                // The index restarts at zero on every read, so each chunk begins at the same
                // phase.
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8_000 * sin(i * 2 * Math.PI * 440 / 16_000)).toInt().toShort()
                Thread.sleep(20)
                // Reports the whole request as filled.
                return sizeInShorts
            }
        })
        val clientId = runBlocking { (app as FitTrainerApp).database.clientDao().insertClient(ClientEntity(fullName = "Boris", firstName = "Boris")) }
        val activity = launch()
        val viewModel = ViewModelProvider(activity)[AiHelperViewModel::class.java]

        ComposeTree.click(activity, "AI Helper")
        // Audio must have arrived before the second click stops the recording, so there is
        // something to transcribe.
        waitUntil("audio") { viewModel.uiState.value.capturedBytes > 0 }
        ComposeTree.click(activity, "AI Helper")
        // Transcription runs in the background after the stop, so the test waits both for the
        // dialog and for isQuickBusy to clear.
        waitUntil("the quick command") { viewModel.uiState.value.quickCommandDialogVisible && !viewModel.uiState.value.isQuickBusy }
        assertTrue(viewModel.uiState.value.finalText.startsWith("Received "))
        assertTrue(ComposeTree.hasText(activity, "Received "))

        ComposeTree.type(activity, activity.getString(R.string.ai_quick_command_text_label), createTrainingCommand(clientId, "2031-04-04"))
        ComposeTree.click(activity, activity.getString(R.string.ai_quick_run))
        // The new row shows the command ran, and isQuickBusy clearing shows the flow finished, so
        // the flags read next are final.
        waitUntil("the quick training") { trainingsOn(clientId) == 1 && !viewModel.uiState.value.isQuickBusy }
        assertTrue(viewModel.uiState.value.quickCommandExecuted)
        assertEquals(null, viewModel.uiState.value.errorMessage)

        ComposeTree.click(activity, activity.getString(R.string.ai_quick_repeat))
        waitUntil("a new recording") { viewModel.uiState.value.isSessionActive }
        ComposeTree.click(activity, activity.getString(R.string.ai_quick_cancel))
        // Checked at once, without waiting. The new recording keeps running until stopAndDelete.
        assertFalse(viewModel.uiState.value.quickCommandDialogVisible)
        viewModel.stopAndDelete()
        waitUntil("the stop") { !viewModel.uiState.value.isSessionActive }
    }
}
