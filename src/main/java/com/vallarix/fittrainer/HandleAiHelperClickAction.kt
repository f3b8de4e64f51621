/*
 * Captures everything handleAiHelperClick needs in constructor fields, so the click handling can
 * be passed around as a no-argument function; each invocation forwards the same captured objects
 * unchanged.
 */
package com.vallarix.fittrainer

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.vallarix.fittrainer.ui.ai.AiHelperUiState
import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import com.vallarix.fittrainer.ui.service.ServiceViewModel

internal class HandleAiHelperClickAction(
    private val serviceViewModel: ServiceViewModel,
    private val aiHelperViewModel: AiHelperViewModel,
    private val context: Context,
    private val microphonePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val isAiPremiumRequiredDialogVisible: MutableState<Boolean>,
    private val aiHelperState: State<AiHelperUiState>
) : Function0<Unit> {
    /**
     * The State holders themselves are passed rather than their values, so handleAiHelperClick
     * sees whatever they hold at the moment the callback fires, not at construction time.
     */
    override fun invoke() {
        handleAiHelperClick(
            serviceViewModel,
            aiHelperViewModel,
            context,
            microphonePermissionLauncher,
            isAiPremiumRequiredDialogVisible,
            aiHelperState
        )
    }
}
