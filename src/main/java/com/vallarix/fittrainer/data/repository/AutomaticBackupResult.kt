/*
 * Carries a created flag, a file and a message together as one value.
 */
package com.vallarix.fittrainer.data.repository

import java.io.File

data class AutomaticBackupResult(
    val created: Boolean,
    val file: File,
    val message: String
)
