/*
 * Wraps a click callback with one fixed task, so a no-argument call forwards that task.
 */
package com.vallarix.fittrainer.ui.tasks

import com.vallarix.fittrainer.domain.model.TaskListItem

internal class TaskClickAction(
    private val onClick: (TaskListItem) -> Unit,
    private val task: TaskListItem
) : () -> Unit {
    override operator fun invoke() {
        onClick(task)
    }
}
