package com.vallarix.fittrainer.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * These lambdas live in an object so one shared instance is reused instead of a new lambda being
 * built on each recomposition.
 */
internal object ComposableSingletons {
    // Label of the outlined close button
    val closeButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "×")
    }

    // Label of the confirm button
    val okButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "OK")
    }
}
