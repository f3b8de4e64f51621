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
     * okButtonLambda2 but is a distinct instance.
     */
    private val okButtonLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.ok_got_it))
    }

    private val okButtonLambda2: @Composable RowScope.() -> Unit = {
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
    internal val lambda1695656989: @Composable () -> Unit get() = aiHelperLambda
    internal val lambda1036590908: @Composable () -> Unit get() = premiumRequiredLambda
    internal val lambda1291346353: @Composable RowScope.() -> Unit get() = okButtonLambda
    internal val lambda78744520: @Composable RowScope.() -> Unit get() = okButtonLambda2
    internal val lambda919964196: @Composable () -> Unit get() = appLockTitleLambda
    internal val lambda1528288638: @Composable RowScope.() -> Unit get() = unlockButtonLambda
}
