/*
 * Draws the lazy-list row at a given index as a template card, whose edit and delete actions store
 * that template's id in shared long states.
 */
package com.vallarix.fittrainer.ui.messages

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState

internal class ClientMessageTemplateItem(
	private val items: List<ClientMessageTemplateUiState>,
	private val editingTemplateIdDelegate: MutableLongState,
	private val deleteTemplateIdDelegate: MutableLongState,
) : @Composable (LazyItemScope, Int) -> Unit {
	@Composable
	override fun invoke(
		scope: LazyItemScope,
		index: Int
	) {
		// The index must lie within items, or this throws.
		val template = items[index]
		ClientMessageTemplateCard(
			template = template,
			onEdit = { editingTemplateIdDelegate.longValue = template.id },
			onDelete = { deleteTemplateIdDelegate.longValue = template.id }
		)
	}
}
