/*
 * Keeps the client-birthday reminder settings in the "fittrainer_settings" preferences and turns
 * them into WorkManager jobs that run ClientBirthdayReminderWorker. There are two jobs: a unique
 * daily periodic job that starts at the chosen clock time, and a unique one-time check that can
 * run at once. Every entry point goes through isEnabled, which needs both the stored flag and an
 * active premium state from SkyCatsFitClubStorage. If premium lapses, the next scheduleDaily call
 * cancels both jobs. Times are always stored and read in normalized "HH:MM" form, and the worker
 * writes the last-notification date that shouldRunOpenAppCheckNow reads here.
 */
package com.vallarix.fittrainer.birthday

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.vallarix.fittrainer.data.club.SkyCatsFitClubStorage
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.TimeUnit

object ClientBirthdayReminderScheduler {
    const val SETTINGS_PREFS_NAME = "fittrainer_settings"
    const val KEY_ENABLED = "client_birthday_reminders_enabled"
    const val KEY_TIME = "client_birthday_reminder_time"
    /**
     * Holds LocalDate.toString() of the day a birthday notification was last posted, written by
     * the worker and compared with today's date to allow one notification per day.
     */
    const val KEY_LAST_NOTIFICATION_DATE = "client_birthday_last_notification_date"

    private const val PERIODIC_WORK_NAME = "client_birthday_daily_reminder"
    private const val OPEN_APP_WORK_NAME = "client_birthday_open_app_check"
    private const val DEFAULT_TIME = "08:00"

    /**
     * A stored true flag still yields false while premium is inactive, and the flag defaults to
     * false if settings were never saved.
     */
    fun isEnabled(context: Context): Boolean {
        val appContext = context.applicationContext
        return isPremiumActive(appContext) &&
            appContext
                .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_ENABLED, false)
    }

    private fun isPremiumActive(context: Context): Boolean {
        return SkyCatsFitClubStorage(context.applicationContext).getState().isPremium
    }

    /**
     * A missing key yields "08:00", and a malformed stored value is normalized on read, so "7:5"
     * comes back as "07:05".
     */
    fun reminderTime(context: Context): String {
        val value = context.applicationContext
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_TIME, DEFAULT_TIME)
            .orEmpty()
        return normalizeTime(value)
    }

    fun saveSettings(
        context: Context,
        enabled: Boolean,
        timeText: String = reminderTime(context)
    ) {
        val normalizedTime = normalizeTime(timeText)
        val appContext = context.applicationContext
        // Reminders can only be switched on while premium is active.
        val canEnable = enabled && isPremiumActive(context)
        // apply() updates the in-memory preferences immediately, so the isEnabled check inside
        // scheduleDaily below already sees the new flag.
        appContext
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_ENABLED, canEnable)
            .putString(KEY_TIME, normalizedTime)
            .apply()

        if (canEnable) {
            scheduleDaily(context, normalizedTime)
            // Turning reminders on after today's reminder time has passed still gives a
            // notification today, instead of waiting for the first periodic run tomorrow.
            if (shouldRunOpenAppCheckNow(context)) {
                enqueueOpenAppCheck(context)
            }
        } else {
            cancel(context)
        }
    }

    fun scheduleDaily(
        context: Context,
        timeText: String = reminderTime(context)
    ) {
        if (!isEnabled(context)) {
            cancel(context)
            return
        }

        val initialDelay = calculateInitialDelayMillis(timeText)
        val request = PeriodicWorkRequestBuilder<ClientBirthdayReminderWorker>(
            1,
            TimeUnit.DAYS
        )
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .build()

        // UPDATE changes the spec of an existing job with this name instead of adding a second
        // daily job, so saving a new time does not duplicate reminders.
        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            PERIODIC_WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            request
        )
    }

    fun enqueueOpenAppCheck(context: Context) {
        if (!isEnabled(context)) return
        val request = OneTimeWorkRequestBuilder<ClientBirthdayReminderWorker>().build()
        // REPLACE cancels any pending check with this name before enqueuing the new one, so
        // repeated calls leave a single check queued.
        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
            OPEN_APP_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    fun cancel(context: Context) {
        val workManager = WorkManager.getInstance(context.applicationContext)
        workManager.cancelUniqueWork(PERIODIC_WORK_NAME)
        workManager.cancelUniqueWork(OPEN_APP_WORK_NAME)
    }

    // True once the reminder time has passed today and no notification was shown today yet.
    fun shouldRunOpenAppCheckNow(context: Context): Boolean {
        if (!isEnabled(context)) return false

        val now = LocalDateTime.now()
        val reminderTime = parseTime(reminderTime(context))
        val lastNotificationDate = context.applicationContext
            .getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LAST_NOTIFICATION_DATE, "")
            .orEmpty()

        // With a reminder time of 08:00, this is true at 09:30 if the last date is yesterday and
        // false at 07:59. Because isBefore is strict, it is already true at exactly 08:00.
        return !now.toLocalTime().isBefore(reminderTime) &&
            lastNotificationDate != now.toLocalDate().toString()
    }

    // Turns "H:M" input into "HH:MM"; unparsable parts fall back to hour 8 and minute 0.
    fun normalizeTime(value: String): String {
        val parts = value.trim().split(":")
        // Out-of-range parts are clamped and unparsable ones take the defaults. For example,
        // "25:70" becomes "23:59", "9" becomes "09:00", and "abc" becomes "08:00".
        val hour = parts.getOrNull(0)?.toIntOrNull()?.coerceIn(0, 23) ?: 8
        val minute = parts.getOrNull(1)?.toIntOrNull()?.coerceIn(0, 59) ?: 0
        return hour.toString().padStart(2, '0') + ":" + minute.toString().padStart(2, '0')
    }

    private fun parseTime(value: String): LocalTime {
        val normalized = normalizeTime(value)
        // The normalized string always has two numeric parts, so these toInt calls cannot fail.
        return LocalTime.of(
            normalized.substringBefore(':').toInt(),
            normalized.substringAfter(':').toInt()
        )
    }

    private fun calculateInitialDelayMillis(timeText: String): Long {
        val now = LocalDateTime.now()
        var next = LocalDate.now().atTime(parseTime(timeText))
        // A time equal to or before now moves to tomorrow. With a time of 08:00, a call at 09:00
        // gives a delay of 23 hours, and a call at exactly 08:00 gives 24 hours.
        if (!next.isAfter(now)) {
            next = next.plusDays(1)
        }
        return Duration.between(now, next).toMillis().coerceAtLeast(0)
    }
}
