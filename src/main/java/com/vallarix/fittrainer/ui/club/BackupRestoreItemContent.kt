package com.vallarix.fittrainer.ui.club

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.vallarix.fittrainer.ui.service.LocalBackupFileUiState
import com.vallarix.fittrainer.ui.service.LocalBackupsUiState
import com.vallarix.fittrainer.ui.service.ServiceViewModel

// LazyColumn item content for the local backup restore list.
internal fun BackupRestoreItemContent(
    items: List<LocalBackupFileUiState>,
    backupState: LocalBackupsUiState,
    viewModel: ServiceViewModel,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val local = items[index]
    val isRestoring = backupState.isRestoring
    val isCurrentRestore = backupState.activeRestoreFileName == local.fileName
    val onClick = remember<() -> Unit>(viewModel, local) {
        { viewModel.restoreLocalBackup(local.fileName) }
    }
    SkyCatsFitLocalBackupCard(
        local,
        isRestoring,
        isCurrentRestore,
        onClick,
    )
}
