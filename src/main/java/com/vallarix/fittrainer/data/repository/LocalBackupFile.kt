/*
 * Describes one local backup file by its names, kind, sort time, size in bytes and full path.
 */
package com.vallarix.fittrainer.data.repository

data class LocalBackupFile(
    val fileName: String,
    val displayName: String,
    val type: LocalBackupType,
    val sortTimestamp: Long,
    val sizeBytes: Long,
    val absolutePath: String
)
