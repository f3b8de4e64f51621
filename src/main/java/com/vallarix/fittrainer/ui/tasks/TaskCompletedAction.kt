/*
 * Binds a fixed task to a completion callback; calling it with the new flag passes task and flag
 * on.
 */
package com.vallarix.fittrainer.ui.tasks

import com.vallarix.fittrainer.domain.model.TaskListItem

internal class TaskCompletedAction(
    private val onCompletedChange: (TaskListItem, Boolean) -> Unit,
    private val task: TaskListItem
) : (Boolean) -> Unit {
    override operator fun invoke(completed: Boolean) {
        onCompletedChange(task, completed)
    }
}
