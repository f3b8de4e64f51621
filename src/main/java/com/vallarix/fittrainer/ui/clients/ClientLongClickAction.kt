/*
 * Pairs a long-click callback with one client; calling invoke without arguments forwards that
 * stored client.
 */
package com.vallarix.fittrainer.ui.clients

import com.vallarix.fittrainer.data.local.entity.ClientEntity

internal class ClientLongClickAction(
    private val onLongClick: (ClientEntity) -> Unit,
    private val client: ClientEntity,
) : Function0<Unit> {
    override fun invoke() {
        this.onLongClick(this.client)
    }
}
