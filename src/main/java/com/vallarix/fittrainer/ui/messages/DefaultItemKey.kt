/*
 * Key function that returns null for any item it receives.
 */
package com.vallarix.fittrainer.ui.messages

internal object DefaultItemKey: (Any) -> Nothing? {
	override fun invoke(item: Any): Nothing? = null
}
