/*
 * Binds one client to a click callback, so invoking it without arguments passes that client.
 */
package com.vallarix.fittrainer.ui.clients

import com.vallarix.fittrainer.data.local.entity.ClientEntity

internal class ClientClickAction(
    private val onClick: (ClientEntity) -> Unit,
    private val client: ClientEntity,
) : Function0<Unit> {
    override fun invoke() {
        this.onClick(this.client)
    }
}
