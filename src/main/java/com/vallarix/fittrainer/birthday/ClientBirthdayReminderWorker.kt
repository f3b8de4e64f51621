/*
 * Posts at most one notification per day, listing the active individual clients whose birthday day
 * and month match today. WorkManager reaches it through doWork, while showDueOpenAppNotification
 * first applies the scheduler's time-of-day check. Both paths end in
 * showBirthdayNotificationForToday, which checks the enabled state, the notification permission
 * and the last-notification date before querying the database. After posting, it records today's
 * date in the shared settings preferences, which stops repeats from either path. Channel and
 * notification texts come from a context localized to the stored app language.
 */
package com.vallarix.fittrainer.birthday

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.database.FitTrainerDatabase
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.i18n.AppLanguage
import java.time.LocalDate

class ClientBirthdayReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {
    /**
     * Success is returned even when nothing was posted, so WorkManager does not retry a skipped or
     * empty day.
     */
    override suspend fun doWork(): Result {
        showBirthdayNotificationForToday(applicationContext)
        return Result.success()
    }

    companion object {
        const val CHANNEL_ID = "client_birthdays_v2"
        /**
         * The fixed ID makes each new notification replace the previous one instead of stacking.
         * It is also used as the PendingIntent request code.
         */
        private const val NOTIFICATION_ID = 26080810

        /**
         * Returns true only when a notification was actually posted. It returns false before the
         * reminder time, after today's notification, when disabled or without permission, or when
         * no client has a birthday today.
         */
        suspend fun showDueOpenAppNotification(context: Context): Boolean {
            if (!ClientBirthdayReminderScheduler.shouldRunOpenAppCheckNow(context)) return false
            return showBirthdayNotificationForToday(context)
        }

        suspend fun showBirthdayNotificationForToday(context: Context): Boolean {
            if (!ClientBirthdayReminderScheduler.isEnabled(context)) return false
            if (!canPostNotifications(context)) return false

            val today = LocalDate.now()
            val prefs = context.getSharedPreferences(
                ClientBirthdayReminderScheduler.SETTINGS_PREFS_NAME,
                Context.MODE_PRIVATE
            )
            val todayText = today.toString()
            val lastNotificationDate = prefs.getString(
                ClientBirthdayReminderScheduler.KEY_LAST_NOTIFICATION_DATE,
                ""
            ).orEmpty()
            // At most one notification per day.
            if (lastNotificationDate == todayText) return false

            // Filtering happens in memory over every active individual client, because birth dates
            // are free-form strings parsed by isBirthdayToday.
            val clients = FitTrainerDatabase.getDatabase(context)
                .clientDao()
                .getActiveIndividualClients()
                .filter { isBirthdayToday(it.birthDate, today) }

            // Today's date is not recorded here, so a later run on the same day queries the
            // database again and can still post if clients change.
            if (clients.isEmpty()) return false

            showBirthdayNotification(context, clients)
            // The date is written only after notify has been called, so a failure before this
            // point leaves the day open for another attempt.
            prefs.edit()
                .putString(ClientBirthdayReminderScheduler.KEY_LAST_NOTIFICATION_DATE, todayText)
                .apply()
            return true
        }

        /**
         * Called before every post. Android keeps the sound and vibration of an existing channel
         * ID and only updates its name and description, so changing those audio settings needs a
         * new channel ID.
         */
        fun ensureNotificationChannel(context: Context) {
            val localizedContext = context.localizedContext()
            val soundUri: Uri = Settings.System.DEFAULT_NOTIFICATION_URI
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            val channel = NotificationChannel(
                CHANNEL_ID,
                localizedContext.getString(R.string.client_birthday_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = localizedContext.getString(
                    R.string.client_birthday_notification_channel_description
                )
                enableVibration(true)
                setSound(soundUri, audioAttributes)
            }
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        }

        private fun canPostNotifications(context: Context): Boolean {
            // Before Android 13 there is no runtime notification permission, so posting is allowed
            // without a check.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
        }

        // Expects day, month and year separated by '.', '-' or '/'; only day and month are compared.
        private fun isBirthdayToday(birthDate: String, today: LocalDate): Boolean {
            // Accepts forms like "05/03/1990" or "5-3-1990", which both become day 5 and month 3.
            // The year part is never parsed, so any text there passes.
            val parts = birthDate
                .trim()
                .replace('-', '.')
                .replace('/', '.')
                .split('.')
                .map { it.trim() }
            // Input without exactly three parts, such as "05.03", never counts as a birthday.
            if (parts.size != 3) return false

            val day = parts[0].toIntOrNull()
            val month = parts[1].toIntOrNull()
            return day == today.dayOfMonth && month == today.monthValue
        }

        private fun showBirthdayNotification(context: Context, clients: List<ClientEntity>) {
            ensureNotificationChannel(context)
            val localizedContext = context.localizedContext()
            // Blank display names are replaced by a localized placeholder so the list never
            // contains an empty entry.
            val names = clients.map { client ->
                client.displayName.ifBlank {
                    localizedContext.getString(R.string.client_birthday_unknown_client)
                }
            }
            val title = when {
                clients.size == 1 -> localizedContext.getString(
                    R.string.client_birthday_notification_title_single
                )
                else -> localizedContext.getString(
                    R.string.client_birthday_notification_title_multiple
                )
            }
            val suffix = localizedContext.getString(R.string.client_birthday_notification_suffix)
            // The collapsed text joins names with commas, while the expanded BigTextStyle text
            // below uses the same template with one name per line.
            val text = localizedContext.getString(
                R.string.client_birthday_notification_text,
                names.joinToString(", "),
                suffix
            )
            val bigText = localizedContext.getString(
                R.string.client_birthday_notification_text,
                names.joinToString("\n"),
                suffix
            )
            val openAppIntent = Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
            // FLAG_UPDATE_CURRENT reuses the intent tied to the fixed request code.
            val pendingIntent = PendingIntent.getActivity(
                context,
                NOTIFICATION_ID,
                openAppIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(
                    NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        }

        private fun Context.localizedContext(): Context {
            // The language key is read directly from the settings preferences and falls back to
            // "en" when it was never set.
            val languageMode = getSharedPreferences(
                ClientBirthdayReminderScheduler.SETTINGS_PREFS_NAME,
                Context.MODE_PRIVATE
            ).getString("app_language_mode", "en")
            return AppLanguage.localizedContext(this, languageMode)
        }
    }
}
