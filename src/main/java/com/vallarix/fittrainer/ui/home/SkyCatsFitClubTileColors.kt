/*
 * Pairs a tile's background and content colors, visible only within this file.
 */
package com.vallarix.fittrainer.ui.home

import androidx.compose.ui.graphics.Color

private data class SkyCatsFitClubTileColors(
    val containerColor: Color,
    val contentColor: Color
)
