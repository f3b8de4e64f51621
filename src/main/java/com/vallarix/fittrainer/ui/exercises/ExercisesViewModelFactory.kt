/*
 * Builds ExercisesViewModel instances with the given repository when asked by a ViewModelProvider.
 */
package com.vallarix.fittrainer.ui.exercises

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.data.repository.ExerciseRepository

class ExercisesViewModelFactory(
    private val repository: ExerciseRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches a request for any supertype of ExercisesViewModel, which still gets an
        // ExercisesViewModel.
        if (modelClass.isAssignableFrom(ExercisesViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ExercisesViewModel(repository) as T
        }
        // Any other requested class makes creation fail.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
