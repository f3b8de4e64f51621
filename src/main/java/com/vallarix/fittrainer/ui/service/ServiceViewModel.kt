/*
 * Backs a service screen that covers local backups, an undo/redo change history and a SkyCatsFit
 * Club connection with support tickets, admin messages and cabinet web sign-in. Most actions set a
 * "working" status, launch a coroutine in viewModelScope, call one of three repositories, and then
 * replace a Compose-observed state field with the returned data and message. Many SkyCatsFit
 * actions rebuild skyCatsFitClubUiState from the repository's local state after the call, so the
 * connection view stays in step with what the repository stored. All user-facing text passes
 * through uiText, which checks the saved language mode on each call. startUndoHistory hands the
 * repository the view model scope before its first refresh.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vallarix.fittrainer.data.repository.BackupRepository
import com.vallarix.fittrainer.data.repository.SkyCatsFitClubRepository
import com.vallarix.fittrainer.data.repository.UndoHistoryRepository
import com.vallarix.fittrainer.data.repository.UndoHistoryUiState
import com.vallarix.fittrainer.i18n.AppLanguage
import kotlinx.coroutines.launch

/**
 * The Context argument is not stored; only its application context is kept. The backup and club
 * repositories are internal, so other code in the module can reach them directly.
 */
class ServiceViewModel(
    context: Context,
    internal val backupRepository: BackupRepository,
    internal val skyCatsFitClubRepository: SkyCatsFitClubRepository,
    private val undoHistoryRepository: UndoHistoryRepository
) : ViewModel() {
    /**
     * Keeping the application context instead of the passed one avoids holding an Activity past
     * its lifecycle. It is used for preferences and for resolving the language.
     */
    private val appContext = context.applicationContext
    /**
     * Opened in private mode. Its file name and key must match the ones used where the language
     * setting is written, or isRussianUi will always see the "system" default.
     */
    private val settings: SharedPreferences = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Reads the language mode, using "system" when no value is saved, and passes it to
     * AppLanguage.resolveLanguageCode with the context. Only an exact "ru" result selects Russian;
     * any other code gives English.
     */
    internal fun isRussianUi(): Boolean {
        val languageMode = settings.getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.resolveLanguageCode(appContext, languageMode) == "ru"
    }

    /**
     * Preferences are read on every call, so a language change affects only text built afterwards.
     * Strings already stored in state fields stay in the language that was active when they were
     * built.
     */
    internal fun uiText(ru: String, en: String): String = if (isRussianUi()) ru else en

    private fun errorText(ruTitle: String, enTitle: String, throwable: Throwable): String {
        return buildString {
            append(uiText(ruTitle, enTitle)).append("\n\n")
            append(throwable.message ?: throwable.toString())
        }
    }


    /**
     * General status for backup, restore, import and cleanup actions. The initial text is chosen
     * in whichever language is active when the view model is constructed.
     */
    var statusText: String by mutableStateOf(
        uiText("Backup пока не создавался.", "Backup has not been created yet.")
    )
        private set

    /**
     * The private setter of statusText already compiles to a JVM method named
     * setStatusText(String). Without this rename the two declarations would clash on the JVM.
     */
    @JvmName("updateStatusText")
    internal fun setStatusText(text: String) {
        statusText = text
    }

    /**
     * State for the local backup list and restore progress. Some methods copy it to keep untouched
     * fields, while others build a fresh instance so omitted fields go back to their constructor
     * defaults.
     */
    var localBackupsUiState: LocalBackupsUiState by mutableStateOf(
        LocalBackupsUiState(statusText = uiText("Backup пока не загружались.", "Backups have not been loaded yet."))
    )
        private set

    var undoHistoryUiState: UndoHistoryUiState by mutableStateOf(UndoHistoryUiState())
        private set

    /**
     * Replaced by a formatted summary on refresh, or by the repository's message after each undo
     * or redo.
     */
    var undoHistoryStatusText: String by mutableStateOf(
        uiText("История изменений пока загружается.", "Change history is loading.")
    )
        private set

    /**
     * The repository receives viewModelScope, so whatever it starts is tied to this view model's
     * lifetime. The refresh then loads the current state right away.
     */
    fun startUndoHistory() {
        undoHistoryRepository.start(viewModelScope)
        refreshUndoHistory()
    }

    /**
     * The status text comes from buildUndoHistoryStatusText, using the returned state and the
     * language active at the moment the coroutine runs.
     */
    fun refreshUndoHistory() {
        viewModelScope.launch {
            val state = undoHistoryRepository.getState()
            undoHistoryUiState = state
            undoHistoryStatusText = buildUndoHistoryStatusText(state, isRussianUi())
        }
    }

    /**
     * The repository returns both the new history state and a message, and both are stored. No
     * local text is built here.
     */
    fun undoOneStep() {
        viewModelScope.launch {
            val result = undoHistoryRepository.undoOneStep()
            undoHistoryUiState = result.state
            undoHistoryStatusText = result.message
        }
    }

    /**
     * Mirrors undoOneStep: the result's state and message replace the current ones as they are.
     */
    fun redoOneStep() {
        viewModelScope.launch {
            val result = undoHistoryRepository.redoOneStep()
            undoHistoryUiState = result.state
            undoHistoryStatusText = result.message
        }
    }

    /**
     * Seeded synchronously from the repository's local state during construction, so the screen
     * shows the stored connection before any network call. The setter is internal, so code
     * elsewhere in the module may assign it too.
     */
    var skyCatsFitClubUiState: SkyCatsFitClubUiState by mutableStateOf(
        SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
    )
        internal set

    /**
     * Starts with its default values and is replaced only when refreshSkyCatsFitAppConfig receives
     * a non-null config.
     */
    var skyCatsFitConfigUiState: SkyCatsFitConfigUiState by mutableStateOf(SkyCatsFitConfigUiState())
        private set

    /**
     * Shared status line for all SkyCatsFit club, QR and cabinet actions. Each of those actions
     * overwrites it in turn, so it shows only the latest outcome.
     */
    var skyCatsFitStatusText: String by mutableStateOf(
        uiText("SkyCatsFit Club пока не проверялся.", "SkyCatsFit Club has not been checked yet.")
    )
        private set

    var skyCatsFitSupportUiState: SkyCatsFitSupportUiState by mutableStateOf(
        SkyCatsFitSupportUiState(
            statusText = uiText("Поддержка пока не загружалась.", "Support has not been loaded yet.")
        )
    )
        private set

    /**
     * Holds one opened support ticket thread. Opening another ticket replaces the whole state, so
     * no content from the previous thread is carried over.
     */
    var skyCatsFitSupportThreadUiState: SkyCatsFitSupportThreadUiState by mutableStateOf(
        SkyCatsFitSupportThreadUiState()
    )
        private set

    /**
     * Seeded from the cached admin messages, mapped with the language active at construction, so
     * earlier messages are visible before any sync.
     */
    var skyCatsFitMessagesUiState: SkyCatsFitMessagesUiState by mutableStateOf(
        SkyCatsFitMessagesUiState(
            messages = skyCatsFitClubRepository.getCachedAdminMessages().map { SkyCatsFitAdminMessageUiState.fromDto(it, isRussianUi()) },
            statusText = uiText("Сообщения SkyCatsFit пока не проверялись.", "SkyCatsFit messages have not been checked yet.")
        )
    )
        internal set

    /**
     * Carries isOpeningCabinet, a one-shot loginUrl and an optional messageText. The URL stays set
     * until onCabinetLoginUrlHandled clears it.
     */
    var skyCatsFitWebLoginUiState: SkyCatsFitWebLoginUiState by mutableStateOf(SkyCatsFitWebLoginUiState())
        private set

    /**
     * If loading fails and config is null, the previous config state is kept, while the status
     * still shows the result's message.
     */
    fun refreshSkyCatsFitAppConfig() {
        viewModelScope.launch {
            skyCatsFitStatusText = uiText("Загружаем настройки SkyCatsFit...", "Loading SkyCatsFit settings...")
            val (config, result) = skyCatsFitClubRepository.loadAppConfig()
            if (config != null) {
                skyCatsFitConfigUiState = SkyCatsFitConfigUiState.fromConfig(config)
            }
            skyCatsFitStatusText = result.message
        }
    }

    /**
     * The local state is re-read after the check because the repository may have updated the
     * stored connection during it.
     */
    fun checkSkyCatsFitDeviceStatus() {
        viewModelScope.launch {
            skyCatsFitStatusText = uiText("Проверяем статус устройства SkyCatsFit...", "Checking SkyCatsFit device status...")
            val result = skyCatsFitClubRepository.checkDeviceStatus()
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            skyCatsFitStatusText = result.message
        }
    }

    /**
     * Only changes the status text. There is no coroutine and no repository call here.
     */
    fun prepareSkyCatsFitQrScanner() {
        skyCatsFitStatusText = uiText(
            "Наведите камеру телефона на QR-код со страницы qr-login.example.",
            "Point your phone camera at the QR code from qr-login.example."
        )
    }

    /**
     * onFinished runs inside the coroutine, after the club state and status have been updated, and
     * receives result.success. The caller can therefore close a scanner knowing the state is
     * already current.
     */
    fun confirmSkyCatsFitQrPayload(qrPayload: String, onFinished: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            skyCatsFitStatusText = uiText("Ссылка SkyCatsFit Club получена. Подтверждаем подключение...", "SkyCatsFit Club link received. Confirming connection...")
            val result = skyCatsFitClubRepository.confirmQrLogin(qrPayload)
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            skyCatsFitStatusText = result.message
            onFinished(result.success)
        }
    }

    /**
     * Runs synchronously. The web login state is also reset, so any pending login URL or message
     * from an earlier attempt is dropped.
     */
    fun clearSkyCatsFitClubConnection() {
        skyCatsFitClubRepository.clearConnectionKeepingDeviceUid()
        skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
        skyCatsFitWebLoginUiState = SkyCatsFitWebLoginUiState()
        skyCatsFitStatusText = uiText("Локальное подключение SkyCatsFit Club сброшено. Device UID сохранён, секретный token удалён.", "Local SkyCatsFit Club connection has been reset. Device UID is kept, secret token is removed.")
    }

    /**
     * Repeat taps are ignored while isOpeningCabinet is true. The coroutine sets that flag before
     * it calls the repository and clears it in both result branches.
     */
    fun onOpenCabinetClick() {
        if (skyCatsFitWebLoginUiState.isOpeningCabinet) return
        viewModelScope.launch {
            skyCatsFitWebLoginUiState = SkyCatsFitWebLoginUiState(isOpeningCabinet = true)
            skyCatsFitStatusText = uiText("Готовим вход в личный кабинет SkyCatsFit...", "Preparing SkyCatsFit cabinet sign-in...")
            val (loginUrl, result) = skyCatsFitClubRepository.createClubWebLoginUrl()
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            // Exactly one of messageText or loginUrl is set. For example, success with loginUrl ""
            // still takes the first branch and shows result.message, so a blank URL is never
            // offered for opening.
            skyCatsFitWebLoginUiState = if (!result.success || loginUrl.isNullOrBlank()) {
                SkyCatsFitWebLoginUiState(isOpeningCabinet = false, messageText = result.message)
            } else {
                SkyCatsFitWebLoginUiState(isOpeningCabinet = false, loginUrl = loginUrl)
            }
            skyCatsFitStatusText = result.message
        }
    }

    /**
     * The caller reports whether the browser opened. loginUrl is cleared either way so the same
     * URL is not handled twice. A successful open sets messageText to "" and an unsuccessful one
     * stores the error text.
     */
    fun onCabinetLoginUrlHandled(opened: Boolean) {
        skyCatsFitWebLoginUiState = skyCatsFitWebLoginUiState.copy(
            loginUrl = null,
            messageText = if (opened) "" else uiText("Не удалось открыть браузер для входа в личный кабинет.", "Could not open the browser for cabinet sign-in.")
        )
        skyCatsFitStatusText = if (opened) {
            uiText("Личный кабинет SkyCatsFit открыт в браузере.", "SkyCatsFit cabinet opened in the browser.")
        } else {
            uiText("Не удалось открыть браузер для входа в личный кабинет.", "Could not open the browser for cabinet sign-in.")
        }
    }

    /**
     * Only the status text changes; the web login state is left as it is.
     */
    fun onClubConnectPageHandled(opened: Boolean) {
        skyCatsFitStatusText = if (opened) {
            uiText("Страница подключения SkyCatsFit Club открыта в браузере. Войдите или зарегистрируйтесь, затем подтвердите подключение приложения на сайте.", "SkyCatsFit Club connection page opened in the browser. Sign in or register, then confirm app connection on the website.")
        } else {
            uiText("Не удалось открыть браузер для подключения SkyCatsFit Club.", "Could not open the browser for SkyCatsFit Club connection.")
        }
    }

    /**
     * The ticket list is replaced with whatever list the repository returns, whatever the result's
     * success flag. Each ticket is mapped with the current language.
     */
    fun loadSkyCatsFitSupportTickets() {
        viewModelScope.launch {
            skyCatsFitSupportUiState = skyCatsFitSupportUiState.copy(isLoading = true, statusText = uiText("Загружаем обращения в поддержку...", "Loading support tickets..."))
            val (tickets, result) = skyCatsFitClubRepository.listSupportTickets()
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            skyCatsFitSupportUiState = skyCatsFitSupportUiState.copy(
                isLoading = false,
                tickets = tickets.map { SkyCatsFitSupportTicketUiState.fromDto(it, isRussianUi()) },
                statusText = result.message
            )
        }
    }

    /**
     * On failure the old ticket list is kept, the flow stops and onCreated is not called. On
     * success the list is fetched again, and the creation message is shown unless it is blank, in
     * which case the list message is used.
     */
    fun createSkyCatsFitSupportTicket(subject: String, message: String, onCreated: () -> Unit = {}) {
        viewModelScope.launch {
            skyCatsFitSupportUiState = skyCatsFitSupportUiState.copy(isLoading = true, statusText = uiText("Создаём обращение...", "Creating support ticket..."))
            val result = skyCatsFitClubRepository.createSupportTicket(subject, message)
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            if (!result.success) {
                skyCatsFitSupportUiState = skyCatsFitSupportUiState.copy(isLoading = false, statusText = result.message)
                return@launch
            }
            val (tickets, listResult) = skyCatsFitClubRepository.listSupportTickets()
            skyCatsFitSupportUiState = skyCatsFitSupportUiState.copy(
                isLoading = false,
                tickets = tickets.map { SkyCatsFitSupportTicketUiState.fromDto(it, isRussianUi()) },
                statusText = result.message.ifBlank { listResult.message }
            )
            onCreated()
        }
    }

    /**
     * A fresh thread state carrying only the ticket id and a loading flag replaces the previous
     * one before the fetch. If the fetch fails, the id stays and only isLoading and the status
     * change.
     */
    fun openSkyCatsFitSupportTicket(ticketId: Long) {
        viewModelScope.launch {
            skyCatsFitSupportThreadUiState = SkyCatsFitSupportThreadUiState(
                ticketId = ticketId,
                isLoading = true,
                statusText = uiText("Открываем обращение...", "Opening support ticket...")
            )
            val (response, result) = skyCatsFitClubRepository.showSupportTicket(ticketId)
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            // A null response is treated the same as a failed result, so fromResponse is only ever
            // given a non-null response.
            skyCatsFitSupportThreadUiState = if (response == null || !result.success) {
                skyCatsFitSupportThreadUiState.copy(isLoading = false, statusText = result.message)
            } else {
                SkyCatsFitSupportThreadUiState.fromResponse(response, result.message, isRussianUi())
            }
        }
    }

    /**
     * If sending fails, the thread is left as it was apart from isReplying and the status. After a
     * successful send the thread is fetched again and the send message is shown even if that fetch
     * fails. The ticket list is then refreshed regardless.
     */
    fun sendSkyCatsFitSupportMessage(ticketId: Long, message: String) {
        viewModelScope.launch {
            skyCatsFitSupportThreadUiState = skyCatsFitSupportThreadUiState.copy(isReplying = true, statusText = uiText("Отправляем сообщение...", "Sending message..."))
            val messageResult = skyCatsFitClubRepository.addSupportTicketMessage(ticketId, message)
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            if (!messageResult.success) {
                skyCatsFitSupportThreadUiState = skyCatsFitSupportThreadUiState.copy(isReplying = false, statusText = messageResult.message)
                return@launch
            }
            val (response, showResult) = skyCatsFitClubRepository.showSupportTicket(ticketId)
            skyCatsFitSupportThreadUiState = if (response == null || !showResult.success) {
                skyCatsFitSupportThreadUiState.copy(isReplying = false, statusText = messageResult.message)
            } else {
                SkyCatsFitSupportThreadUiState.fromResponse(response, messageResult.message, isRussianUi())
            }
            // The list result's message is discarded, so the ticket list refresh never changes the
            // support status text.
            val (tickets, _) = skyCatsFitClubRepository.listSupportTickets()
            skyCatsFitSupportUiState = skyCatsFitSupportUiState.copy(tickets = tickets.map { SkyCatsFitSupportTicketUiState.fromDto(it, isRussianUi()) })
        }
    }

    /**
     * With showLoading, the coroutine waits for a manual club status sync and shows that sync's
     * message. Without it, syncAdminMessagesAsync is called and only the message list is re-read
     * from the cache after that call returns. isLoading and the status are left untouched in that
     * case.
     */
    fun loadSkyCatsFitAdminMessages(showLoading: Boolean = true) {
        viewModelScope.launch {
            if (showLoading) {
                skyCatsFitMessagesUiState = skyCatsFitMessagesUiState.copy(isLoading = true, statusText = uiText("Загружаем сообщения SkyCatsFit...", "Loading SkyCatsFit messages..."))
                val forced = skyCatsFitClubRepository.syncClubStatusManually()
                skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
                skyCatsFitMessagesUiState = skyCatsFitMessagesUiState.copy(isLoading = false, messages = skyCatsFitClubRepository.getCachedAdminMessages().map { SkyCatsFitAdminMessageUiState.fromDto(it, isRussianUi()) }, statusText = forced.message)
            } else {
                skyCatsFitClubRepository.syncAdminMessagesAsync()
                skyCatsFitMessagesUiState = skyCatsFitMessagesUiState.copy(messages = skyCatsFitClubRepository.getCachedAdminMessages().map { SkyCatsFitAdminMessageUiState.fromDto(it, isRussianUi()) })
            }
        }
    }

    /**
     * Checked before launching. An id not in the current list, or a message already marked read,
     * causes no repository call.
     */
    fun markSkyCatsFitAdminMessageRead(messageId: Long) {
        val current = skyCatsFitMessagesUiState.messages.firstOrNull { it.id == messageId }
        if (current == null || current.isRead) return
        viewModelScope.launch {
            val result = skyCatsFitClubRepository.markClubMessageRead(messageId)
            skyCatsFitClubUiState = SkyCatsFitClubUiState.fromState(skyCatsFitClubRepository.getLocalState())
            // The messages are rebuilt from the repository cache rather than patched locally.
            // isUnreadCountEstimated is set to true after every mark-read attempt, successful or
            // not.
            skyCatsFitMessagesUiState = skyCatsFitMessagesUiState.copy(
                isLoading = false,
                messages = skyCatsFitClubRepository.getCachedAdminMessages().map { SkyCatsFitAdminMessageUiState.fromDto(it, isRussianUi()) },
                statusText = result.message,
                isUnreadCountEstimated = true
            )
        }
    }

    /**
     * The backup list and its status are refreshed whenever the repository call returns. The
     * general statusText changes only when result.created is true, and its text names the new
     * file.
     */
    fun ensureAutomaticBackupForToday() {
        viewModelScope.launch {
            try {
                val result = backupRepository.ensureAutomaticBackupForToday()

                localBackupsUiState = localBackupsUiState.copy(
                    files = backupRepository.listLocalBackupFiles().map { LocalBackupFileUiState.fromFile(it, isRussianUi()) },
                    statusText = result.message
                )

                if (result.created) {
                    statusText = buildString {
                        append(uiText("Автоматический backup создан.", "Automatic backup created.")).append('\n')
                        append(uiText("Хранятся автоматические backup за последние 10 активных дней.", "Automatic backups are kept for the last 10 active days.")).append('\n')
                        append('\n')
                        append(result.file.name)
                    }
                }
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Не удалось создать автоматический backup.", "Could not create automatic backup.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }

    /**
     * The loading flag and text are set synchronously, before the coroutine starts, so the screen
     * can show progress immediately.
     */
    fun loadLocalBackups() {
        localBackupsUiState = localBackupsUiState.copy(
            isLoading = true,
            statusText = uiText("Загружаем список backup...", "Loading backup list...")
        )

        viewModelScope.launch {
            try {
                val files = backupRepository.listLocalBackupFiles()
                // A new state is built rather than copied. For example, three files give "Backup
                // files found: 3", while an empty list gives the "no local backups" text.
                localBackupsUiState = LocalBackupsUiState(
                    isLoading = false,
                    files = files.map { LocalBackupFileUiState.fromFile(it, isRussianUi()) },
                    statusText = if (files.isEmpty()) {
                        uiText("Локальных backup пока нет.", "There are no local backups yet.")
                    } else {
                        uiText("Найдено backup-файлов: ${files.size}", "Backup files found: ${files.size}")
                    }
                )
            } catch (throwable: Exception) {
                // On failure the list is emptied, so rows from an earlier successful load are not
                // left on screen next to the error.
                localBackupsUiState = LocalBackupsUiState(
                    isLoading = false,
                    files = emptyList(),
                    statusText = buildString {
                        append(uiText("Не удалось загрузить список backup.", "Could not load the backup list.")).append("\n\n")
                        append(throwable.message ?: throwable.toString())
                    }
                )
            }
        }
    }

    /**
     * activeRestoreFileName marks which file is being restored while isRestoring is true. Both
     * fields are reset on success and on failure, and onFinished is called only after a successful
     * restore.
     */
    fun restoreLocalBackup(fileName: String, onFinished: () -> Unit = {}) {
        localBackupsUiState = localBackupsUiState.copy(
            isRestoring = true,
            activeRestoreFileName = fileName,
            statusText = uiText("Восстанавливаем backup...", "Restoring backup...")
        )

        viewModelScope.launch {
            try {
                val result = backupRepository.restoreBackupFromFileName(fileName)
                val files = backupRepository.listLocalBackupFiles()

                // The same message goes to both the general status and the backup list status, so
                // either view shows the outcome.
                statusText = result.message
                localBackupsUiState = localBackupsUiState.copy(
                    isRestoring = false,
                    activeRestoreFileName = "",
                    files = files.map { LocalBackupFileUiState.fromFile(it, isRussianUi()) },
                    statusText = result.message
                )

                onFinished()
            } catch (throwable: Exception) {
                val message = buildString {
                    append(uiText("Ошибка при восстановлении backup.", "Backup restore failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }

                statusText = message
                localBackupsUiState = localBackupsUiState.copy(
                    isRestoring = false,
                    activeRestoreFileName = "",
                    statusText = message
                )
            }
        }
    }

    /**
     * A new JSON export is written, then the list is reloaded so it includes the new file. The
     * list status shows only the file name, while the general status adds the absolute path and
     * the size, for example "2048 bytes" for a 2048-byte file.
     */
    fun exportBackup() {
        viewModelScope.launch {
            try {
                val backupFile = backupRepository.exportBackupToJson()

                val files = backupRepository.listLocalBackupFiles()

                localBackupsUiState = localBackupsUiState.copy(
                    files = files.map { LocalBackupFileUiState.fromFile(it, isRussianUi()) },
                    statusText = uiText("Backup сохранён: ${backupFile.name}", "Backup saved: ${backupFile.name}")
                )

                statusText = buildString {
                    append(uiText("Backup сохранён успешно.", "Backup saved successfully.")).append('\n')
                    append(uiText("В файл включены база и настройки приложения.", "The file includes the database and app settings.")).append('\n')
                    append('\n')
                    append(uiText("Файл:", "File:")).append('\n')
                    append(backupFile.absolutePath).append('\n')
                    append('\n')
                    append(uiText("Размер:", "Size:")).append('\n')
                    append(backupFile.length()).append(" bytes")
                }
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Ошибка при создании backup.", "Backup creation failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }

    /**
     * Only statusText is updated; the local backup list is not reloaded here.
     */
    fun restoreBackup() {
        viewModelScope.launch {
            try {
                val result = backupRepository.restoreBackupFromJson()

                statusText = result.message
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Ошибка при восстановлении backup.", "Backup restore failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }

    /**
     * The caller's context is passed to the repository together with the uri. On success the
     * backup state is rebuilt from scratch, which also clears the loading and restoring flags. On
     * failure only statusText changes.
     */
    fun restoreBackupFromUri(context: Context, uri: Uri) {
        viewModelScope.launch {
            try {
                statusText = uiText("Проверяем backup-файл и собираем аварийную копию...", "Checking backup file and creating emergency backup...")

                val result = backupRepository.restoreBackupFromUri(context, uri)
                val files = backupRepository.listLocalBackupFiles()
                localBackupsUiState = LocalBackupsUiState(
                    isLoading = false,
                    isRestoring = false,
                    activeRestoreFileName = "",
                    files = files.map { LocalBackupFileUiState.fromFile(it, isRussianUi()) },
                    statusText = result.message
                )

                statusText = result.message
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Ошибка при восстановлении backup.", "Backup restore failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }

    /**
     * Only statusText shows progress and the result; no list or other state is touched.
     */
    fun importCoachAreaFromUri(context: Context, uri: Uri) {
        viewModelScope.launch {
            try {
                statusText = uiText("Проверяем файл зоны тренера и добавляем новые поликлиники...", "Checking coach-zone file and adding new clinics...")
                val result = backupRepository.importCoachAreaFile(context, uri)
                statusText = result.message
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Ошибка при импорте зоны тренера.", "Coach-zone import failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }

    /**
     * The outcome is reported only through the repository's message, or through the exception text
     * on failure.
     */
    fun clearDatabaseKeepingSettings() {
        viewModelScope.launch {
            try {
                val result = backupRepository.clearDatabaseKeepingSettings()

                statusText = result.message
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Ошибка при очистке базы данных.", "Database cleanup failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }

    /**
     * Every share writes a new export first. The FileProvider authority is the package name plus
     * ".fileprovider". If no provider with that authority covers the file's location,
     * getUriForFile throws IllegalArgumentException, which the catch below reports.
     */
    fun shareBackup(context: Context) {
        viewModelScope.launch {
            try {
                val backupFile = backupRepository.exportBackupToJson()
                val files = backupRepository.listLocalBackupFiles()
                localBackupsUiState = localBackupsUiState.copy(
                    files = files.map { LocalBackupFileUiState.fromFile(it, isRussianUi()) },
                    statusText = uiText("Backup-файл подготовлен: ${backupFile.name}", "Backup file prepared: ${backupFile.name}")
                )
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    backupFile
                )

                // FLAG_GRANT_READ_URI_PERMISSION lets the app chosen in the chooser read the
                // content URI without storage permissions.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "application/json"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                val chooserIntent = Intent.createChooser(
                    shareIntent,
                    uiText("Поделиться бэкап-файлом", "Share backup file")
                )

                context.startActivity(chooserIntent)

                // Set only after startActivity returns without throwing. If launching the chooser
                // fails, the error text from the catch block is shown instead.
                statusText = buildString {
                    append(uiText("Backup подготовлен для отправки.", "Backup prepared for sharing.")).append('\n')
                    append(uiText("В файл включены база и настройки приложения.", "The file includes the database and app settings.")).append('\n')
                    append('\n')
                    append(uiText("Файл:", "File:")).append('\n')
                    append(backupFile.absolutePath).append('\n')
                    append('\n')
                    append(uiText("Размер:", "Size:")).append('\n')
                    append(backupFile.length()).append(" bytes")
                }
            } catch (throwable: Exception) {
                statusText = buildString {
                    append(uiText("Ошибка при отправке backup.", "Backup sharing failed.")).append("\n\n")
                    append(throwable.message ?: throwable.toString())
                }
            }
        }
    }
    /**
     * These names must stay in line with wherever the language mode is written; a mismatch makes
     * isRussianUi fall back to "system".
     */
    private companion object {
        const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
    }
}
