/*
 * Gson-mapped reply holding a status, a message id and a read timestamp, with every field
 * nullable.
 */
package com.vallarix.fittrainer.data.club

import com.google.gson.annotations.SerializedName

data class SkyCatsFitClubMessageReadResponse(
  val status: String? = null,
  @SerializedName("message_id")
  val messageId: Long? = null,
  @SerializedName("read_at")
  val readAt: String? = null,
)
