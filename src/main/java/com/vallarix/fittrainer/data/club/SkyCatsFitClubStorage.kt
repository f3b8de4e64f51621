/*
 * Stores the device's club connection in one private SharedPreferences file: a device id, a token,
 * and premium and recovery flags taken from server responses, plus a Gson JSON cache of admin
 * messages. getState reads these back as one snapshot. saveDeviceStatus reads that snapshot first,
 * so fields missing from a status response keep their stored values. Every write uses apply, so
 * later reads on the same file see the change at once, while the disk write finishes in the
 * background.
 */
package com.vallarix.fittrainer.data.club

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

class SkyCatsFitClubStorage(context: Context) {
    private val appContext = context.applicationContext
    /**
     * Every key in the companion lives in this file. The application context is kept so the
     * storage does not hold on to an activity.
     */
    private val pride: SharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * An id is made and saved only when none is stored or the stored one is blank, so later calls
     * return the same value.
     */
    fun getOrCreateDeviceUid(): String {
        val existing = pride.getString(KEY_DEVICE_UID, null)
        if (!existing.isNullOrBlank()) return existing

        val generated = "android-${UUID.randomUUID()}"
        pride.edit().putString(KEY_DEVICE_UID, generated).apply()
        return generated
    }

    fun getDeviceToken(): String = pride.getString(KEY_DEVICE_TOKEN, "") ?: ""

    /**
     * This can write the device uid as a side effect. hasDeviceToken exposes only whether a token
     * exists, not the token itself.
     */
    fun getState(): SkyCatsFitClubState {
        val deviceUid = getOrCreateDeviceUid()
        val deviceToken = getDeviceToken()

        return SkyCatsFitClubState(
            deviceUid = deviceUid,
            clubPublicId = pride.getString(KEY_CLUB_PUBLIC_ID, "") ?: "",
            isPremium = pride.getBoolean(KEY_IS_PREMIUM, false),
            premiumUntil = pride.getString(KEY_PREMIUM_UNTIL, "") ?: "",
            recoveryEmailSet = pride.getBoolean(KEY_RECOVERY_EMAIL_SET, false),
            recoveryEmailVerified = pride.getBoolean(KEY_RECOVERY_EMAIL_VERIFIED, false),
            lastStatusCheckAt = pride.getLong(KEY_LAST_STATUS_CHECK_AT, 0L),
            hasDeviceToken = deviceToken.isNotBlank()
        )
    }

    /**
     * Overwrites every connection field. Nulls in the response become empty strings or false
     * instead of keeping older values.
     */
    fun saveQrConfirm(response: SkyCatsFitQrConfirmResponse) {
        pride.edit()
            .putString(KEY_CLUB_PUBLIC_ID, response.clubPublicId ?: "")
            .putString(KEY_DEVICE_TOKEN, response.deviceToken ?: "")
            .putBoolean(KEY_IS_PREMIUM, response.isPremium ?: false)
            .putString(KEY_PREMIUM_UNTIL, response.premiumUntil ?: "")
            .putBoolean(KEY_RECOVERY_EMAIL_SET, response.recoveryEmailSet ?: false)
            .putBoolean(KEY_RECOVERY_EMAIL_VERIFIED, response.recoveryEmailVerified ?: false)
            .putLong(KEY_LAST_STATUS_CHECK_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * Null flags and a blank club id keep the current values, but a null premiumUntil clears the
     * stored date. The device token is not touched.
     */
    fun saveDeviceStatus(response: SkyCatsFitDeviceStatusResponse) {
        val current = getState()
        pride.edit()
            .putString(KEY_CLUB_PUBLIC_ID, response.clubPublicId.orEmpty().ifBlank { current.clubPublicId })
            .putBoolean(KEY_IS_PREMIUM, response.isPremium ?: current.isPremium)
            .putString(KEY_PREMIUM_UNTIL, response.premiumUntil ?: "")
            .putBoolean(KEY_RECOVERY_EMAIL_SET, response.recoveryEmailSet ?: current.recoveryEmailSet)
            .putBoolean(KEY_RECOVERY_EMAIL_VERIFIED, response.recoveryEmailVerified ?: current.recoveryEmailVerified)
            .putLong(KEY_LAST_STATUS_CHECK_AT, System.currentTimeMillis())
            .apply()
    }

    private val gson = Gson()

    fun getCachedAdminMessages(): List<SkyCatsFitClubAdminMessageDto> {
        val raw = pride.getString(KEY_ADMIN_MESSAGES_CACHE, "") ?: ""
        if (raw.isBlank()) return emptyList()

        // Unparseable JSON yields an empty list. Entries with a resolvedId of zero or less are
        // then dropped, and the sort compares the date strings as text.
        val list = try {
            val type = object : TypeToken<List<SkyCatsFitClubAdminMessageDto>>() {}.type
            gson.fromJson<List<SkyCatsFitClubAdminMessageDto>>(raw, type).orEmpty()
        } catch (e: Throwable) {
            emptyList()
        }
        // Newest first, by published time or else delivered time
        return list
            .filter { it.resolvedId > 0 }
            .distinctBy { it.resolvedId }
            .sortedByDescending { it.publishedAt.orEmpty().ifBlank { it.deliveredAt.orEmpty() } }
    }

    fun mergeCachedAdminMessages(messages: List<SkyCatsFitClubAdminMessageDto>) {
        // Incoming messages come first, so distinctBy keeps the incoming copy of any id that is
        // also cached, including its readAt.
        val merged = (messages + getCachedAdminMessages())
            .filter { it.resolvedId > 0 }
            .distinctBy { it.resolvedId }
            .sortedByDescending { it.publishedAt.orEmpty().ifBlank { it.deliveredAt.orEmpty() } }

        pride.edit()
            .putString(KEY_ADMIN_MESSAGES_CACHE, gson.toJson(merged))
            .putLong(KEY_LAST_MESSAGES_CHECK_AT, System.currentTimeMillis())
            .apply()
    }

    fun markCachedAdminMessageRead(messageId: Long, readAt: String) {
        val updated = getCachedAdminMessages().map {
            if (it.resolvedId == messageId) {
                // A blank readAt keeps the existing value, or falls back to "read" so that readAt
                // is never left null.
                it.copy(readAt = readAt.ifBlank { it.readAt ?: "read" })
            } else it
        }
        pride.edit().putString(KEY_ADMIN_MESSAGES_CACHE, gson.toJson(updated)).apply()
    }

    fun getLastMessagesCheckAt(): Long = pride.getLong(KEY_LAST_MESSAGES_CHECK_AT, 0L)

    /**
     * Removes the token, flags, cached messages and timestamps, then writes back the uid. The uid
     * is read first because the editor applies clear before the puts.
     */
    fun clearConnectionKeepingDeviceUid() {
        val deviceUid = getOrCreateDeviceUid()
        pride.edit()
            .clear()
            .putString(KEY_DEVICE_UID, deviceUid)
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "skycatsfit_club"
        private const val KEY_DEVICE_UID = "device_uid"
        private const val KEY_CLUB_PUBLIC_ID = "club_public_id"
        private const val KEY_DEVICE_TOKEN = "device_token"
        private const val KEY_IS_PREMIUM = "is_premium"
        private const val KEY_PREMIUM_UNTIL = "premium_until"
        private const val KEY_RECOVERY_EMAIL_SET = "recovery_email_set"
        private const val KEY_RECOVERY_EMAIL_VERIFIED = "recovery_email_verified"
        private const val KEY_LAST_STATUS_CHECK_AT = "last_status_check_at"
        private const val KEY_ADMIN_MESSAGES_CACHE = "admin_messages_cache"
        private const val KEY_LAST_MESSAGES_CHECK_AT = "last_messages_check_at"
    }
}
