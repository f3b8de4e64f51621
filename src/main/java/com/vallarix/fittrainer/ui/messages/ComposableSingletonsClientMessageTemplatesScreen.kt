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

/**
 * Every string comes from stringResource at composition time, so text follows the current locale.
 * The lambdas capture nothing and can be shared safely across compositions.
 */
object ComposableSingletonsClientMessageTemplatesScreenKt {
    internal val `lambda$_280113724`: @Composable () -> Unit = { Text(text = stringResource(R.string.client_messages_template_body_label)) }
    internal val `lambda$_809098495`: @Composable () -> Unit = @Composable { Text(text = stringResource(R.string.client_messages_template_title_label)) }
    internal val `lambda$_1492263550`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.cancel)) }
    internal val `lambda$_1370051500`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.edit)) }
    /**
     * Same cancel label as the earlier lambda but held separately. The RowScope receiver fits
     * button-style content slots.
     */
    internal val `lambda$913727538`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.cancel)) }
    internal val `lambda$1488570928`: @Composable LazyItemScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_templates_title), style = MaterialTheme.typography.headlineMedium) }
    internal val `lambda$_1714861898`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.delete)) }
    internal val `lambda$453348642`: @Composable () -> Unit = { Text(text = stringResource(R.string.client_messages_delete_title)) }
    /**
     * Second delete label, separate from the earlier one, so either can change without affecting
     * the other.
     */
    internal val `lambda$1992446994`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.delete)) }
    internal val `lambda$_1416609880`: @Composable LazyItemScope.() -> Unit = @Composable { Text(text = stringResource(R.string.client_messages_available_fields), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold) }
    // Content of the card shown when the template list is empty
    internal val `lambda$956699581`: @Composable ColumnScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_templates_empty), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(12.dp)) }
    /**
     * Card for an empty template list. It renders the padded text above at full width with 1.dp
     * elevation, matching the composer screen's no-templates card.
     */
    internal val `lambda$221854667`: @Composable LazyItemScope.() -> Unit = { Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp), content = `lambda$956699581`) }
    internal val `lambda$1130785792`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.save)) }
    internal val `lambda$_887625109`: @Composable LazyItemScope.() -> Unit = @Composable { Text(text = stringResource(R.string.client_messages_template_example), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    internal val `lambda$1812118334`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.back)) }
    internal val `lambda$_11823449`: @Composable LazyItemScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_templates_description), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    internal val `lambda$1969812668`: @Composable RowScope.() -> Unit = { Text(text = stringResource(R.string.client_messages_add_template)) }
}
