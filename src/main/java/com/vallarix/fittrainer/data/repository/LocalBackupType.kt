/*
 * Marks a local backup as automatic, manual or legacy.
 */
package com.vallarix.fittrainer.data.repository

enum class LocalBackupType {
    AUTOMATIC,
    MANUAL,
    LEGACY
}
