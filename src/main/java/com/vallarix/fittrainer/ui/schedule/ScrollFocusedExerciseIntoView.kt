package com.vallarix.fittrainer.ui.schedule

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester

import kotlinx.coroutines.delay

// Scrolls the focused item into view, then clears the focus request after a short pause.
@OptIn(ExperimentalFoundationApi::class)
internal suspend fun scrollFocusedExerciseIntoView(
    isFocusedItem: Boolean,
    bringIntoViewRequester: BringIntoViewRequester,
    onFocusConsumed: () -> Unit,
) {
    if (!isFocusedItem) return
    delay(150)
    bringIntoViewRequester.bringIntoView()
    delay(900)
    // Runs only if neither delay is cancelled; otherwise the focus request stays set.
    onFocusConsumed()
}
