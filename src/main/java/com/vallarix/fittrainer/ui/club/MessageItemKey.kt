package com.vallarix.fittrainer.ui.club

// Maps an index of the admin messages list to the key of the item at that index.
internal class MessageItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
