/*
 * Pairs a status string with the string resource ID for its label; file-private.
 */
package com.vallarix.fittrainer.ui.statistics

import androidx.annotation.StringRes

private data class TrainingStatusReportRow(
    val status: String,
    @StringRes val labelResId: Int
)
