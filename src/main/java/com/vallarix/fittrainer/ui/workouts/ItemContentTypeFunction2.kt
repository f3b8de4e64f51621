/*
 * Turns a per-item content-type function into a per-index lookup by reading the item at that
 * index.
 */
package com.vallarix.fittrainer.ui.workouts

internal class ItemContentTypeFunction2(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this@ItemContentTypeFunction2.contentType.invoke(this@ItemContentTypeFunction2.items[index])
    }
}
