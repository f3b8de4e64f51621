/*
 * Binds a client to a selection callback so it can run later as a no-argument action.
 */
package com.vallarix.fittrainer.ui.service

import com.vallarix.fittrainer.data.local.entity.ClientEntity

class PersonSelectAction(
    private val onSelect: (
        ClientEntity,
    ) -> Unit,
    private val person: ClientEntity,
) : () -> Unit {

    override operator fun invoke() =
        onSelect(person)
}
