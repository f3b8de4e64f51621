/*
 * Holds the club app configuration as Gson reads it, with every field nullable, and converts it
 * into a SkyCatsFitAppConfig in which missing or blank text falls back to fixed defaults.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitAppConfigResponse(
  @SerializedName("app_name")
  val appName: String? = null,
  @SerializedName("api_version")
  val apiVersion: String? = null,
  @SerializedName("club_login_url")
  val clubLoginUrl: String? = null,
  @SerializedName("club_app_connect_url")
  val clubAppConnectUrl: String? = null,
  @SerializedName("download_url")
  val downloadUrl: String? = null,
  @SerializedName("free_client_limit")
  val freeClientLimit: Int? = null,
  @SerializedName("support_enabled")
  val supportEnabled: Boolean? = null,
  @SerializedName("premium_enabled")
  val premiumEnabled: Boolean? = null,
  @SerializedName("mail_confirmation_enabled")
  val mailConfirmationEnabled: Boolean? = null,
) {
  fun toDomain(): SkyCatsFitAppConfig {
    // A null, empty or whitespace-only login URL falls back to the default, and the chosen value
    // then feeds the connect URL fallback below.
    val loginUrl = clubLoginUrl
      ?.takeIf { it.isNotBlank() }
      ?: "https://trainer-club.example/club/login"
    // Missing flags become false, a missing API version becomes an empty string, and
    // freeClientLimit stays null when absent.
    return SkyCatsFitAppConfig(
      appName = appName?.takeIf { it.isNotBlank() } ?: "SkyCatsFit",
      apiVersion = apiVersion.orEmpty(),
      clubLoginUrl = loginUrl,
      clubAppConnectUrl = clubAppConnectUrl
        ?.takeIf { it.isNotBlank() }
        ?: deriveSkyCatsFitClubAppConnectUrl(loginUrl),
      downloadUrl = downloadUrl
        ?.takeIf { it.isNotBlank() }
        ?: "https://trainer-club.example/download",
      freeClientLimit = freeClientLimit,
      supportEnabled = supportEnabled == true,
      premiumEnabled = premiumEnabled == true,
      mailConfirmationEnabled = mailConfirmationEnabled == true,
    )
  }
}
