/*
 * Packs five lists of schedule rows into one ScheduleRepository.BaseScheduleData value. It does no
 * filtering, sorting or joining: each list is passed through exactly as given.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity

private class BaseScheduleDataCombiner {
    /**
     * The invoke operator lets an instance be called like a function. Its shape matches the lambda
     * that ScheduleRepository passes to its five-flow combine.
     */
    operator fun invoke(
        events: List<ScheduleEventEntity>,
        clients: List<ClientEntity>,
        locations: List<LocationEntity>,
        eventWorkouts: List<ScheduleEventWorkoutEntity>,
        eventWorkoutItems: List<ScheduleEventWorkoutItemEntity>,
    ): ScheduleRepository.BaseScheduleData {
        return ScheduleRepository.BaseScheduleData(
            events = events,
            clients = clients,
            locations = locations,
            eventWorkouts = eventWorkouts,
            eventWorkoutItems = eventWorkoutItems,
        )
    }
}
