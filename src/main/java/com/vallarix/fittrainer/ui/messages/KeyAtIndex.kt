/*
 * Turns a per-template key function into a lookup by list index.
 */
package com.vallarix.fittrainer.ui.messages

internal class KeyAtIndex(
	private val key: (ClientMessageTemplateUiState) -> Any,
	private val items: List<ClientMessageTemplateUiState>,
) : (Int) -> Any {
	override fun invoke(index: Int): Any = key(items[index])
}
