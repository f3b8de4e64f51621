/*
 * Builds ServiceViewModel instances for the lifecycle ViewModelProvider, handing each one the
 * context and the three repositories this factory holds; any other requested class is rejected.
 */
package com.vallarix.fittrainer.ui.service

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vallarix.fittrainer.data.repository.BackupRepository
import com.vallarix.fittrainer.data.repository.SkyCatsFitClubRepository
import com.vallarix.fittrainer.data.repository.UndoHistoryRepository

class ServiceViewModelFactory(
    private val context: Context,
    private val backupRepository: BackupRepository,
    private val skyCatsFitClubRepository: SkyCatsFitClubRepository,
    private val undoHistoryRepository: UndoHistoryRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ServiceViewModel itself or any supertype of it, so the
        // unchecked cast to T below holds.
        if (modelClass.isAssignableFrom(ServiceViewModel::class.java)) {
            return ServiceViewModel(
                context = context,
                backupRepository = backupRepository,
                skyCatsFitClubRepository = skyCatsFitClubRepository,
                undoHistoryRepository = undoHistoryRepository,
            ) as T
        }
        // Thrown for any class that a ServiceViewModel cannot be assigned to.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
