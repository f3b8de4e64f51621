package com.vallarix.fittrainer.ui.club

// Maps an index of the admin messages list to the content type of the item at that index.
internal class MessageItemContentType(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Index must be within items, or the lookup throws before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
