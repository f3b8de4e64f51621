/*
 * Holds a device status reply decoded with Gson, where SerializedName maps the snake_case JSON
 * keys onto camelCase properties.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null.
 */
data class SkyCatsFitDeviceStatusResponse(
    val status: String? = null,
    @SerializedName("club_public_id") val clubPublicId: String? = null,
    @SerializedName("is_premium") val isPremium: Boolean? = null,
    @SerializedName("premium_until") val premiumUntil: String? = null,
    @SerializedName("recovery_email_set") val recoveryEmailSet: Boolean? = null,
    @SerializedName("recovery_email_verified") val recoveryEmailVerified: Boolean? = null,
    @SerializedName("device_name") val deviceName: String? = null
)
