/*
 * Carries the outcome of a restore as a success flag plus a message.
 */
package com.vallarix.fittrainer.data.repository

data class RestoreResult(
    val success: Boolean,
    val message: String
)
