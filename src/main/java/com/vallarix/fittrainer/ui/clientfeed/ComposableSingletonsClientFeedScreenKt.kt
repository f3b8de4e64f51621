/*
 * Holds fixed composable lambdas for the client feed: a back label for a row-scoped button, and
 * four lazy-list items (a title, a trainings header and two empty-state messages). Each lambda is
 * created once, so callers pass the same instance on every recomposition instead of allocating a
 * new one.
 */
package com.vallarix.fittrainer.ui.clientfeed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.vallarix.fittrainer.R

// Static composable content used by the client feed screen.
internal object ComposableSingletonsClientFeedScreenKt {
    val backButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.back))
    }

    /**
     * The text is read from string resources during composition, so it follows the current locale.
     */
    val titleItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.client_feed_title),
            style = MaterialTheme.typography.headlineMedium,
        )
    }

    val trainingsHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.client_feed_trainings),
            style = MaterialTheme.typography.titleMedium,
        )
    }

    /**
     * This item and addClientFirstItem share the bodyLarge style. Which one is shown is decided by
     * the code that adds items to the list.
     */
    val noTrainingsItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.client_feed_no_trainings),
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    val addClientFirstItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.client_feed_add_client_first),
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
