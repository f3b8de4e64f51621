/*
 * Turns a per-item content-type function into a lookup by list index, passing the item at that
 * index.
 */
package com.vallarix.fittrainer.ui.exercises

private class ExerciseCatalogContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        @Suppress("UNCHECKED_CAST")
        return (contentType as (Any?) -> Any?).invoke(items[index])
    }
}
