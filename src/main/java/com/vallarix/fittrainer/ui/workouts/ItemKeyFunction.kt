/*
 * Maps an index to a key by applying the key function to the item stored at that index.
 */
package com.vallarix.fittrainer.ui.workouts

internal class ItemKeyFunction(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this@ItemKeyFunction.key.invoke(this@ItemKeyFunction.items[index])
    }
}
