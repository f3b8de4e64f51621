/*
 * Gson model of a web-login creation reply, with every field nullable and null by default.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitClubWebLoginCreateResponse(
    val status: String? = null,
    @SerializedName("login_url")
    val loginUrl: String? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null
)
