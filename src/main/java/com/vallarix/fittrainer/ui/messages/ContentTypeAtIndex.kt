/*
 * Turns a per-template content type function into a lookup by list index.
 */
package com.vallarix.fittrainer.ui.messages

internal class ContentTypeAtIndex(
	private val contentType: (ClientMessageTemplateUiState) -> Any?,
	private val items: List<ClientMessageTemplateUiState>,
) : (Int) -> Any? {
	override fun invoke(index: Int): Any? = contentType(items[index])
}
