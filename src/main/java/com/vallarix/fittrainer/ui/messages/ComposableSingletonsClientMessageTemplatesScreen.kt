/*
 * Holds fixed composable lambdas for the client message templates screen. They cover the template
 * editor's fields and buttons, the delete dialog, and the list's header, hint and empty-state
 * items. Each lambda shows one string resource and captures nothing, so each property is one
 * instance kept for the object's lifetime, and its text is looked up only at composition. List
 * items take LazyItemScope, button bodies RowScope and the empty card's body ColumnScope, while
 * labels and the dialog title take no receiver.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R

object ComposableSingletonsClientMessageTemplatesScreenKt {
    internal val templateBodyLabel: @Composable () -> Unit = { Text(text = stringResource(R.string.client_messages_template_body_label)) }
    internal val templateTitleLabel: @Composable () -> Unit = @Composable { Text(text = stringResource(R.string.client_messages_template_title_label)) }
    /**
     * This cancel and the delete dialog's cancel show the same text but are kept as separate
     * instances.
     */
    internal val editorCancelButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.cancel)) }
    internal val editButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.edit)) }
    internal val deleteDialogCancelButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.cancel)) }
    /**
     * The headline style sets this apart from the description and example items below. Those use
     * bodyMedium and bodySmall in the muted onSurfaceVariant color.
     */
    internal val templatesTitleItem: @Composable LazyItemScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_templates_title), style = MaterialTheme.typography.headlineMedium) }
    internal val deleteButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.delete)) }
    internal val deleteDialogTitle: @Composable () -> Unit = { Text(text = stringResource(R.string.client_messages_delete_title)) }
    /**
     * Shows the same delete text as deleteButtonContent but is kept as its own instance.
     */
    internal val deleteDialogConfirmButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.delete)) }
    /**
     * Uses semibold titleSmall text and is the only entry here that sets a font weight.
     */
    internal val availableFieldsItem: @Composable LazyItemScope.() -> Unit = @Composable { Text(text = stringResource(R.string.client_messages_available_fields), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold) }
    // Content of the card shown when the template list is empty
    internal val templatesEmptyCardContent: @Composable ColumnScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_templates_empty), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(12.dp)) }
    /**
     * Reads templatesEmptyCardContent when it is composed, so the card body is the padded, muted
     * text above. The card spans the full width and has 1 dp elevation.
     */
    internal val templatesEmptyItem: @Composable LazyItemScope.() -> Unit = { Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp), content = templatesEmptyCardContent) }
    internal val saveButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.save)) }
    internal val templateExampleItem: @Composable LazyItemScope.() -> Unit = @Composable { Text(text = stringResource(R.string.client_messages_template_example), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    internal val backButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.back)) }
    internal val templatesDescriptionItem: @Composable LazyItemScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_templates_description), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    internal val addTemplateButtonContent: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_add_template)) }
}
