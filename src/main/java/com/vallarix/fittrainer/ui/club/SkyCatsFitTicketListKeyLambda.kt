/*
 * Turns an item-based key function into an index-based one over the captured list.
 */
package com.vallarix.fittrainer.ui.club

private class SkyCatsFitTicketListKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
