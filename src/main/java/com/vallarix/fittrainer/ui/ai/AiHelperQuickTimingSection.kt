package com.vallarix.fittrainer.ui.ai

/**
 * A titled block of text printed after the timeline of the quick timing log.
 */
internal data class AiHelperQuickTimingSection(
    val title: String,
    val body: String
)
