/*
 * Orders client entities by display name without regard to letter case, lowercasing both first.
 */
package com.vallarix.fittrainer

import com.vallarix.fittrainer.data.local.entity.ClientEntity

class ClientNameComparator : Comparator<ClientEntity> {
    override fun compare(o1: ClientEntity, o2: ClientEntity): Int =
        compareValues(o1.displayName.lowercase(), o2.displayName.lowercase())
}
