/*
 * Holds ready-made composable lambdas that each draw one Material3 Text with a localized string.
 * Keeping them as object properties lets every caller reuse the same lambda instance instead of
 * building a new one on each recomposition. Lambdas with a RowScope receiver fit Button content
 * slots, and plain ones fit text-field label and placeholder slots. stringResource looks up the
 * text during composition, so a locale change appears on the next recomposition.
 */
package com.vallarix.fittrainer.ui.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.vallarix.fittrainer.R

// Shared button and text-field label contents used by AiHelperScreen.
internal object ComposableSingletonsAiHelperScreenKt {
    /**
     * A fixed character and a space are added in code, so the back string resource holds only the
     * word itself.
     */
    internal val backButtonContent: @Composable (RowScope.() -> Unit) = {
        Text("\u2190 " + stringResource(R.string.back))
    }

    /**
     * Moving a value between a label slot and a button slot means changing its declared function
     * type to match.
     */
    internal val commandTextLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_command_text_label))
    }

    internal val recognizedPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_recognized_placeholder))
    }

    internal val stopDeleteButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_stop_delete))
    }

    internal val standardizedCommandLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_standardized_command_label))
    }

    internal val standardizedCommandPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_standardized_command_placeholder))
    }

    internal val startRecordingButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_start_recording))
    }

    internal val cancelButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_cancel))
    }

    internal val contextualTextLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_contextual_text_label))
    }

    internal val waitingFinalButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_waiting_final_short))
    }

    internal val clearTextButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_clear_text))
    }

    internal val stopSendButtonContent: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_stop_send))
    }

    internal val contextualPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_contextual_placeholder))
    }
}
