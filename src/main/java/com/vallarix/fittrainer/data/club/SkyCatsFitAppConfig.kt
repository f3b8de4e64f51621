package com.vallarix.fittrainer.data.club

/**
 * The Club server's app configuration, with defaults already applied (SkyCatsFitAppConfigResponse.toDomain).
 */
data class SkyCatsFitAppConfig(
    val appName: String,
    val apiVersion: String,
    val clubLoginUrl: String,
    val clubAppConnectUrl: String,
    val downloadUrl: String,
    val freeClientLimit: Int?,
    val supportEnabled: Boolean,
    val premiumEnabled: Boolean,
    val mailConfirmationEnabled: Boolean,
)
