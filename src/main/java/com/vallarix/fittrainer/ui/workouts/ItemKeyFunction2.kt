/*
 * Resolves the key for an index by looking up that item and passing it to the key function.
 */
package com.vallarix.fittrainer.ui.workouts

internal class ItemKeyFunction2(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this@ItemKeyFunction2.key.invoke(this@ItemKeyFunction2.items[index])
    }
}
