/*
 * Carries one club admin message as Gson reads it, where every field may be null and timestamps
 * stay raw strings.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitClubAdminMessageDto(
  val id: Long? = null,
  val type: String? = null,
  @SerializedName("target_locale")
  val targetLocale: String? = null,
  @SerializedName("translation_locale")
  val translationLocale: String? = null,
  val title: String? = null,
  val body: String? = null,
  @SerializedName("action_url")
  val actionUrl: String? = null,
  @SerializedName("published_at")
  val publishedAt: String? = null,
  @SerializedName("expires_at")
  val expiresAt: String? = null,
  @SerializedName("delivered_at")
  val deliveredAt: String? = null,
  @SerializedName("read_at")
  val readAt: String? = null,
) {
  /**
   * Gives a non-null id by using 0 when none is present, so a missing id and an id of 0 look
   * alike.
   */
  val resolvedId: Long
    get() = id ?: 0L
}
