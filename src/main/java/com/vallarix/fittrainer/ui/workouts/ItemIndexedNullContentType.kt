/*
 * Returns a null content type for each index, but reads that item first, so an out-of-range index
 * still throws.
 */
package com.vallarix.fittrainer.ui.workouts

internal class ItemIndexedNullContentType(
    private val items: List<Any?>,
) : Function1<Int, Void?> {
    override fun invoke(index: Int): Void? {
        this@ItemIndexedNullContentType.items[index]
        return null
    }
}
