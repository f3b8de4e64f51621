package com.vallarix.fittrainer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.vallarix.fittrainer.R

/**
 * Shared lambda instances for the AI helper dialog and the app lock screen in MainActivity.
 */
object ComposableSingletonsMainActivityKt {
    private val aiHelperLambda: @Composable () -> Unit = {
        Text(text = "AI Helper")
    }

    /**
     * stringResource resolves during composition, so the message follows the current locale and
     * configuration.
     */
    private val premiumRequiredLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.ai_premium_required_message))
    }

    /**
     * The RowScope receiver matches button content slots. It shows the same text as
     * otherOkButtonLambda but is a distinct instance.
     */
    private val okButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok_got_it))
    }

    private val otherOkButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok_got_it))
    }

    private val appLockTitleLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.app_lock_title))
    }

    private val unlockButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.unlock))
    }

    /**
     * Each getter returns the same stored instance, so every read yields an identical lambda
     * object.
     */
    internal val aiHelperLabel: @Composable () -> Unit get() = aiHelperLambda
    internal val premiumRequiredText: @Composable () -> Unit get() = premiumRequiredLambda
    internal val okButtonContent: @Composable RowScope.() -> Unit get() = okButtonLambda
    internal val otherOkButtonContent: @Composable RowScope.() -> Unit get() = otherOkButtonLambda
    internal val appLockTitle: @Composable () -> Unit get() = appLockTitleLambda
    internal val unlockButtonContent: @Composable RowScope.() -> Unit get() = unlockButtonLambda
}
