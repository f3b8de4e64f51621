/*
 * Keeps a bounded, linear undo/redo history of the app's business data as JSON snapshot files in a
 * private directory, next to a metadata file that lists them and marks the current position.
 * start() records a baseline snapshot and then attaches a Room invalidation observer, which
 * captures a new snapshot after a debounce when any watched table changes. undoOneStep and
 * redoOneStep restore the neighbouring snapshot through BackupRepository and move the index. A
 * capture made after an undo discards the newer entries. Every metadata read-modify-write runs
 * under one Mutex and passes through sanitize, and automatic captures are suppressed around a
 * restore.
 */
package com.vallarix.fittrainer.data.repository

import android.content.Context
import androidx.room.InvalidationTracker
import com.google.gson.GsonBuilder
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.i18n.AppLanguage
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UndoHistoryRepository(
    private val context: Context,
    private val database: FitTrainerDatabase,
    private val backupRepository: BackupRepository
) {
    private val appContext = context.applicationContext
    private val settings = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Serializes metadata and snapshot-file changes; kotlinx Mutex is not reentrant, so helpers
     * that expect it held (captureCurrentStateLocked, createSnapshot) must not lock it again.
     */
    private val mutex = Mutex()

    /**
     * Makes start a no-op after its first call.
     */
    @Volatile
    private var isStarted = false

    // Automatic captures are skipped until this moment, so a restore does not record itself as a new change.
    @Volatile
    private var suppressAutoCaptureUntilMillis: Long = 0L

    private var observer: InvalidationTracker.Observer? = null
    /**
     * The debounced capture waiting to run; each new invalidation cancels and replaces it.
     */
    private var pendingCaptureJob: Job? = null

    /**
     * Reads the persisted language mode on every call, with "system" as the default; only a
     * resolved code of "ru" selects Russian, and any other code selects English.
     */
    private fun isRussianUi(): Boolean {
        val selectedMode = settings.getString(KEY_APP_LANGUAGE_MODE, "system")
        return AppLanguage.resolveLanguageCode(appContext, selectedMode) == "ru"
    }

    private fun uiText(ru: String, en: String): String = if (isRussianUi()) ru else en

    /**
     * The baseline is captured before the observer is attached, so the baseline itself never
     * triggers an automatic capture; debounced captures are later launched in this same scope.
     */
    fun start(scope: CoroutineScope) {
        if (isStarted) return
        isStarted = true
        scope.launch {
            ensureBaselineState()
            val tables = BUSINESS_TABLES.toTypedArray()
            val newObserver = UndoHistoryObserver(this@UndoHistoryRepository, scope, tables)
            database.invalidationTracker.addObserver(newObserver)
            observer = newObserver
        }
    }

    /**
     * Sanitizes for display only; the cleaned metadata is not written back.
     */
    suspend fun getState(): UndoHistoryUiState = mutex.withLock {
        buildUiState(sanitize(readMetadata()))
    }

    suspend fun undoOneStep(): UndoHistoryOperationResult = moveBy(delta = -1)

    suspend fun redoOneStep(): UndoHistoryOperationResult = moveBy(delta = 1)

    /**
     * Titles are stored as passed; localizedUndoTitle maps both language forms of the default
     * titles to the current UI language when they are shown.
     */
    suspend fun captureCurrentState(
        title: String = DEFAULT_DATABASE_CHANGE_TITLE_RU
    ): UndoHistoryUiState = mutex.withLock {
        captureCurrentStateLocked(title = title, forceIfEmpty = false)
        buildUiState(sanitize(readMetadata()))
    }

    /**
     * With forceIfEmpty set, an empty history skips the shortcut branch but still ends in a single
     * entry with the current-state title. A non-empty history whose current hash differs gains a
     * new current-state entry.
     */
    private suspend fun ensureBaselineState() {
        mutex.withLock {
            captureCurrentStateLocked(title = DEFAULT_CURRENT_STATE_TITLE_RU, forceIfEmpty = true)
        }
    }

    /**
     * Worked example: 3 items, currentIndex 2, delta -1 gives target 1. With currentIndex 0, undo
     * targets -1, which is outside the indices, so nothing is restored and a failure message is
     * returned.
     */
    private suspend fun moveBy(delta: Int): UndoHistoryOperationResult = mutex.withLock {
        val metadata = sanitize(readMetadata())
        val targetIndex = metadata.currentIndex + delta

        if (targetIndex !in metadata.items.indices) {
            val message = if (delta < 0) {
                uiText("Более раннего состояния нет.", "There is no earlier state.")
            } else {
                uiText("Более нового состояния нет.", "There is no newer state.")
            }
            return@withLock UndoHistoryOperationResult(
                success = false,
                message = message,
                state = buildUiState(metadata)
            )
        }

        val targetItem = metadata.items[targetIndex]
        val targetFile = File(getUndoDirectory(), targetItem.fileName)

        // This catches a file deleted after the sanitize above; sanitizing again drops it and
        // persists the shorter list.
        if (!targetFile.exists() || !targetFile.isFile) {
            val cleanedMetadata = sanitize(metadata)
            writeMetadata(cleanedMetadata)
            return@withLock UndoHistoryOperationResult(
                success = false,
                message = uiText(
                    "Файл истории изменений не найден. История обновлена.",
                    "The change history file was not found. History has been refreshed."
                ),
                state = buildUiState(cleanedMetadata)
            )
        }

        // Set before the restore and again after it. The window then ends 1800 ms after the
        // restore finishes, however long the restore took, which covers the invalidations its own
        // writes cause.
        suppressAutoCaptureUntilMillis = System.currentTimeMillis() + RESTORE_SUPPRESS_MS
        val restoreResult = backupRepository.restoreBusinessSnapshotFromJsonText(targetFile.readText(Charsets.UTF_8))
        suppressAutoCaptureUntilMillis = System.currentTimeMillis() + RESTORE_SUPPRESS_MS

        // On failure the metadata and index are left unchanged.
        if (!restoreResult.success) {
            return@withLock UndoHistoryOperationResult(
                success = false,
                message = restoreResult.message,
                state = buildUiState(metadata)
            )
        }

        // The index moves only after a successful restore, so the stored position matches the last
        // data that was actually restored.
        val updatedMetadata = sanitize(metadata.copy(currentIndex = targetIndex))
        writeMetadata(updatedMetadata)

        UndoHistoryOperationResult(
            success = true,
            message = if (delta < 0) {
                uiText(
                    "Выполнен откат на один шаг назад.",
                    "Rolled back one step."
                )
            } else {
                uiText(
                    "Выполнен переход на один шаг вперёд.",
                    "Moved forward one step."
                )
            },
            state = buildUiState(updatedMetadata)
        )
    }

    /**
     * Caller must hold the mutex. A duplicate is detected only by comparing against the current
     * entry's hash; an equal hash writes nothing and returns the metadata unchanged.
     */
    private suspend fun captureCurrentStateLocked(
        title: String,
        forceIfEmpty: Boolean
    ): UndoHistoryMetadata {
        val directory = getUndoDirectory()
        val json = backupRepository.exportBusinessSnapshotToJsonText()
        val hash = sha256(json)
        var metadata = sanitize(readMetadata())

        val current = metadata.items.getOrNull(metadata.currentIndex)
        if (current?.hash == hash) {
            return metadata
        }

        // An empty history always receives the current-state title here, whatever title was passed
        // in.
        if (!forceIfEmpty && metadata.items.isEmpty()) {
            return createSnapshot(
                metadata = metadata,
                title = DEFAULT_CURRENT_STATE_TITLE_RU,
                json = json,
                hash = hash,
                directory = directory
            )
        }

        // A new change after an undo discards the redo branch.
        if (metadata.currentIndex < metadata.items.lastIndex) {
            // Example: 5 items with currentIndex 2 deletes the files of entries 3 and 4 and keeps
            // entries 0 to 2.
            val obsoleteItems = metadata.items.drop(metadata.currentIndex + 1)
            obsoleteItems.forEach { obsolete ->
                File(directory, obsolete.fileName).delete()
            }
            metadata = metadata.copy(items = metadata.items.take(metadata.currentIndex + 1))
        }

        return createSnapshot(
            metadata = metadata,
            title = title,
            json = json,
            hash = hash,
            directory = directory
        )
    }

    private fun createSnapshot(
        metadata: UndoHistoryMetadata,
        title: String,
        json: String,
        hash: String,
        directory: File
    ): UndoHistoryMetadata {
        val now = System.currentTimeMillis()
        val stamp = FILE_TIMESTAMP_FORMAT.format(Date(now))
        // The timestamp has one-second resolution, so eight characters of a random UUID keep two
        // snapshots taken in the same second apart.
        val fileName = "SCF_Undo_${stamp}_${UUID.randomUUID().toString().take(8)}.json"
        val file = File(directory, fileName)
        file.writeText(json, Charsets.UTF_8)

        val newItem = UndoHistoryItem(
            fileName = fileName,
            title = title,
            createdAt = now,
            hash = hash
        )

        var items = metadata.items + newItem
        // Example: 10 stored items plus the new one makes 11, so the oldest entry's file is
        // deleted and 10 remain. The new entry is last and becomes current.
        while (items.size > MAX_HISTORY_SIZE) {
            val oldest = items.first()
            File(directory, oldest.fileName).delete()
            items = items.drop(1)
        }

        val updatedMetadata = sanitize(
            UndoHistoryMetadata(
                currentIndex = items.lastIndex,
                items = items
            )
        )
        writeMetadata(updatedMetadata)
        return updatedMetadata
    }

    /**
     * A missing, unreadable or unparsable metadata file yields an empty default, so the history
     * starts over while old snapshot files stay on disk.
     */
    private fun readMetadata(): UndoHistoryMetadata {
        val file = getMetadataFile()
        if (!file.exists() || !file.isFile) {
            return UndoHistoryMetadata()
        }

        return try {
            gson.fromJson(file.readText(Charsets.UTF_8), UndoHistoryMetadata::class.java) ?: UndoHistoryMetadata()
        } catch (_: Exception) {
            UndoHistoryMetadata()
        }
    }

    private fun writeMetadata(metadata: UndoHistoryMetadata) {
        val file = getMetadataFile()
        file.parentFile?.mkdirs()
        file.writeText(gson.toJson(metadata), Charsets.UTF_8)
    }

    /**
     * Drops entries whose file is gone and clamps the index into the new list. Example: items [a,
     * b, c] with b missing and currentIndex 2 becomes [a, c] with index 1, still pointing at c.
     * With b missing and index 1, the index would now point at c. A negative index on a non-empty
     * list selects the last entry.
     */
    private fun sanitize(metadata: UndoHistoryMetadata): UndoHistoryMetadata {
        val directory = getUndoDirectory()
        val validItems = metadata.items.filter { item ->
            item.fileName.isNotBlank() && File(directory, item.fileName).isFile
        }
        val clampedIndex = when {
            validItems.isEmpty() -> -1
            metadata.currentIndex < 0 -> validItems.lastIndex
            metadata.currentIndex > validItems.lastIndex -> validItems.lastIndex
            else -> metadata.currentIndex
        }
        return metadata.copy(items = validItems, currentIndex = clampedIndex)
    }

    /**
     * Example: 5 items with currentIndex 3 gives currentPosition 4, progress 0.4, canUndo true and
     * canRedo true, since 3 is in 0 until 4. An empty history gives index -1, position 0, and
     * neither undo nor redo.
     */
    private fun buildUiState(metadata: UndoHistoryMetadata): UndoHistoryUiState {
        val usedSteps = if (metadata.currentIndex >= 0) metadata.currentIndex + 1 else 0
        val current = metadata.items.getOrNull(metadata.currentIndex)
        val last = metadata.items.lastOrNull()
        return UndoHistoryUiState(
            savedCount = metadata.items.size,
            maxCount = MAX_HISTORY_SIZE,
            currentPosition = usedSteps,
            progress = (usedSteps.toFloat() / MAX_HISTORY_SIZE.toFloat()).coerceIn(0f, 1f),
            canUndo = metadata.currentIndex > 0,
            canRedo = metadata.currentIndex in 0 until metadata.items.lastIndex,
            currentTitle = current?.title?.let(::localizedUndoTitle).orEmpty(),
            lastTitle = last?.title?.let(::localizedUndoTitle).orEmpty(),
            currentTimeText = current?.createdAt?.let { DISPLAY_FORMAT.format(Date(it)) }.orEmpty()
        )
    }

    /**
     * Custom titles are returned unchanged.
     */
    private fun localizedUndoTitle(title: String): String = when (title) {
        DEFAULT_CURRENT_STATE_TITLE_RU, DEFAULT_CURRENT_STATE_TITLE_EN -> {
            uiText(DEFAULT_CURRENT_STATE_TITLE_RU, DEFAULT_CURRENT_STATE_TITLE_EN)
        }
        DEFAULT_DATABASE_CHANGE_TITLE_RU, DEFAULT_DATABASE_CHANGE_TITLE_EN -> {
            uiText(DEFAULT_DATABASE_CHANGE_TITLE_RU, DEFAULT_DATABASE_CHANGE_TITLE_EN)
        }
        else -> title
    }

    /**
     * Creates the directory on every call. The metadata file lives in the same directory, but
     * sanitize looks only at the names listed in items.
     */
    private fun getUndoDirectory(): File = File(appContext.filesDir, "undo_history").apply { mkdirs() }

    private fun getMetadataFile(): File = File(getUndoDirectory(), METADATA_FILE_NAME)

    /**
     * Gives 64 lowercase hex characters, used only to compare against the current entry.
     */
    private fun sha256(value: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        return bytes.joinToString(separator = "") { byte -> "%02x".format(byte) }
    }

    private class UndoHistoryObserver(
        private val repository: UndoHistoryRepository,
        private val scope: CoroutineScope,
        tables: Array<String>
    ) : InvalidationTracker.Observer(tables) {
        /**
         * Room calls this when any watched table changes. Suppression is checked both now and
         * again after the delay, because a restore can begin while the timer is still running.
         */
        override fun onInvalidated(tables: Set<String>) {
            if (System.currentTimeMillis() < repository.suppressAutoCaptureUntilMillis) {
                return
            }

            // Debounce: a burst of table changes results in a single capture.
            repository.pendingCaptureJob?.cancel()
            repository.pendingCaptureJob = scope.launch {
                delay(AUTO_CAPTURE_DEBOUNCE_MS)
                if (System.currentTimeMillis() < repository.suppressAutoCaptureUntilMillis) {
                    return@launch
                }
                repository.captureCurrentState()
            }
        }
    }

    private companion object {
        const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
        /**
         * The history length cap; buildUiState also uses it as the denominator of progress.
         */
        const val MAX_HISTORY_SIZE = 10
        const val METADATA_FILE_NAME = "metadata.json"
        const val AUTO_CAPTURE_DEBOUNCE_MS = 900L
        /**
         * Twice AUTO_CAPTURE_DEBOUNCE_MS.
         */
        const val RESTORE_SUPPRESS_MS = 1_800L
        const val DEFAULT_CURRENT_STATE_TITLE_RU = "Текущее состояние"
        const val DEFAULT_CURRENT_STATE_TITLE_EN = "Current state"
        const val DEFAULT_DATABASE_CHANGE_TITLE_RU = "Изменение базы"
        const val DEFAULT_DATABASE_CHANGE_TITLE_EN = "Database change"
        val FILE_TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)
        /**
         * The default locale is read once, when the companion object is initialized.
         */
        val DISPLAY_FORMAT = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

        /**
         * The only tables whose invalidation triggers an automatic capture; changes to any other
         * table are not recorded.
         */
        val BUSINESS_TABLES = listOf(
            "clients",
            "client_groups",
            "client_group_members",
            "client_message_templates",
            "duty_events",
            "exercise_groups",
            "exercises",
            "locations",
            "schedule_events",
            "schedule_event_clients",
            "schedule_event_trainers",
            "schedule_event_workouts",
            "schedule_event_workout_items",
            "tasks",
            "trainers",
            "workout_logs",
            "workout_log_items",
            "workout_plans",
            "workout_plan_items",
            "workout_template_groups"
        )
    }
}
