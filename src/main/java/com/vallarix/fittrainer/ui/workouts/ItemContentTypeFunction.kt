/*
 * Adapts a content-type function that takes an item into one that takes an index into a fixed item
 * list.
 */
package com.vallarix.fittrainer.ui.workouts

internal class ItemContentTypeFunction(
    private val contentType: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this@ItemContentTypeFunction.contentType.invoke(this@ItemContentTypeFunction.items[index])
    }
}
