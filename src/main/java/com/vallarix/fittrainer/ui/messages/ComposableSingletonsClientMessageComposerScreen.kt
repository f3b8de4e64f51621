/*
 * Supplies fixed composable lambdas for the client message composer screen: field labels, button
 * contents, a dialog title and list items, each showing one string resource. None of the lambdas
 * captures a value, so each property holds a single instance for the object's lifetime. Its text
 * is looked up from resources only when it is composed. The receiver type decides where each one
 * fits: RowScope for button bodies, ColumnScope for card bodies, LazyItemScope for list items, and
 * no receiver for label and title slots.
 */
package com.vallarix.fittrainer.ui.messages

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R

object ComposableSingletonsClientMessageComposerScreenKt {
    internal val messageTextLabel: @Composable () -> Unit = { Text(text = stringResource(R.string.client_message_text_label)) }
    internal val openWhatsappButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.open_whatsapp)) }
    internal val openTelegramButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.open_telegram)) }
    // Content of the card shown when there are no templates to send
    internal val noTemplatesCardContent: @Composable ColumnScope.() -> Unit = { Text(text = stringResource(R.string.client_message_no_templates_for_send), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(12.dp)) }
    /**
     * Reads noTemplatesCardContent when it is composed, not when the object is built, so the card
     * gets the padded, muted text declared above. The card fills the full row width and has 1 dp
     * elevation.
     */
    internal val noTemplatesItem: @Composable LazyItemScope.() -> Unit = { Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp), content = noTemplatesCardContent) }
    internal val backButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.back)) }
    internal val okButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.ok)) }
    internal val dialogTitle: @Composable () -> Unit = @Composable { Text(text = stringResource(R.string.client_message_dialog_title)) }
    internal val otherTemplateButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.client_message_other_template)) }
    /**
     * Shows the same back string as backButtonContent but is a separate instance, so either one
     * can change without affecting the other.
     */
    internal val templateChooserBackButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.back)) }
    internal val selectButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.select)) }
    internal val chooseTemplateDescriptionItem: @Composable LazyItemScope.() -> Unit = @Composable { Text(text = stringResource(R.string.client_message_choose_template_description), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant) }
}
