/*
 * Turns raw duty-event rows into display-ready list items and returns them ordered by start time.
 * For each row it looks up a trainer name and a location name through id-keyed maps that are built
 * once per call, so each event costs a map lookup rather than a list scan. A reference that
 * matches no row becomes fixed placeholder text instead of failing the whole list.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.domain.model.DutyEventListItem

internal class DutyEventsLoader {
    operator fun invoke(
        events: List<DutyEventEntity>,
        clients: List<ClientEntity>,
        trainers: List<TrainerEntity>,
        locations: List<LocationEntity>,
    ): List<DutyEventListItem> {
        // associateBy keeps the last row when an id repeats, so duplicated ids resolve to that
        // later row's name.
        val clientsById = clients.associateBy { it.id }
        val trainersById = trainers.associateBy { it.id }
        val locationsById = locations.associateBy { it.id }

        // sortedBy is stable, so events with the same startAt keep the order they had in the input
        // list.
        return events.map { event ->
            // A trainer linked as a client takes precedence over the trainer record
            val trainerName = event.trainerPersonId?.let { clientsById[it]?.displayName }
                ?: event.trainerId?.let { trainersById[it]?.fullName }
                ?: "Тренер не найден"
            val locationName = locationsById[event.locationId]?.name ?: "Локация не найдена"
            DutyEventListItem(
                id = event.id,
                trainerId = event.trainerId,
                trainerPersonId = event.trainerPersonId,
                trainerName = trainerName,
                locationId = event.locationId,
                locationName = locationName,
                startAt = event.startAt,
                endAt = event.endAt,
                notes = event.notes,
                status = event.status,
                incomeAmount = event.incomeAmount,
            )
        }.sortedBy { it.startAt }
    }
}
