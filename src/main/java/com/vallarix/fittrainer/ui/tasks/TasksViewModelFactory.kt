/*
 * Builds TasksViewModel with the shared TaskRepository for ViewModelProvider.
 */
package com.vallarix.fittrainer.ui.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vallarix.fittrainer.data.repository.TaskRepository

class TasksViewModelFactory(
    private val repository: TaskRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException instead of being created.
        if (modelClass.isAssignableFrom(TasksViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TasksViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
