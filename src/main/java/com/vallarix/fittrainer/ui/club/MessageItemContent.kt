package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.vallarix.fittrainer.ui.service.ServiceViewModel
import com.vallarix.fittrainer.ui.service.SkyCatsFitAdminMessageUiState

// LazyColumn item content for the admin messages list.
internal fun MessageItemContent(
    items: List<SkyCatsFitAdminMessageUiState>,
    viewModel: ServiceViewModel,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val message = items[index]
    SkyCatsFitAdminMessageCard(
        message,
        viewModel,
    )
}
