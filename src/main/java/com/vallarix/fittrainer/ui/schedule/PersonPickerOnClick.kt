/*
 * Binds one person to onSelect, so a click passes that person without taking any arguments.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.ClientEntity

internal class PersonPickerOnClick(
    private val onSelect: (ClientEntity) -> Unit,
    private val person: ClientEntity,
) : () -> Unit {
    override fun invoke() = onSelect(person)
}
