/*
 * Builds a key for an index by passing both the index and the item stored at that index to the key
 * function.
 */
package com.vallarix.fittrainer.ui.workouts

internal class ItemIndexedKeyFunction(
    private val key: Function2<Int, Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this@ItemIndexedKeyFunction.key.invoke(index, this@ItemIndexedKeyFunction.items[index])
    }
}
