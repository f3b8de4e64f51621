/*
 * A second function-object wrapper around handleAiHelperClick that stores the same six
 * dependencies as HandleAiHelperClickAction and forwards them unchanged, so invoking either runs
 * the same handler with the same arguments.
 */
package com.vallarix.fittrainer

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.vallarix.fittrainer.ui.ai.AiHelperUiState
import com.vallarix.fittrainer.ui.ai.AiHelperViewModel
import com.vallarix.fittrainer.ui.service.ServiceViewModel

internal class HandleAiHelperClickSecondAction(
    private val serviceViewModel: ServiceViewModel,
    private val aiHelperViewModel: AiHelperViewModel,
    private val context: Context,
    private val microphonePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val isAiPremiumRequiredDialogVisible: MutableState<Boolean>,
    private val aiHelperState: State<AiHelperUiState>
) : Function0<Unit> {
    /**
     * Arguments go positionally in constructor-field order, and the State objects are passed
     * rather than snapshots, so each call reads current values.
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
