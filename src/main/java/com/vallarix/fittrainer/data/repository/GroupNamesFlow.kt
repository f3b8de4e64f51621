/*
 * A cold Flow: each collect runs the upstream flow through a GroupNamesCollector, so every
 * upstream group list yields exactly one name list downstream.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of group names with the general group appended. */
internal class GroupNamesFlow(
    private val upstream: Flow<List<ExerciseGroupEntity>>
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(GroupNamesCollector(collector))
    }
}
