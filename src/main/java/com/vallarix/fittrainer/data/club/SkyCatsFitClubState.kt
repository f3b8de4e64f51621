/*
 * Holds the device's club link and premium and recovery-email status; the defaults describe an
 * unlinked, non-premium device.
 */
package com.vallarix.fittrainer.data.club

data class SkyCatsFitClubState(
    val deviceUid: String = "",
    val clubPublicId: String = "",
    val isPremium: Boolean = false,
    val premiumUntil: String = "",
    val recoveryEmailSet: Boolean = false,
    val recoveryEmailVerified: Boolean = false,
    val lastStatusCheckAt: Long = 0L,
    val hasDeviceToken: Boolean = false,
) {
    /**
     * Requires both a non-blank public id and a device token; either one alone counts as
     * disconnected.
     */
    val isConnected: Boolean
        get() = clubPublicId.isNotBlank() && hasDeviceToken
}
