/*
 * Holds ready-made composable lambdas for the club screens and their backup, messages,
 * support-ticket and ticket-thread views. Each lambda is stored once as a property of a single
 * object, so callers can pass the same instance into list items, button bodies, card bodies and
 * text-field slots. The receiver type of each property fixes where it can go: LazyItemScope for a
 * lazy list item, RowScope for a button body, ColumnScope for a Card body, and no receiver for
 * label or placeholder slots. None of them holds state; text and colors are read from resources
 * and MaterialTheme each time a lambda composes. Only the three Card-based empty-state items read
 * other properties, and that ties them to declaration order.
 */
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

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsSkyCatsFitClubScreenKt {
    /**
     * The title is a literal rather than a string resource, so unlike most text here it does not
     * follow the app language.
     */
    internal val clubTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                "SkyCatsFit Club",
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    /**
     * The subtitle is muted with onSurfaceVariant and uses bodyLarge, one step above the
     * bodyMedium used by the loading and empty texts further down.
     */
    internal val clubSubtitleItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_subtitle),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

    /**
     * This body and the connect, club-page and request-page bodies pass their string to
     * SkyCatsFitClubButtonText, while every other button body uses a bare Text. A change to that
     * helper's look therefore reaches only those four buttons.
     */
    internal val loginQrOtherDeviceButtonContent: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_login_qr_other_device))
        }

    internal val connectButtonContent: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_connect))
        }

    /**
     * A bare Text inside a Material3 button takes its color and text style from the button, so no
     * style is set here.
     */
    internal val checkStatusButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_check_status))
        }

    internal val openMessagesHistoryButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_messages_open_history))
        }

    internal val openSupportButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_support_open))
        }

    internal val openClientMessageTemplatesButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_client_messages_open_templates))
        }

    /**
     * This hint is a literal and not a resource. It has no receiver, so it fits a text field's
     * placeholder parameter and cannot be used as a button body or list item.
     */
    internal val aiKeyPlaceholder: @Composable () -> Unit =
        {
            Text("sk-...")
        }

    internal val backupSaveButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_save))
        }

    internal val backupRestoreButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_restore))
        }

    internal val backupShareFileButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_share_file))
        }

    internal val backupRestoreFileButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_backup_restore_file))
        }

    internal val resetConnectionButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_reset_connection))
        }

    internal val clearDatabaseButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_clear_database))
        }

    internal val accountDeleteCopyIdButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_account_delete_copy_id))
        }

    internal val accountDeleteOpenClubPageButtonContent: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_account_delete_open_club_page))
        }

    internal val accountDeleteOpenRequestPageButtonContent: @Composable RowScope.() -> Unit =
        {
            SkyCatsFitClubButtonText(stringResource(R.string.club_account_delete_open_request_page))
        }

    internal val accountDeleteCopyRequestLinkButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_account_delete_copy_request_link))
        }

    /**
     * The backup-restore heading uses the same headlineMedium style as the club title, and its
     * description below is bodyMedium, one size smaller than the club subtitle.
     */
    internal val backupRestoreTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_restore_screen_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val backupRestoreDescriptionItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_restore_screen_description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Five properties render the same back string: this one and the messages, support, new-ticket
     * and thread back buttons. Each is a separate lambda, so editing one leaves the other four
     * unchanged.
     */
    internal val resetDialogBackButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    /**
     * The loading state is a lazy list item that shows text only, with no progress indicator.
     */
    internal val backupLoadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * A Material3 Card adds no inner padding of its own, so this 12.dp on the Text is what keeps
     * the message off the card edges. The messages and support empty bodies use the same 12.dp.
     */
    internal val backupEmptyCardContent: @Composable ColumnScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_backup_empty),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Property initializers run in declaration order, so backupEmptyCardContent must stay declared
     * above this one. Moved below, it would still be null when this value is built, and Card would
     * receive null content.
     */
    internal val backupEmptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = backupEmptyCardContent,
            )
        }

    internal val messagesTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_messages_screen_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val messagesBackButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val messagesRefreshButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.refresh))
        }

    internal val messagesLoadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_messages_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    internal val messagesEmptyCardContent: @Composable ColumnScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_messages_empty),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Depends on messagesEmptyCardContent being declared above it, for the same initialization-order
     * reason as the backup empty-state card.
     */
    internal val messagesEmptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = messagesEmptyCardContent,
            )
        }

    internal val supportTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_screen_title),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    internal val supportBackButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val supportNewTicketButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_support_new_ticket))
        }

    internal val supportRefreshListButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.club_support_refresh_list))
        }

    /**
     * The support list uses the generic loading string. The backup, messages and thread loading
     * items each use a screen-specific one.
     */
    internal val supportLoadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    internal val supportEmptyCardContent: @Composable ColumnScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_empty),
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Depends on supportEmptyCardContent being declared above it. The same initialization-order rule
     * applies.
     */
    internal val supportEmptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Card(
                modifier = Modifier.fillMaxWidth(),
                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                content = supportEmptyCardContent,
            )
        }

    /**
     * This heading reuses the new-ticket button's string resource, so changing that resource
     * changes both the support list's button and this title.
     */
    internal val newTicketTitleItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_new_ticket),
                style = MaterialTheme.typography.headlineMedium,
            )
        }

    /**
     * The subject and message labels have no receiver, which matches a text field's label slot.
     */
    internal val newTicketSubjectLabel: @Composable () -> Unit =
        {
            Text(stringResource(R.string.club_support_subject_label))
        }

    internal val newTicketMessageLabel: @Composable () -> Unit =
        {
            Text(stringResource(R.string.club_support_message_label))
        }

    internal val newTicketBackButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val newTicketCreateButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.create))
        }

    internal val threadBackButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.back))
        }

    internal val threadRefreshButtonContent: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.refresh))
        }

    internal val threadLoadingItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_thread_loading),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * The thread empty state is a bare Text item without a Card. Unlike the other three empty
     * states, it reads no other property, so its position in the object does not matter.
     */
    internal val threadEmptyItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_thread_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * The divider is a list item of its own, so it fills the item width and adds a separate row
     * wherever the caller places it.
     */
    internal val threadDividerItem: @Composable LazyItemScope.() -> Unit =
        {
            HorizontalDivider()
        }

    /**
     * The closed-ticket notice uses the same muted onSurfaceVariant color as the empty states
     * rather than the default content color.
     */
    internal val threadClosedNoReplyItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                stringResource(R.string.club_support_ticket_closed_no_reply),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

    /**
     * Like the new-ticket labels, the reply label has no receiver, which suits a text field label
     * slot.
     */
    internal val threadReplyLabel: @Composable () -> Unit =
        {
            Text(stringResource(R.string.club_support_reply_label))
        }
}
