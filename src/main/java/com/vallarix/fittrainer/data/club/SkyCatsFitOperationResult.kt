/*
 * Pairs a success flag with a message describing an operation's outcome.
 */
package com.vallarix.fittrainer.data.club

data class SkyCatsFitOperationResult(
    val success: Boolean,
    val message: String
)
