package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.R

/**
 * Every lambda here reads only resources and the theme and captures nothing, so one shared
 * instance can serve every caller. Anything added must stay free of per-call state, because all
 * callers reuse the same instance.
 */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$SkyCatsFitClubScreenKt` {
    /**
     * The heading is a literal rather than a string resource, so it reads the same in every locale
     * and is never translated.
     */
    internal val `lambda$14314053`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                "SkyCatsFit Club",
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val `lambda$1654827118`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this lambda can be
     * passed straight in as button content.
     */
    internal val `lambda$-890175432`: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_login_qr_other_device))
        }

    internal val `lambda$-131168623`: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_connect))
        }

    internal val `lambda$-1213611533`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_check_status))
        }

    internal val `lambda$-1317445161`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_messages_open_history))
        }

    internal val `lambda$-1744714890`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_support_open))
        }

    internal val `lambda$2122982677`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_client_messages_open_templates))
        }

    /**
     * This text is a fixed literal with no string resource, so it is shown unchanged in every
     * locale. It takes a plain () -> Unit because the slot it fills provides no scope.
     */
    internal val `lambda$1514746829`: @Composable () -> Unit =
        {
            Text("sk-...")
        }

    internal val `lambda$1320067477`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_save))
        }

    internal val `lambda$1268443219`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_restore))
        }

    internal val `lambda$1758861502`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_share_file))
        }

    internal val `lambda$-607410180`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_restore_file))
        }

    internal val `lambda$90467660`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_reset_connection))
        }

    internal val `lambda$1711799349`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_clear_database))
        }

    internal val `lambda$820302769`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_account_delete_copy_id))
        }

    internal val `lambda$1892448115`: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_account_delete_open_club_page))
        }

    internal val `lambda$758143596`: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_account_delete_open_request_page))
        }

    internal val `lambda$-1590263723`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_account_delete_copy_request_link))
        }

    internal val `lambda$-1828755500`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_restore_screen_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val `lambda$1133658251`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_restore_screen_description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Several screens have their own identical back-label lambda. Since none of them captures
     * anything, any one could stand in for another without changing behaviour.
     */
    internal val `lambda$-2025436034`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val `lambda$900256716`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Material3 Card adds no inner padding, so the 12.dp on the Text is what keeps the empty
     * message off the card edges.
     */
    internal val `lambda$1419121703`: @Composable ColumnScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_empty),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Property initializers run in declaration order, so `lambda$1419121703` must stay declared
     * above this one. Moved below, it would still be null when this value is built, and Card would
     * receive null content.
     */
    internal val `lambda$-20228683`: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = `lambda$1419121703`,
            )
        }

    internal val `lambda$975333806`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_messages_screen_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val `lambda$-1918918015`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val `lambda$1244980010`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.refresh))
        }

    internal val `lambda$-1946288141`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_messages_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    internal val `lambda$-469590024`: @Composable ColumnScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_messages_empty),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Depends on `lambda$-469590024` being declared above it, for the same initialization-order
     * reason as the backup empty-state card.
     */
    internal val `lambda$1299833386`: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = `lambda$-469590024`,
            )
        }

    internal val `lambda$884955070`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_screen_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val `lambda$-9777141`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val `lambda$147917193`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_support_new_ticket))
        }

    internal val `lambda$1289472744`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_support_refresh_list))
        }

    internal val `lambda$-381761191`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    internal val `lambda$-1763747532`: @Composable ColumnScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_empty),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Depends on `lambda$-1763747532` being declared above it. The same initialization-order rule
     * applies.
     */
    internal val `lambda$719893954`: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = `lambda$-1763747532`,
            )
        }

    /**
     * This reuses the new-ticket button string as the screen heading, so changing that string
     * changes both the button and the heading.
     */
    internal val `lambda$1664034645`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_new_ticket),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    /**
     * A plain () -> Unit is used because a text field label slot offers no receiver scope, unlike
     * the Row and Column content slots above.
     */
    internal val `lambda$-458706524`: @Composable () -> Unit =
        {
            Text(stringResource(R.string.club_support_subject_label))
        }

    internal val `lambda$-943651773`: @Composable () -> Unit =
        {
            Text(stringResource(R.string.club_support_message_label))
        }

    internal val `lambda$758356006`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val `lambda$-787290136`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.create))
        }

    internal val `lambda$2145539660`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val `lambda$864334901`: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.refresh))
        }

    internal val `lambda$1066141479`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_thread_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    internal val `lambda$-1699102114`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_thread_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * The divider is its own list item, so it takes one item slot in the lazy list like any other
     * row.
     */
    internal val `lambda$-1236973280`: @Composable LazyItemScope.() -> Unit =
        {
            HorizontalDivider()
        }

    /**
     * The closed-ticket notice uses the same muted onSurfaceVariant colour as the empty-thread
     * text, which keeps both status lines visually secondary to message content.
     */
    internal val `lambda$638871750`: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_ticket_closed_no_reply),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    internal val `lambda$1053665667`: @Composable () -> Unit =
        {
            Text(stringResource(R.string.club_support_reply_label))
        }
}
