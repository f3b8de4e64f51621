/*
 * Zero-argument action bound to one client; calling it passes that client to the stored onSelect
 * callback.
 */
package com.vallarix.fittrainer.ui.schedule

import com.vallarix.fittrainer.data.local.entity.ClientEntity

private class SchedulePersonPickerSelectAction(
    private val onSelect: (ClientEntity) -> Unit,
    private val person: ClientEntity
) : () -> Unit {
    override fun invoke() {
        this.onSelect.invoke(this.person)
    }
}
