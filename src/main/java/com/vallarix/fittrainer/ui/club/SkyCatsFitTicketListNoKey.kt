/*
 * Item key function that ignores its argument and always returns null.
 */
package com.vallarix.fittrainer.ui.club

private object SkyCatsFitTicketListNoKey : (Any?) -> Nothing? {
    override fun invoke(ignored: Any?): Nothing? = null
}
