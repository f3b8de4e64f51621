/*
 * Maps a lazy-list index to the key of the person at that index, and the index must be within
 * items.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.ClientEntity

private class PersonPickerKeyFunction(
    private val key: (ClientEntity) -> Any,
    private val items: List<ClientEntity>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
