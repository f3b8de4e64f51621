/*
 * Orders client rows by displayName using the strings' own case-sensitive compareTo, with no
 * locale-aware collation.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ClientEntity

internal class ClientDisplayNameComparator : Comparator<ClientEntity> {
    override fun compare(left: ClientEntity, right: ClientEntity): Int {
        return compareValues(left.displayName, right.displayName)
    }
}
