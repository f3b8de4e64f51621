package com.vallarix.fittrainer.ui.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.vallarix.fittrainer.R

// Shared button and text-field label contents used by AiHelperScreen.
internal object `ComposableSingletons$AiHelperScreenKt` {
    /**
     * The glyph is joined outside the resource, so every translation shows it and translators
     * never see it. None of these lambdas captures anything, so one instance serves every call,
     * and the text is read from resources when it is composed.
     */
    internal val `lambda$-1148832423`: @Composable (RowScope.() -> Unit) = {
        Text("\u2190 " + stringResource(R.string.back))
    }

    /**
     * Lambdas without a RowScope receiver fit text-field label and placeholder slots, while the
     * RowScope ones fit button content.
     */
    internal val `lambda$-1039101034`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_command_text_label))
    }

    internal val `lambda$162040309`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_recognized_placeholder))
    }

    internal val `lambda$1378474501`: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_stop_delete))
    }

    internal val `lambda$-1566733077`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_standardized_command_label))
    }

    internal val `lambda$-1680343572`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_standardized_command_placeholder))
    }

    internal val `lambda$-1700554997`: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_start_recording))
    }

    internal val `lambda$-1757064526`: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_cancel))
    }

    internal val `lambda$1866647431`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_contextual_text_label))
    }

    internal val `lambda$1890084852`: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_waiting_final_short))
    }

    internal val `lambda$432610030`: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_clear_text))
    }

    internal val `lambda$-458710201`: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.ai_helper_stop_send))
    }

    internal val `lambda$-89499482`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_helper_contextual_placeholder))
    }
}
