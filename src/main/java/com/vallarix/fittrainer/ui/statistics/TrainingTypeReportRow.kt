/*
 * Pairs a type string with the string resource ID for its label; file-private.
 */
package com.vallarix.fittrainer.ui.statistics

import androidx.annotation.StringRes

private data class TrainingTypeReportRow(
    val type: String,
    @StringRes val labelResId: Int
)
