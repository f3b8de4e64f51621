package com.vallarix.fittrainer.ui.statistics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.vallarix.fittrainer.R

// Header item of the statistics list.
internal val statisticsTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(stringResource(R.string.statistics_title), style = MaterialTheme.typography.headlineMedium)
}
