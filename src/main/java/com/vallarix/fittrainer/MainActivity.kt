/*
 * Runs the whole app in one activity. onCreate builds the repositories on the application's shared
 * database, gets each screen's ViewModel through ViewModelProvider, and sets one Compose tree.
 * That tree swaps screens by an integer tab index held in remembered state. A message composer
 * kept in activity state covers whichever tab is selected until it is cleared. Premium-required,
 * AI quick command and app lock dialogs are drawn over the scaffold. The language is applied in
 * attachBaseContext from the stored mode, so changing it means writing the preference and
 * recreating the activity.
 */
package com.vallarix.fittrainer

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.vallarix.fittrainer.ui.ai.AiHelperScreen
import com.vallarix.fittrainer.ui.ai.AiHelperUiState
import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import com.vallarix.fittrainer.ui.ai.AiHelperViewModelFactory
import com.vallarix.fittrainer.ui.home.AiQuickCommandDialog
import com.vallarix.fittrainer.ui.home.AiQuickCommandDialogText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.data.repository.ExerciseRepository
import com.vallarix.fittrainer.data.repository.WorkoutRepository
import com.vallarix.fittrainer.ui.exercises.ExercisesScreen
import com.vallarix.fittrainer.ui.exercises.ExercisesViewModel
import com.vallarix.fittrainer.ui.exercises.ExercisesViewModelFactory
import com.vallarix.fittrainer.ui.workouts.WorkoutsScreen
import com.vallarix.fittrainer.ui.workouts.WorkoutsViewModel
import androidx.lifecycle.lifecycleScope
import com.vallarix.fittrainer.data.repository.ClientRepository
import com.vallarix.fittrainer.data.repository.ScheduleReferenceRepository
import com.vallarix.fittrainer.data.repository.ScheduleRepository
import com.vallarix.fittrainer.ui.schedule.ScheduleScreen
import com.vallarix.fittrainer.ui.schedule.ScheduleViewModel
import com.vallarix.fittrainer.ui.schedule.ScheduleViewModelFactory
import com.vallarix.fittrainer.ui.settings.ScheduleReferencesScreen
import com.vallarix.fittrainer.ui.settings.ScheduleReferencesViewModel
import com.vallarix.fittrainer.ui.settings.ScheduleReferencesViewModelFactory
import com.vallarix.fittrainer.birthday.ClientBirthdayReminderScheduler
import com.vallarix.fittrainer.birthday.ClientBirthdayReminderWorker
import com.vallarix.fittrainer.data.repository.BackupRepository
import com.vallarix.fittrainer.data.repository.SkyCatsFitClubRepository
import com.vallarix.fittrainer.data.repository.UndoHistoryRepository
import com.vallarix.fittrainer.i18n.AppLanguage
import com.vallarix.fittrainer.ui.club.SkyCatsFitClubScreen
import com.vallarix.fittrainer.ui.service.KEY_CALCULATION_CURRENCY
import com.vallarix.fittrainer.ui.service.KEY_LOCAL_CURRENCY_NAME
import com.vallarix.fittrainer.ui.service.KEY_USD_RATE_TEXT
import com.vallarix.fittrainer.ui.service.ServiceScreen
import com.vallarix.fittrainer.ui.service.ServiceViewModel
import com.vallarix.fittrainer.ui.service.ServiceViewModelFactory
import com.vallarix.fittrainer.ui.settings.LanguageSettingsCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.vallarix.fittrainer.ui.clientfeed.ClientFeedScreen
import com.vallarix.fittrainer.ui.clientfeed.ClientFeedViewModel
import com.vallarix.fittrainer.ui.clientfeed.ClientFeedViewModelFactory
import com.vallarix.fittrainer.ui.clients.ClientsScreen
import com.vallarix.fittrainer.ui.clients.ClientsViewModel
import com.vallarix.fittrainer.ui.clients.ClientsViewModelFactory
import com.vallarix.fittrainer.ui.statistics.StatisticsScreen
import com.vallarix.fittrainer.data.repository.ClientMessageTemplateRepository
import com.vallarix.fittrainer.data.repository.TaskRepository
import com.vallarix.fittrainer.domain.model.TaskListItem
import com.vallarix.fittrainer.ui.messages.ClientMessageChannel
import com.vallarix.fittrainer.ui.messages.ClientMessageComposerScreen
import com.vallarix.fittrainer.ui.messages.ClientMessageTemplatesScreen
import com.vallarix.fittrainer.ui.messages.ClientMessageTrainingData
import com.vallarix.fittrainer.ui.messages.ClientMessagesViewModel
import com.vallarix.fittrainer.ui.messages.ClientMessagesViewModelFactory
import com.vallarix.fittrainer.ui.tasks.TaskFormDraft
import com.vallarix.fittrainer.ui.tasks.TaskFormScreen
import com.vallarix.fittrainer.ui.tasks.TasksScreen
import com.vallarix.fittrainer.ui.tasks.TasksViewModel
import com.vallarix.fittrainer.ui.tasks.TasksViewModelFactory

/**
 * The app's single activity: creates the repositories and ViewModels on the app's database and switches
 * screens by the selected tab index.
 */
class MainActivity : ComponentActivity() {
    /** A club QR payload waiting for confirmation on the club tab (confirmPendingSkyCatsFitPayload). */
    internal var pendingSkyCatsFitClubPayload: String? = null

    /**
     * Compose state read by the app lock dialog at the end of setContent, so setting it from
     * outside the tree still redraws the dialog. The dialog's dismiss request does nothing, so
     * only its unlock button sets this back to false.
     */
    private val isAppLockPromptVisible = mutableStateOf(false)

    /**
     * Only raises the flag; nothing here clears it, that is left to the dialog's button.
     */
    internal fun showAppLockPrompt() {
        isAppLockPromptVisible.value = true
    }

    /**
     * Wraps the base context before any resource is loaded, so every string the activity reads
     * follows the stored mode. With no stored mode, appLanguageMode yields AppLanguage.SYSTEM.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.localizedContext(newBase, appLanguageMode(newBase)))
    }

    /** Stores the language mode and recreates the activity so its resources use that language. */
    internal fun setAppLanguageMode(mode: String) {
        // apply() writes to disk asynchronously, but SharedPreferences updates its in-memory copy
        // at once, so the attachBaseContext run by recreate() already reads the new mode.
        getSharedPreferences(SETTINGS_PREFS_NAME, MODE_PRIVATE).edit().putString(KEY_APP_LANGUAGE_MODE, mode).apply()
        // Recreation rebuilds the content, which resets the remembered tab to home. ViewModels
        // held by the activity's ViewModelStore survive it.
        recreate()
    }

    /** The message being composed (channel, training data, WhatsApp phone), shown over the current tab. */
    private val clientMessageComposer = mutableStateOf<Triple<ClientMessageChannel, ClientMessageTrainingData, String>?>(null)

    /** Opens the message composer for a client or a training; its back button returns to the tab underneath. */
    internal fun openClientMessageComposer(channel: ClientMessageChannel, trainingData: ClientMessageTrainingData, phone: String) {
        // Setting the triple is all it takes: the content block reads this state and draws the
        // composer instead of the tab's screen. selectedTab is left as it was, so clearing the
        // state shows the same tab again.
        clientMessageComposer.value = Triple(channel, trainingData, phone)
    }

    /**
     * The ViewModels passed to ensureStartupDefaults are created before that call. The launch-only
     * work under the savedInstanceState check is skipped on recreation, for example after a
     * language change, so the lock prompt and reminder scheduling are not repeated then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every repository and DAO below comes from this single database object taken from the
        // application.
        val database = (application as FitTrainerApp).database
        val clientRepository = ClientRepository(database.clientDao())
        // viewModel() returns the stored instance when one exists, so on recreation the factory
        // and the repository built for it here are not used.
        val clientsViewModel: ClientsViewModel =
            viewModel(ClientsViewModelFactory(clientRepository, SkyCatsFitClubRepository(applicationContext)))
        val clientMessagesViewModel: ClientMessagesViewModel =
            viewModel(ClientMessagesViewModelFactory(ClientMessageTemplateRepository(database.clientMessageTemplateDao())))
        val tasksViewModel: TasksViewModel =
            viewModel(TasksViewModelFactory(TaskRepository(database.taskDao(), database.clientDao(), database.locationDao())))
        // One BackupRepository is shared by the service ViewModel and by the undo history
        // repository built beside it.
        val backupRepository = BackupRepository(this, database)
        val serviceViewModel: ServiceViewModel = viewModel(
            ServiceViewModelFactory(this, backupRepository, SkyCatsFitClubRepository(this), UndoHistoryRepository(this, database, backupRepository))
        )
        // Receives the client, message and service ViewModels created just above, so it must stay
        // after them.
        ensureStartupDefaults(clientsViewModel, clientMessagesViewModel, serviceViewModel)
        val aiHelperViewModel: AiHelperViewModel = viewModel(AiHelperViewModelFactory())
        // Hands over the context on every creation; the AI tab passes it again each time that tab
        // is opened.
        aiHelperViewModel.onAppContextAvailable(this)
        if (savedInstanceState == null) {
            showAppLockPromptOnLaunch()
            ClientBirthdayReminderScheduler.scheduleDaily(this)
            // Runs on the IO dispatcher within lifecycleScope, so it is cancelled if the activity
            // is destroyed before it finishes.
            lifecycleScope.launch(Dispatchers.IO) { ClientBirthdayReminderWorker.showDueOpenAppNotification(applicationContext) }
        }
        // The schedule repository needs the widest set of DAOs: events with their client and
        // trainer links, duties, people, locations, workout plans and templates, per-event
        // workouts and their items, and exercises with groups.
        val scheduleViewModel: ScheduleViewModel = viewModel(
            ScheduleViewModelFactory(
                ScheduleRepository(
                    applicationContext, database.scheduleEventDao(), database.scheduleEventClientDao(),
                    database.scheduleEventTrainerDao(), database.dutyEventDao(), database.clientDao(),
                    database.trainerDao(), database.locationDao(), database.workoutPlanDao(),
                    database.workoutPlanItemDao(), database.workoutTemplateGroupDao(),
                    database.scheduleEventWorkoutDao(), database.scheduleEventWorkoutItemDao(),
                    database.exerciseDao(), database.exerciseGroupDao()
                )
            )
        )
        val scheduleReferencesViewModel: ScheduleReferencesViewModel =
            viewModel(ScheduleReferencesViewModelFactory(ScheduleReferenceRepository(database.locationDao())))
        val exercisesViewModel: ExercisesViewModel = viewModel(
            ExercisesViewModelFactory(ExerciseRepository(database.exerciseDao(), database.exerciseGroupDao()))
        )
        // One WorkoutRepository backs both the client feed ViewModel and the workouts ViewModel
        // below.
        val workoutRepository = WorkoutRepository(
            applicationContext, database.clientDao(), database.exerciseDao(), database.exerciseGroupDao(),
            database.workoutPlanDao(), database.workoutPlanItemDao(), database.workoutTemplateGroupDao(),
            database.workoutLogDao(), database.workoutLogItemDao(), database.scheduleEventDao()
        )
        val clientFeedViewModel: ClientFeedViewModel = viewModel(ClientFeedViewModelFactory(workoutRepository))
        // Read directly while the statistics branch composes, so currency values saved elsewhere
        // are picked up the next time that branch is drawn, without a ViewModel.
        val settings = getSharedPreferences(SETTINGS_PREFS_NAME, MODE_PRIVATE)
        // A local factory because WorkoutsViewModel needs only the shared repository. The
        // unchecked cast holds because this factory is only ever asked for WorkoutsViewModel
        // through viewModel<WorkoutsViewModel>.
        val workoutsViewModel: WorkoutsViewModel = viewModel(object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = WorkoutsViewModel(workoutRepository) as T
        })

        setContent {
            MaterialTheme {
                // Plain remember, not saved state, so a recreation such as a language change
                // starts again on TAB_HOME.
                val selectedTab = remember { mutableIntStateOf(TAB_HOME) }
                // Client id handed from the clients list to the feed screen; 0 until a client is
                // opened.
                var clientFeedClientId by remember { mutableLongStateOf(0L) }
                // Training id that the feed hands to the schedule screen. ScheduleScreen receives
                // the state object itself, not its current value.
                val scheduleTrainingToOpen = remember { mutableLongStateOf(0L) }
                // Holds a task draft from the AI helper for the task form.
                // consumePendingTaskDraftForForm and TaskFormScreen both receive this same state
                // object.
                val pendingTaskDraftForForm = remember { mutableStateOf<TaskFormDraft?>(null) }
                // The AI helper: its state, the premium-required dialog and the microphone permission request.
                val aiHelperState = aiHelperViewModel.uiState.collectAsState()
                val isAiPremiumRequiredDialogVisible = remember { mutableStateOf(false) }
                // There are two launchers because the grant must continue the request that asked.
                // This one belongs to the bottom-bar button and starts a quick recording; the next
                // one belongs to the AI screen and starts a normal recording. A denial goes to the
                // same handler in both.
                val microphonePermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                    if (granted) aiHelperViewModel.startQuickRecording() else aiHelperViewModel.onMicrophonePermissionDenied()
                }
                val screenMicrophonePermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                    if (granted) aiHelperViewModel.startRecording() else aiHelperViewModel.onMicrophonePermissionDenied()
                }
                // The task opened from the task list; null makes the form create a new task. It is
                // cleared when the form goes back and when an AI draft arrives.
                val editingTask = remember { mutableStateOf<TaskListItem?>(null) }
                // Keyed on the draft value, so it runs again each time the AI state holds a
                // different draft, including when the draft turns back to null.
                LaunchedEffect(aiHelperState.value.pendingTaskDraft) {
                    // A draft opens the new task page, never a task left open for editing.
                    if (aiHelperState.value.pendingTaskDraft != null) editingTask.value = null
                    consumePendingTaskDraftForForm(aiHelperViewModel, aiHelperState, pendingTaskDraftForForm, selectedTab)
                }
                // Only three entries appear in the bottom bar; every other screen is reached from
                // the HomeScreen tiles or from callbacks inside screens.
                Scaffold(
                    bottomBar = {
                        NavigationBar {
                            // Matches only TAB_HOME, so while a screen reached from a home tile is
                            // open, no bar entry other than possibly the AI one is highlighted.
                            NavigationBarItem(
                                selected = selectedTab.intValue == TAB_HOME,
                                onClick = { selectedTab.intValue = TAB_HOME },
                                icon = {},
                                label = { Text(stringResource(R.string.bottom_nav_home)) }
                            )
                            NavigationBarItem(
                                selected = selectedTab.intValue == TAB_SCHEDULE,
                                onClick = { selectedTab.intValue = TAB_SCHEDULE },
                                icon = {},
                                label = { Text(stringResource(R.string.bottom_nav_schedule)) }
                            )
                            // Selection follows isSessionActive, not selectedTab: this entry is
                            // highlighted while an AI session is running, whichever screen is
                            // shown.
                            NavigationBarItem(
                                selected = aiHelperState.value.isSessionActive,
                                onClick = HandleAiHelperClickAction(
                                    serviceViewModel, aiHelperViewModel, this@MainActivity, microphonePermissionLauncher,
                                    isAiPremiumRequiredDialogVisible, aiHelperState
                                ),
                                icon = {},
                                label = ComposableSingletonsMainActivityKt.aiHelperLabel
                            )
                        }
                    }
                ) { padding ->
                    val modifier = Modifier.padding(padding)
                    // From any tab other than home, back goes straight to home rather than to the
                    // screen that opened it. On home the handler is disabled, so back reaches the
                    // system.
                    BackHandler(enabled = selectedTab.intValue != TAB_HOME) { selectedTab.intValue = TAB_HOME }
                    // Reruns on every tab change; the tab state is passed in and the function
                    // itself decides what to do for the current tab.
                    LaunchedEffect(selectedTab.intValue) { autoCompleteExpiredTrainingsOnScheduleTab(scheduleViewModel, selectedTab) }
                    // Read as state, so opening or closing the composer recomposes this branch.
                    val composer = clientMessageComposer.value
                    if (composer != null) {
                        // Composed after the tab handler, so while the composer is shown the back
                        // key closes it first instead of switching to home.
                        BackHandler { clientMessageComposer.value = null }
                        ClientMessageComposerScreen(
                            channel = composer.first,
                            templates = clientMessagesViewModel.templates.collectAsState().value,
                            trainingData = composer.second,
                            whatsappPhone = composer.third,
                            onBack = { clientMessageComposer.value = null },
                            modifier = modifier
                        )
                    } else when (selectedTab.intValue) {
                        // isPremium is read from the service ViewModel's club state during
                        // composition; the composer opener is passed as a function reference.
                        TAB_SCHEDULE -> ScheduleScreen(
                            scheduleViewModel, modifier, serviceViewModel.skyCatsFitClubUiState.isPremium, ::openClientMessageComposer,
                            scheduleTrainingToOpen
                        )
                        // Trainers are stored as client records with isTrainer = true, so saving
                        // one goes through ClientsViewModel.
                        TAB_SCHEDULE_REFERENCES -> ScheduleReferencesScreen(
                            viewModel = scheduleReferencesViewModel,
                            trainerPersons = scheduleViewModel.trainerPersons.collectAsState().value,
                            onSaveTrainerPerson = { person, firstName, lastName, notes ->
                                if (person == null) {
                                    // A new trainer gets only first name, last name and notes; the
                                    // other text fields are written empty and the completion
                                    // callback does nothing.
                                    clientsViewModel.addClient(lastName, firstName, "", "", "", "", "", "", "", notes, isTrainer = true, isGroup = false) {}
                                } else {
                                    // Editing keeps every stored field of the person except the
                                    // names and notes. It always writes isTrainer true and
                                    // isDeleted false.
                                    clientsViewModel.updateClient(
                                        person.id, lastName, firstName, person.middleName, person.nickname, person.birthDate,
                                        person.address, person.phone, person.goal, person.limitations, notes,
                                        isTrainer = true, isGroup = person.isGroup, isDeleted = false
                                    ) {}
                                }
                            },
                            onBack = { selectedTab.intValue = TAB_HOME },
                            modifier = modifier
                        )
                        // Opening a client sets the id before switching tabs, so ClientFeedScreen
                        // already has it as initialClientId when it is first composed.
                        TAB_CLIENTS -> ClientsScreen(
                            viewModel = clientsViewModel,
                            modifier = modifier,
                            onOpenClientFeed = { clientId ->
                                clientFeedClientId = clientId
                                selectedTab.intValue = TAB_CLIENT_FEED
                            }
                        )
                        // Back goes to the clients list, not home. Opening a training stores its
                        // id in scheduleTrainingToOpen and then switches to the schedule tab.
                        TAB_CLIENT_FEED -> ClientFeedScreen(
                            viewModel = clientFeedViewModel,
                            initialClientId = clientFeedClientId,
                            scheduleEvents = scheduleViewModel.scheduleEvents.collectAsState().value,
                            modifier = modifier,
                            onBack = { selectedTab.intValue = TAB_CLIENTS },
                            onOpenTraining = { trainingId ->
                                scheduleTrainingToOpen.longValue = trainingId
                                selectedTab.intValue = TAB_SCHEDULE
                            }
                        )
                        // The defaults apply when nothing is stored: EUR as local currency name,
                        // an empty USD rate, and local as the calculation currency.
                        TAB_STATISTICS -> StatisticsScreen(
                            scheduleEvents = scheduleViewModel.scheduleEvents.collectAsState().value,
                            dutyEvents = scheduleViewModel.dutyEvents.collectAsState().value,
                            localCurrencyName = settings.getString(KEY_LOCAL_CURRENCY_NAME, "EUR").orEmpty(),
                            usdRateText = settings.getString(KEY_USD_RATE_TEXT, "").orEmpty(),
                            calculationCurrency = settings.getString(KEY_CALCULATION_CURRENCY, "local").orEmpty(),
                            modifier = modifier
                        )
                        // Exercises and workout templates take only their ViewModel and the
                        // padding modifier.
                        TAB_EXERCISES -> ExercisesScreen(exercisesViewModel, modifier)
                        TAB_WORKOUTS -> WorkoutsScreen(workoutsViewModel, modifier)
                        // Trainers and locations are collected from the schedule ViewModel and
                        // passed to the service screen as lists.
                        TAB_SERVICE -> ServiceScreen(
                            serviceViewModel, modifier, scheduleViewModel.trainerPersons.collectAsState().value,
                            scheduleViewModel.locations.collectAsState().value
                        )
                        // Back from the template list returns to home.
                        TAB_MESSAGE_TEMPLATES -> ClientMessageTemplatesScreen(clientMessagesViewModel, { selectedTab.intValue = TAB_HOME }, modifier)
                        // Opening a task stores it for TAB_TASK_FORM, so the form edits that task;
                        // back from the form clears it and returns here.
                        TAB_TASKS -> TasksScreen(
                            tasksViewModel,
                            onOpenTask = { task ->
                                editingTask.value = task
                                selectedTab.intValue = TAB_TASK_FORM
                            },
                            onBack = { selectedTab.intValue = TAB_HOME },
                            modifier = modifier
                        )
                        // The premium check is repeated here because the home tile switches to
                        // this tab without going through handleAiHelperClick.
                        TAB_AI_HELPER -> if (serviceViewModel.skyCatsFitClubUiState.isPremium) {
                            // Shows the status of a key saved since the last visit.
                            LaunchedEffect(Unit) { aiHelperViewModel.onAppContextAvailable(this@MainActivity) }
                            // The AI screen's own record button checks the permission at click
                            // time. If it is missing, the screen launcher asks, and its grant
                            // callback starts a normal recording.
                            AiHelperScreen(
                                aiHelperViewModel,
                                onStartRecording = {
                                    if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                                        aiHelperViewModel.startRecording()
                                    } else {
                                        screenMicrophonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                                    }
                                },
                                onBack = { selectedTab.intValue = TAB_HOME },
                                modifier = modifier
                            )
                        } else {
                            // Without premium the tab draws nothing: on its first composition it
                            // raises the premium dialog and sends the user back to home.
                            LaunchedEffect(Unit) {
                                isAiPremiumRequiredDialogVisible.value = true
                                selectedTab.intValue = TAB_HOME
                            }
                        }
                        // Gets the draft as shared state, together with the task under edit, which
                        // is null for a new task.
                        TAB_TASK_FORM -> TaskFormScreen(
                            tasksViewModel,
                            editingTask.value,
                            pendingTaskDraftForForm,
                            onBack = {
                                editingTask.value = null
                                selectedTab.intValue = TAB_TASKS
                            },
                            modifier = modifier
                        )
                        TAB_CLUB -> {
                            // Runs each time the club tab enters composition, because leaving the
                            // tab removes the effect and coming back starts it again.
                            LaunchedEffect(Unit) { refreshSkyCatsFitAdminMessages(serviceViewModel) }
                            // The scanned payload is stored on the activity before
                            // confirmPendingSkyCatsFitPayload is called with the tab state.
                            SkyCatsFitClubScreen(serviceViewModel, onQrPayloadScanned = { payload ->
                                pendingSkyCatsFitClubPayload = payload
                                confirmPendingSkyCatsFitPayload(serviceViewModel, selectedTab)
                            }, modifier)
                        }
                        else -> HomeScreen(selectedTab, modifier, appLanguageMode(this@MainActivity), ::setAppLanguageMode)
                    }
                }
                // Drawn after the Scaffold so it overlays any tab. It is raised by the AI bar
                // button and by the AI tab without premium, and closed by dismiss or by its
                // button.
                if (isAiPremiumRequiredDialogVisible.value) {
                    AlertDialog(
                        onDismissRequest = { isAiPremiumRequiredDialogVisible.value = false },
                        text = ComposableSingletonsMainActivityKt.premiumRequiredText,
                        confirmButton = {
                            Button(
                                onClick = { isAiPremiumRequiredDialogVisible.value = false },
                                content = ComposableSingletonsMainActivityKt.okButtonContent
                            )
                        }
                    )
                }
                // Visibility comes from the AI state. Labels are resolved here with
                // stringResource, so the dialog receives ready strings in the current language.
                if (aiHelperState.value.quickCommandDialogVisible) {
                    AiQuickCommandDialog(
                        state = aiHelperState.value,
                        text = AiQuickCommandDialogText(
                            title = stringResource(R.string.ai_quick_command_title),
                            checkCommand = stringResource(R.string.ai_quick_check_command),
                            repeatHint = stringResource(R.string.ai_quick_repeat_hint),
                            commandTextLabel = stringResource(R.string.ai_quick_command_text_label),
                            creatingCommand = stringResource(R.string.ai_quick_creating_command),
                            commandPlaceholder = stringResource(R.string.ai_quick_command_placeholder),
                            copyTimingLog = stringResource(R.string.ai_quick_copy_timing_log),
                            doneTitle = stringResource(R.string.ai_helper_executed_title),
                            commandDone = stringResource(R.string.ai_quick_command_done),
                            cancel = stringResource(R.string.ai_quick_cancel),
                            run = stringResource(R.string.ai_quick_run),
                            repeat = stringResource(R.string.ai_quick_repeat),
                            running = stringResource(R.string.ai_quick_executing)
                        ),
                        onCommandTextChanged = QuickCommandTextChangedReference(aiHelperViewModel),
                        onExecute = ExecuteQuickCommandReference(aiHelperViewModel),
                        onRepeat = RepeatQuickCommandReference(aiHelperViewModel),
                        onDismiss = DismissQuickCommandDialogReference(aiHelperViewModel)
                    )
                }
                // onDismissRequest is empty, so tapping outside the prompt or pressing back leaves
                // it open; only the button sets isAppLockPromptVisible to false.
                if (isAppLockPromptVisible.value) {
                    AlertDialog(
                        onDismissRequest = {},
                        title = ComposableSingletonsMainActivityKt.appLockTitle,
                        text = { Text(stringResource(R.string.app_lock_screen_description)) },
                        confirmButton = {
                            Button(
                                onClick = { isAppLockPromptVisible.value = false },
                                content = ComposableSingletonsMainActivityKt.unlockButtonContent
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Looks up by the reified class in this activity's ViewModelStore, so a second request for the
     * same type returns the first instance and its factory is not used.
     */
    private inline fun <reified T : ViewModel> viewModel(factory: ViewModelProvider.Factory): T =
        ViewModelProvider(this, factory)[T::class.java]

    /**
     * The tab values only need to be distinct. Each one is both a when key in setContent and a
     * value that tiles and callbacks write into selectedTab. Any value without its own branch,
     * TAB_HOME included, falls to the else branch and shows HomeScreen.
     */
    internal companion object {
        const val TAB_HOME = 0
        const val TAB_CLIENTS = 1
        const val TAB_CLIENT_FEED = 2
        const val TAB_EXERCISES = 3
        const val TAB_WORKOUTS = 4
        const val TAB_STATISTICS = 5
        const val TAB_MESSAGE_TEMPLATES = 6
        const val TAB_TASKS = 7
        const val TAB_TASK_FORM = 8
        const val TAB_SCHEDULE = 9
        const val TAB_SCHEDULE_REFERENCES = 10
        const val TAB_CLUB = 11
        const val TAB_SERVICE = 12
        const val TAB_AI_HELPER = 13

        /**
         * AiCommandExecutor opens a preferences file of the same name for its default trainer,
         * location and duration, and the statistics tab reads currency keys from it.
         */
        const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        const val KEY_APP_LANGUAGE_MODE = "app_language_mode"

        /**
         * Returns AppLanguage.SYSTEM both when the key is absent and when getString returns null.
         */
        fun appLanguageMode(context: Context): String = context
            .getSharedPreferences(SETTINGS_PREFS_NAME, MODE_PRIVATE)
            .getString(KEY_APP_LANGUAGE_MODE, AppLanguage.SYSTEM) ?: AppLanguage.SYSTEM
    }
}

/**
 * Home lists the tiles that lead to each screen. Each tile only writes a tab index into the shared
 * state. The language card passes the chosen mode to setAppLanguageMode, which stores it and
 * recreates the activity.
 */
@Composable
private fun HomeScreen(
    selectedTab: MutableIntState,
    modifier: Modifier = Modifier,
    languageMode: String,
    onLanguageModeSelected: (String) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.home_trainer_dashboard), style = MaterialTheme.typography.headlineSmall)
        HomeTile(stringResource(R.string.home_tile_schedule_title), stringResource(R.string.home_tile_schedule_subtitle)) {
            selectedTab.intValue = MainActivity.TAB_SCHEDULE
        }
        HomeTile(stringResource(R.string.home_tile_locations_title), stringResource(R.string.home_tile_locations_subtitle)) {
            selectedTab.intValue = MainActivity.TAB_SCHEDULE_REFERENCES
        }
        HomeTile(stringResource(R.string.home_tile_clients_title), stringResource(R.string.home_tile_clients_subtitle)) {
            selectedTab.intValue = MainActivity.TAB_CLIENTS
        }
        // An empty subtitle makes HomeTile draw only the title line.
        HomeTile(stringResource(R.string.statistics_title), "") { selectedTab.intValue = MainActivity.TAB_STATISTICS }
        HomeTile(stringResource(R.string.home_tile_exercises_title), stringResource(R.string.home_tile_exercises_subtitle)) {
            selectedTab.intValue = MainActivity.TAB_EXERCISES
        }
        HomeTile(stringResource(R.string.home_tile_templates_title), stringResource(R.string.home_tile_templates_subtitle)) {
            selectedTab.intValue = MainActivity.TAB_WORKOUTS
        }
        // The language card sits among the navigation tiles; picking a mode recreates the
        // activity, which returns the tabs to home.
        LanguageSettingsCard(languageMode, onLanguageModeSelected)
        HomeTile(
            stringResource(R.string.client_messages_templates_title),
            stringResource(R.string.client_messages_templates_description)
        ) { selectedTab.intValue = MainActivity.TAB_MESSAGE_TEMPLATES }
        HomeTile(stringResource(R.string.home_tasks_title), "") { selectedTab.intValue = MainActivity.TAB_TASKS }
        HomeTile(stringResource(R.string.settings_title), stringResource(R.string.club_backup_title)) { selectedTab.intValue = MainActivity.TAB_SERVICE }
        // The club title is a literal string rather than a resource, so it reads the same in every
        // language.
        HomeTile("SkyCatsFit Club", stringResource(R.string.club_subtitle)) { selectedTab.intValue = MainActivity.TAB_CLUB }
        HomeTile(stringResource(R.string.club_ai_helper_title), stringResource(R.string.club_ai_helper_description)) {
            selectedTab.intValue = MainActivity.TAB_AI_HELPER
        }
    }
}

/**
 * A full-width clickable card. The subtitle line is drawn only when it is non-empty, which the
 * statistics and tasks tiles depend on.
 */
@Composable
private fun HomeTile(title: String, subtitle: String, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(16.dp)) {
            Column {
                Text(title, style = MaterialTheme.typography.titleMedium)
                if (subtitle.isNotEmpty()) Text(subtitle, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * The AI helper button: premium only (otherwise the premium-required dialog); the first press records a quick
 * command once the microphone is allowed, the next press stops and makes the command from the recording.
 */
internal fun handleAiHelperClick(
    serviceViewModel: ServiceViewModel,
    aiHelperViewModel: AiHelperViewModel,
    context: Context,
    microphonePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    isAiPremiumRequiredDialogVisible: MutableState<Boolean>,
    aiHelperState: State<AiHelperUiState>
) {
    // Without premium only the dialog is shown: no recording starts and no permission is
    // requested.
    if (!serviceViewModel.skyCatsFitClubUiState.isPremium) {
        isAiPremiumRequiredDialogVisible.value = true
        return
    }
    when {
        // A running session is checked first, so a press during recording always stops it and
        // builds the command, whatever the permission state is now.
        aiHelperState.value.isSessionActive -> aiHelperViewModel.stopQuickRecordingAndCreateCommand()
        // With the permission already granted, recording starts at once. Otherwise the launcher
        // asks, and its callback in setContent starts the quick recording only on grant.
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ->
            aiHelperViewModel.startQuickRecording()
        else -> microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
