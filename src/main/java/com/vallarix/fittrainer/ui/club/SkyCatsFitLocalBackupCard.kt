package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.ui.service.LocalBackupFileUiState

/**
 * One local backup: its name, type and size, and a restore button that is off while any restore
 * runs and says so on the file being restored.
 */
@Composable
internal fun SkyCatsFitLocalBackupCard(
    local: LocalBackupFileUiState,
    isRestoring: Boolean,
    isCurrentRestore: Boolean,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(local.displayName, style = MaterialTheme.typography.titleSmall)
            Text(
                "${stringResource(R.string.club_backup_type)}: ${local.typeLabel} · ${stringResource(R.string.club_backup_size)}: ${local.sizeText}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Button(onClick = onClick, enabled = !isRestoring) {
                Text(stringResource(if (isCurrentRestore) R.string.club_backup_restoring else R.string.club_backup_restore_this))
            }
        }
    }
}
