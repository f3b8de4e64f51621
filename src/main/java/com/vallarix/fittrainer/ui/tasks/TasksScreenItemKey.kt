package com.vallarix.fittrainer.ui.tasks

// Default item key for the task list: no key for any item.
object TasksScreenItemKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type allows only null, whatever the item.
     */
    override fun invoke(item: Any?): Nothing? = null
}
