/*
 * Holds only the status field of a reply to adding a support message.
 */
package com.vallarix.fittrainer.data.club

data class SkyCatsFitSupportAddMessageResponse(
    val status: String? = null
)
