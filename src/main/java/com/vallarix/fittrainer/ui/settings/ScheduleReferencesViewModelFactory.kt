/*
 * Lets a ViewModelProvider build ScheduleReferencesViewModel with the given repository, which a
 * no-argument constructor could not receive.
 */
package com.vallarix.fittrainer.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vallarix.fittrainer.data.repository.ScheduleReferenceRepository

class ScheduleReferencesViewModelFactory(
        private val repository: ScheduleReferenceRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also accepts supertypes such as ViewModel itself; any other requested class throws.
        if (modelClass.isAssignableFrom(ScheduleReferencesViewModel::class.java)) {
            return ScheduleReferencesViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
