/*
 * Renders one support message card for a lazy list slot by looking up the message at the given
 * index in the captured list.
 */
package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.vallarix.fittrainer.ui.service.SkyCatsFitSupportMessageUiState

internal class SkyCatsFitMessageItemContent(
    private val items: List<SkyCatsFitSupportMessageUiState>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The index must lie within items, because an out-of-range index throws instead of
        // rendering nothing.
        val message = items[index]
        SkyCatsFitSupportMessageCard(
            message = message,
        )
    }
}
