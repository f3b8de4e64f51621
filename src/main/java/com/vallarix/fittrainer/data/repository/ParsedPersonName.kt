/*
 * Holds a person's name split into last, first and middle parts.
 */
package com.vallarix.fittrainer.data.repository

private data class ParsedPersonName(
    val lastName: String,
    val firstName: String,
    val middleName: String
)
