/*
 * Builds ScheduleViewModel instances for ViewModelProvider and hands each one the same
 * ScheduleRepository that was given to this factory.
 */
package com.vallarix.fittrainer.ui.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vallarix.fittrainer.data.repository.ScheduleRepository

public class ScheduleViewModelFactory(private val repository: ScheduleRepository) :
    ViewModelProvider.Factory {
  public override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // Only ScheduleViewModel or one of its supertypes passes this check, and any other requested
    // class throws IllegalArgumentException.
    if (!modelClass.isAssignableFrom(ScheduleViewModel::class.java)) {
      throw IllegalArgumentException("Unknown ViewModel class")
    }
    return ScheduleViewModel(repository) as T
  }
}
