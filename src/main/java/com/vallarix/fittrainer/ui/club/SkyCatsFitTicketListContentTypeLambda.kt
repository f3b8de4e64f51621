/*
 * Turns an item-based content-type function into an index-based one over the captured list.
 */
package com.vallarix.fittrainer.ui.club

private class SkyCatsFitTicketListContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
