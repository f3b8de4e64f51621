/*
 * Reads every Room table through raw SELECTs into one FitTrainerBackupData, adds the
 * SharedPreferences settings, and writes the result as Gson JSON. Restoring goes the other way:
 * parseBackup checks the text and its versions, replaceDatabase wipes and refills all tables, and
 * then the settings are written back. A full restore first saves the current state as a manual
 * backup, while the business snapshot pair skips both that backup and the settings. The coach-area
 * import reads the same format but only appends locations. Every user message comes from uiText,
 * which picks Russian or English from the stored language mode.
 */
package com.vallarix.fittrainer.data.repository

import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.room.withTransaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.vallarix.fittrainer.data.backup.FitTrainerBackupData
import com.vallarix.fittrainer.data.backup.FitTrainerBackupSettings
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.ClientGroupEntity
import com.vallarix.fittrainer.data.local.entity.ClientGroupMemberEntity
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventTrainerEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.i18n.AppLanguage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Backups of the whole database and the app settings as FitTrainerBackupData JSON files in
 * filesDir/backups, which the FileProvider's files-path covers. Automatic files are named
 * SCF_Auto_<day>.json, manual ones SCF_Backup_<time>.json; any other JSON file there is listed as
 * legacy. A file is checked completely before the data is replaced, and the replacement runs in
 * one transaction, so a refused or failed restore leaves the data as it was.
 */
class BackupRepository(
    context: Context,
    private val database: FitTrainerDatabase
) {
    /**
     * The application context is kept so the repository does not hold on to a shorter-lived
     * context passed in by the caller.
     */
    private val appContext = context.applicationContext
    /**
     * This one preferences file is both the source and the target of the backed-up settings, and
     * it is also where uiText reads the language mode.
     */
    private val settings = appContext.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Pretty printing makes backup files readable by people. The same instance also builds
     * entities from the row objects in readTable.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * The language mode is read on every call, defaulting to system, so a changed or restored
     * language shows in the very next message. Any resolved code other than ru gives the English
     * text.
     */
    private fun uiText(ru: String, en: String): String {
        val languageMode = settings.getString(KEY_APP_LANGUAGE_MODE, "system")
        return if (AppLanguage.resolveLanguageCode(appContext, languageMode) == "ru") ru else en
    }

    /**
     * mkdirs runs on every access, so the folder exists before any listing or write; it does
     * nothing when the folder is already there.
     */
    private fun getBackupDirectory(): File = File(appContext.filesDir, "backups").apply { mkdirs() }

    /**
     * The stamp follows FILE_TIMESTAMP_FORMAT, so the file is SCF_Backup_ plus the local time to
     * the millisecond plus .json. The file holds every table and the current settings.
     */
    suspend fun exportBackupToJson(): File = withContext(Dispatchers.IO) {
        val stamp = FILE_TIMESTAMP_FORMAT.format(Date())
        writeBackupFile(File(getBackupDirectory(), "$MANUAL_PREFIX$stamp.json"))
    }

    /**
     * There is at most one automatic file per local day, because the day stamp alone forms its
     * name. A second call on the same day finds the file and returns created = false without
     * writing anything.
     */
    suspend fun ensureAutomaticBackupForToday(): AutomaticBackupResult = withContext(Dispatchers.IO) {
        val file = File(getBackupDirectory(), "$AUTOMATIC_PREFIX${DAY_FORMAT.format(Date())}.json")
        if (file.isFile) {
            return@withContext AutomaticBackupResult(
                created = false,
                file = file,
                message = uiText("Автоматический backup за сегодня уже есть.", "Today's automatic backup already exists.")
            )
        }
        // The new file is written before pruning, so it counts toward the limit. For example, with
        // 10 older automatic files there are 11, and the one with the earliest day in its name is
        // deleted.
        writeBackupFile(file)
        // The day is in the name, so name order is day order; only the newest days are kept.
        getBackupDirectory().listFiles { candidate -> candidate.name.startsWith(AUTOMATIC_PREFIX) }
            .orEmpty()
            .sortedByDescending { it.name }
            .drop(MAX_AUTOMATIC_BACKUPS)
            .forEach { it.delete() }
        AutomaticBackupResult(
            created = true,
            file = file,
            message = uiText("Автоматический backup создан: ${file.name}", "Automatic backup created: ${file.name}")
        )
    }

    /**
     * Sorting is by modification time, newest first, with the file name breaking ties. A legacy
     * file copied in later can therefore come before newer automatic ones. The type comes only
     * from the name prefix.
     */
    suspend fun listLocalBackupFiles(): List<LocalBackupFile> = withContext(Dispatchers.IO) {
        getBackupDirectory().listFiles { file -> file.isFile && file.name.endsWith(".json") }
            .orEmpty()
            .map { file ->
                LocalBackupFile(
                    fileName = file.name,
                    displayName = file.name.removeSuffix(".json"),
                    type = when {
                        file.name.startsWith(AUTOMATIC_PREFIX) -> LocalBackupType.AUTOMATIC
                        file.name.startsWith(MANUAL_PREFIX) -> LocalBackupType.MANUAL
                        else -> LocalBackupType.LEGACY
                    },
                    sortTimestamp = file.lastModified(),
                    sizeBytes = file.length(),
                    absolutePath = file.absolutePath
                )
            }
            .sortedWith(compareByDescending<LocalBackupFile> { it.sortTimestamp }.thenByDescending { it.fileName })
    }

    suspend fun restoreBackupFromFileName(fileName: String): RestoreResult {
        // Only a plain name inside the backup folder is accepted.
        val file = File(getBackupDirectory(), File(fileName).name)
        // A missing file gives a failed result rather than an exception, and the message shows the
        // name exactly as it was passed in.
        if (!file.isFile) {
            return RestoreResult(false, uiText("Backup-файл не найден: $fileName", "Backup file not found: $fileName"))
        }
        // The text goes through the full restore path, so restoring by name also saves the current
        // state first and replaces the settings.
        return restoreBackupFromJsonText(withContext(Dispatchers.IO) { file.readText(Charsets.UTF_8) })
    }

    /**
     * Restores the newest local backup.
     */
    suspend fun restoreBackupFromJson(): RestoreResult {
        // "Newest" follows the order from listLocalBackupFiles, which is modification time rather
        // than name. Restoring it first writes a fresh manual backup, and that file then becomes
        // the newest.
        val newest = listLocalBackupFiles().firstOrNull()
            ?: return RestoreResult(false, uiText("Локальных backup пока нет.", "There are no local backups yet."))
        return restoreBackupFromFileName(newest.fileName)
    }

    /**
     * If the stream cannot be opened, readUriText throws IllegalArgumentException instead of this
     * returning a failed RestoreResult.
     */
    suspend fun restoreBackupFromUri(context: Context, uri: Uri): RestoreResult =
        restoreBackupFromJsonText(readUriText(context, uri))

    /**
     * Before the data is replaced, the current state is saved as a manual backup.
     */
    suspend fun restoreBackupFromJsonText(json: String): RestoreResult {
        // A refused file returns before anything is written, including the pre-restore backup.
        val data = parseBackup(json) ?: return refusedResult()
        // The current database and settings are saved here so the restore can be undone. This file
        // stays even if replaceDatabase then fails, and an IO error here ends the call before any
        // data is changed.
        exportBackupToJson()
        // On failure the transaction has already rolled back, and the settings below are not
        // touched.
        replaceDatabase(data)?.let { return it }
        // Settings are written only after the tables were replaced. A backup without settings
        // leaves the current ones as they are, and writeSettings overwrites only the values that
        // are present.
        data.settings?.let(::writeSettings)
        return RestoreResult(
            true,
            uiText("Backup восстановлен. База и настройки заменены.", "Backup restored. Database and settings have been replaced.")
        )
    }

    /**
     * The database tables only, without settings and with exportedAt 0, so equal data gives equal
     * text.
     */
    suspend fun exportBusinessSnapshotToJsonText(): String =
        gson.toJson(readDatabase(exportedAt = 0L, settings = null))

    /**
     * Unlike the full restore, no backup is written first and the settings stay as they are. The
     * same parseBackup check applies, so the snapshot needs its version fields, which readDatabase
     * takes from the FitTrainerBackupData constructor defaults that CURRENT also uses.
     */
    suspend fun restoreBusinessSnapshotFromJsonText(json: String): RestoreResult {
        val data = parseBackup(json) ?: return refusedResult()
        return replaceDatabase(data) ?: RestoreResult(true, uiText("Состояние базы восстановлено.", "Database state restored."))
    }

    suspend fun importCoachAreaFile(context: Context, uri: Uri): RestoreResult =
        importCoachAreaFromJsonText(readUriText(context, uri))

    /**
     * Adds the file's locations whose names are not in the database yet; nothing else is changed.
     */
    suspend fun importCoachAreaFromJsonText(json: String): RestoreResult {
        // The file must pass the same check as a full backup, and its other tables are ignored.
        val data = parseBackup(json) ?: return refusedResult()
        val added = database.withTransaction {
            // Names are compared trimmed and lowercased. The set also collects names from the
            // file, so add returns false for a second copy. For example, a database holding Gym A
            // and a file with " gym a", "Park" and "park" adds only Park.
            val known = readTable("locations", LocationEntity::class.java).map { it.name.trim().lowercase() }.toMutableSet()
            // Setting id to 0 lets the autoGenerate key assign new ids, so ids from the file do
            // not collide with existing rows.
            val newLocations = data.locations.orEmpty().filter { known.add(it.name.trim().lowercase()) }.map { it.copy(id = 0) }
            database.locationDao().insertLocations(newLocations)
            newLocations.size
        }
        return RestoreResult(true, uiText("Добавлено новых мест: $added", "New locations added: $added"))
    }

    suspend fun clearDatabaseKeepingSettings(): RestoreResult {
        // Room's clearAllTables must not run on the main thread, hence the IO dispatcher. Every
        // table is emptied, no backup is written first, and the preferences are left untouched.
        withContext(Dispatchers.IO) { database.clearAllTables() }
        return RestoreResult(true, uiText("База данных очищена. Настройки сохранены.", "Database cleared. Settings have been kept."))
    }

    /**
     * Callers run this on the IO dispatcher. exportedAt is the current time and the current
     * settings are included. writeText replaces any file that has the same name.
     */
    private suspend fun writeBackupFile(file: File): File {
        val json = gson.toJson(readDatabase(exportedAt = System.currentTimeMillis(), settings = readSettings()))
        file.writeText(json, Charsets.UTF_8)
        return file
    }

    /**
     * use closes the reader. A null stream from the content resolver becomes an
     * IllegalArgumentException with a localized message.
     */
    private suspend fun readUriText(context: Context, uri: Uri): String = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(uri)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            ?: throw IllegalArgumentException(uiText("Не удалось открыть выбранный файл.", "Could not open the selected file."))
    }

    /**
     * Shared by every path that calls parseBackup. Its claim that nothing changed holds because
     * those paths return it before any write.
     */
    private fun refusedResult() = RestoreResult(
        false,
        uiText(
            "Файл не является backup FitTrainer или повреждён. Данные не изменены.",
            "The file is not a FitTrainer backup or is damaged. The data has not been changed."
        )
    )

    /**
     * Null for anything but a JSON object with a known backupFormatVersion and a databaseVersion
     * this app can read. Without the version check, Gson would give an empty backup for any
     * foreign JSON object.
     */
    private fun parseBackup(json: String): FitTrainerBackupData? = try {
        // Malformed JSON throws here and ends in the catch with null. So does a root that is not
        // an object (at asJsonObject) or a backupFormatVersion that is not a number (at asInt).
        val root = JsonParser.parseString(json)
        val format = root.asJsonObject.get("backupFormatVersion")?.asInt
        val data = gson.fromJson(root, FitTrainerBackupData::class.java)
        // A missing backupFormatVersion, a 0, or a value above the current format is refused, as
        // is a databaseVersion newer than this app's. Older database versions pass.
        data.takeIf { format != null && format in 1..CURRENT.backupFormatVersion && data.databaseVersion <= CURRENT.databaseVersion }
    } catch (_: Exception) {
        null
    }

    /**
     * One transaction reads all tables at the same moment, so link rows match the rows they point
     * to.
     */
    private suspend fun readDatabase(exportedAt: Long, settings: FitTrainerBackupSettings?) = database.withTransaction {
        FitTrainerBackupData(
            exportedAt = exportedAt,
            settings = settings,
            clients = readTable("clients", ClientEntity::class.java),
            exerciseGroups = readTable("exercise_groups", ExerciseGroupEntity::class.java),
            exercises = readTable("exercises", ExerciseEntity::class.java),
            workoutPlans = readTable("workout_plans", WorkoutPlanEntity::class.java),
            workoutPlanItems = readTable("workout_plan_items", WorkoutPlanItemEntity::class.java),
            workoutTemplateGroups = readTable("workout_template_groups", WorkoutTemplateGroupEntity::class.java),
            workoutLogs = readTable("workout_logs", WorkoutLogEntity::class.java),
            workoutLogItems = readTable("workout_log_items", WorkoutLogItemEntity::class.java),
            scheduleEvents = readTable("schedule_events", ScheduleEventEntity::class.java),
            scheduleEventClients = readTable("schedule_event_clients", ScheduleEventClientEntity::class.java),
            scheduleEventTrainers = readTable("schedule_event_trainers", ScheduleEventTrainerEntity::class.java),
            scheduleEventWorkouts = readTable("schedule_event_workouts", ScheduleEventWorkoutEntity::class.java),
            scheduleEventWorkoutItems = readTable("schedule_event_workout_items", ScheduleEventWorkoutItemEntity::class.java),
            trainers = readTable("trainers", TrainerEntity::class.java),
            locations = readTable("locations", LocationEntity::class.java),
            clientGroups = readTable("client_groups", ClientGroupEntity::class.java),
            clientGroupMembers = readTable("client_group_members", ClientGroupMemberEntity::class.java),
            dutyEvents = readTable("duty_events", DutyEventEntity::class.java),
            tasks = readTable("tasks", TaskEntity::class.java),
            clientMessageTemplates = readTable("client_message_templates", ClientMessageTemplateEntity::class.java)
        )
    }

    /**
     * Every row of one table, deleted ones included, as its entity. Booleans are stored as 0 and 1,
     * so they are turned back into JSON booleans by the entity's field type.
     */
    private fun <T> readTable(table: String, type: Class<T>): List<T> {
        // Columns are matched to the entity's declared field names. A column with no field of the
        // same name falls back to its SQL type below, and Gson ignores properties the entity does
        // not declare.
        val fieldTypes = type.declaredFields.associate { it.name to it.type }
        val rows = mutableListOf<T>()
        // The table name is pasted into the SQL as text, so only the fixed table names of this
        // class are passed in. Ordering by rowid makes repeated exports of the same data give the
        // same JSON.
        database.query(SimpleSQLiteQuery("SELECT * FROM $table ORDER BY rowid")).use { cursor ->
            while (cursor.moveToNext()) {
                val row = JsonObject()
                for (index in 0 until cursor.columnCount) {
                    val name = cursor.getColumnName(index)
                    val fieldType = fieldTypes[name]
                    when {
                        // NULL columns are left out of the row object entirely.
                        cursor.getType(index) == Cursor.FIELD_TYPE_NULL -> Unit
                        // The Boolean check comes before the integer one. For example, a stored 1
                        // becomes true and a stored 0 becomes false.
                        fieldType == Boolean::class.javaPrimitiveType || fieldType == Boolean::class.javaObjectType ->
                            row.addProperty(name, cursor.getLong(index) != 0L)
                        // Integers are added as Long, and Gson narrows them where the entity
                        // declares an Int field.
                        cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER -> row.addProperty(name, cursor.getLong(index))
                        cursor.getType(index) == Cursor.FIELD_TYPE_FLOAT -> row.addProperty(name, cursor.getDouble(index))
                        else -> row.addProperty(name, cursor.getString(index))
                    }
                }
                // Gson builds the entity from the object, property by field name.
                rows += gson.fromJson(row, type)
            }
        }
        return rows
    }

    /**
     * Replaces every table in one transaction; foreign keys are checked at its end. Returns null on
     * success, else the failure, with the data left as it was.
     */
    private suspend fun replaceDatabase(data: FitTrainerBackupData): RestoreResult? = try {
        database.withTransaction {
            // defer_foreign_keys makes SQLite check foreign keys only at commit and resets itself
            // when the transaction ends. This is why the inserts below need not put every parent
            // before its children. Any violation still left at commit fails it and rolls
            // everything back.
            database.openHelper.writableDatabase.execSQL("PRAGMA defer_foreign_keys = ON")
            // TABLES empties child and link tables before their parents. Rows are then inserted
            // with their stored ids, so the links between tables stay valid.
            TABLES.forEach { table -> database.openHelper.writableDatabase.execSQL("DELETE FROM $table") }
            // A null list in the file inserts nothing, so that table stays empty after the wipe.
            database.clientDao().insertClients(data.clients.orEmpty())
            database.exerciseGroupDao().insertGroups(data.exerciseGroups.orEmpty())
            database.exerciseDao().insertExercises(data.exercises.orEmpty())
            database.workoutTemplateGroupDao().insertTemplateGroups(data.workoutTemplateGroups.orEmpty())
            database.workoutPlanDao().insertWorkoutPlans(data.workoutPlans.orEmpty())
            database.workoutPlanItemDao().insertWorkoutPlanItems(data.workoutPlanItems.orEmpty())
            database.workoutLogDao().insertWorkoutLogs(data.workoutLogs.orEmpty())
            database.workoutLogItemDao().insertWorkoutLogItems(data.workoutLogItems.orEmpty())
            database.trainerDao().insertTrainers(data.trainers.orEmpty())
            database.locationDao().insertLocations(data.locations.orEmpty())
            database.scheduleEventDao().insertScheduleEvents(data.scheduleEvents.orEmpty())
            database.scheduleEventClientDao().insertScheduleEventClients(data.scheduleEventClients.orEmpty())
            database.scheduleEventTrainerDao().insertScheduleEventTrainers(data.scheduleEventTrainers.orEmpty())
            database.scheduleEventWorkoutDao().insertScheduleEventWorkouts(data.scheduleEventWorkouts.orEmpty())
            database.scheduleEventWorkoutItemDao().insertScheduleEventWorkoutItems(data.scheduleEventWorkoutItems.orEmpty())
            database.clientGroupDao().insertClientGroups(data.clientGroups.orEmpty())
            database.clientGroupMemberDao().insertClientGroupMembers(data.clientGroupMembers.orEmpty())
            database.dutyEventDao().insertDutyEvents(data.dutyEvents.orEmpty())
            database.taskDao().insertTasks(data.tasks.orEmpty())
            database.clientMessageTemplateDao().insertTemplates(data.clientMessageTemplates.orEmpty())
        }
        null
    } catch (error: Exception) {
        RestoreResult(
            false,
            uiText("Backup не восстановлен, данные не изменены: ", "Backup was not restored, the data has not been changed: ") +
                (error.message ?: error.toString())
        )
    }

    /**
     * Each value is null when its key was never stored, so a restore does not turn a missing
     * setting into a stored default. For example, with no duration key the result is null rather
     * than 0.
     */
    private fun readSettings(): FitTrainerBackupSettings = FitTrainerBackupSettings(
        appLanguageMode = settings.stringOrNull(KEY_APP_LANGUAGE_MODE),
        defaultTrainerPersonId = settings.getLong(KEY_DEFAULT_TRAINER_PERSON_ID, 0L).takeIf { settings.contains(KEY_DEFAULT_TRAINER_PERSON_ID) },
        defaultLocationId = settings.getLong(KEY_DEFAULT_LOCATION_ID, 0L).takeIf { settings.contains(KEY_DEFAULT_LOCATION_ID) },
        defaultTrainingDurationMinutes = settings.getInt(KEY_DEFAULT_TRAINING_DURATION_MINUTES, 0)
            .takeIf { settings.contains(KEY_DEFAULT_TRAINING_DURATION_MINUTES) },
        defaultFirstTrainingTime = settings.stringOrNull(KEY_DEFAULT_FIRST_TRAINING_TIME),
        defaultTrainingPriceText = settings.stringOrNull(KEY_DEFAULT_TRAINING_PRICE_TEXT),
        defaultTrainingIncomeText = settings.stringOrNull(KEY_DEFAULT_TRAINING_INCOME_TEXT),
        defaultDutyCostText = settings.stringOrNull(KEY_DEFAULT_DUTY_COST_TEXT),
        localCurrencyName = settings.stringOrNull(KEY_LOCAL_CURRENCY_NAME),
        calculationCurrency = settings.stringOrNull(KEY_CALCULATION_CURRENCY),
        clientBirthdayRemindersEnabled = settings.getBoolean(KEY_BIRTHDAY_REMINDERS_ENABLED, false)
            .takeIf { settings.contains(KEY_BIRTHDAY_REMINDERS_ENABLED) },
        clientBirthdayReminderTime = settings.stringOrNull(KEY_BIRTHDAY_REMINDER_TIME)
    )

    /**
     * contains is checked first so that a key stored with a value and a key never stored stay
     * distinct.
     */
    private fun android.content.SharedPreferences.stringOrNull(key: String): String? =
        if (contains(key)) getString(key, null) else null

    /**
     * Only non-null values are put, so keys that are absent from the backup keep their current
     * values instead of being removed.
     */
    private fun writeSettings(backup: FitTrainerBackupSettings) {
        val editor = settings.edit()
        backup.appLanguageMode?.let { editor.putString(KEY_APP_LANGUAGE_MODE, it) }
        backup.defaultTrainerPersonId?.let { editor.putLong(KEY_DEFAULT_TRAINER_PERSON_ID, it) }
        backup.defaultLocationId?.let { editor.putLong(KEY_DEFAULT_LOCATION_ID, it) }
        backup.defaultTrainingDurationMinutes?.let { editor.putInt(KEY_DEFAULT_TRAINING_DURATION_MINUTES, it) }
        backup.defaultFirstTrainingTime?.let { editor.putString(KEY_DEFAULT_FIRST_TRAINING_TIME, it) }
        backup.defaultTrainingPriceText?.let { editor.putString(KEY_DEFAULT_TRAINING_PRICE_TEXT, it) }
        backup.defaultTrainingIncomeText?.let { editor.putString(KEY_DEFAULT_TRAINING_INCOME_TEXT, it) }
        backup.defaultDutyCostText?.let { editor.putString(KEY_DEFAULT_DUTY_COST_TEXT, it) }
        backup.localCurrencyName?.let { editor.putString(KEY_LOCAL_CURRENCY_NAME, it) }
        backup.calculationCurrency?.let { editor.putString(KEY_CALCULATION_CURRENCY, it) }
        backup.clientBirthdayRemindersEnabled?.let { editor.putBoolean(KEY_BIRTHDAY_REMINDERS_ENABLED, it) }
        backup.clientBirthdayReminderTime?.let { editor.putString(KEY_BIRTHDAY_REMINDER_TIME, it) }
        // apply commits to memory at once and writes to disk in the background.
        editor.apply()
    }

    private companion object {
        const val SETTINGS_PREFS_NAME = "fittrainer_settings"
        const val KEY_APP_LANGUAGE_MODE = "app_language_mode"
        const val KEY_DEFAULT_TRAINER_PERSON_ID = "default_trainer_person_id"
        const val KEY_DEFAULT_LOCATION_ID = "default_location_id"
        const val KEY_DEFAULT_TRAINING_DURATION_MINUTES = "default_training_duration_minutes"
        const val KEY_DEFAULT_FIRST_TRAINING_TIME = "default_first_training_time"
        const val KEY_DEFAULT_TRAINING_PRICE_TEXT = "default_training_price_text"
        const val KEY_DEFAULT_TRAINING_INCOME_TEXT = "default_training_income_text"
        const val KEY_DEFAULT_DUTY_COST_TEXT = "default_duty_cost_text"
        const val KEY_LOCAL_CURRENCY_NAME = "local_currency_name"
        const val KEY_CALCULATION_CURRENCY = "calculation_currency"
        const val KEY_BIRTHDAY_REMINDERS_ENABLED = "client_birthday_reminders_enabled"
        const val KEY_BIRTHDAY_REMINDER_TIME = "client_birthday_reminder_time"

        /**
         * The prefixes decide both the file names and the type shown by listLocalBackupFiles.
         * Changing them turns existing files into legacy ones and puts them outside automatic
         * pruning.
         */
        const val AUTOMATIC_PREFIX = "SCF_Auto_"
        const val MANUAL_PREFIX = "SCF_Backup_"
        /**
         * This limit counts only files with AUTOMATIC_PREFIX; manual and legacy files are never
         * pruned.
         */
        const val MAX_AUTOMATIC_BACKUPS = 10

        /** The format and database versions this app writes. */
        val CURRENT = FitTrainerBackupData()

        /**
         * Locale.US keeps the stamps in ASCII digits whatever the device locale, which the name
         * sorting of automatic files relies on. Both formats use the device time zone, so the day
         * boundary is local.
         */
        val FILE_TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US)
        val DAY_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        /**
         * This must list the same 20 tables that readDatabase reads and replaceDatabase fills, or
         * a restore would leave a table's old rows in place. Each link table here comes before the
         * tables it points to.
         */
        val TABLES = listOf(
            "schedule_event_workout_items",
            "schedule_event_workouts",
            "schedule_event_trainers",
            "schedule_event_clients",
            "schedule_events",
            "client_group_members",
            "client_groups",
            "workout_log_items",
            "workout_logs",
            "workout_plan_items",
            "workout_plans",
            "workout_template_groups",
            "exercises",
            "exercise_groups",
            "duty_events",
            "tasks",
            "trainers",
            "locations",
            "clients",
            "client_message_templates"
        )
    }
}
