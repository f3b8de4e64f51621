/*
 * Turns a per-item key function into a lookup by list index, passing the item at that index.
 */
package com.vallarix.fittrainer.ui.exercises

private class BasicExerciseKeyOf(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        @Suppress("UNCHECKED_CAST")
        return (key as (Any?) -> Any).invoke(items[index])
    }
}
