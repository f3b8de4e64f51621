/*
 * Holds the Gson-decoded reply to a QR confirmation, with the same fields as the device status
 * reply plus a device token.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so a reply without device_token yields a null deviceToken.
 */
data class SkyCatsFitQrConfirmResponse(
    val status: String? = null,
    @SerializedName("club_public_id") val clubPublicId: String? = null,
    @SerializedName("is_premium") val isPremium: Boolean? = null,
    @SerializedName("premium_until") val premiumUntil: String? = null,
    @SerializedName("recovery_email_set") val recoveryEmailSet: Boolean? = null,
    @SerializedName("recovery_email_verified") val recoveryEmailVerified: Boolean? = null,
    @SerializedName("device_name") val deviceName: String? = null,
    @SerializedName("device_token") val deviceToken: String? = null
)
