/*
 * Lets callers observe every stored location and create or edit one through LocationDao, trimming
 * all text first. Deleting is only a status change to "deleted", so rows stay in the table and in
 * the observed list.
 */
package com.vallarix.fittrainer.data.repository

import com.vallarix.fittrainer.data.local.dao.LocationDao
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import kotlinx.coroutines.flow.Flow

class ScheduleReferenceRepository(
    private val locationDao: LocationDao
) {
    /**
     * The flow includes rows marked deleted, so only their status field tells them apart from
     * active ones.
     */
    val locations: Flow<List<LocationEntity>> = locationDao.observeAllLocationsIncludingDeleted()

    suspend fun addLocation(name: String, address: String, notes: String) {
        val normalizedName = name.trim()
        // A name that is empty after trimming, such as three spaces, returns without any insert.
        if (normalizedName.isBlank()) return

        val now = System.currentTimeMillis()
        locationDao.insertLocation(
            LocationEntity(
                name = normalizedName,
                address = address.trim(),
                notes = notes.trim(),
                status = "active",
                createdAt = now,
                updatedAt = now
            )
        )
    }

    suspend fun updateLocation(
        locationId: Long,
        name: String,
        address: String,
        notes: String,
        isDeleted: Boolean
    ) {
        val normalizedName = name.trim()
        if (normalizedName.isBlank()) return

        // An unknown id ends the call with no write; copy keeps createdAt and all unlisted fields
        // as stored.
        val existing = locationDao.getLocationById(locationId) ?: return
        val now = System.currentTimeMillis()
        locationDao.updateLocation(
            existing.copy(
                name = normalizedName,
                address = address.trim(),
                notes = notes.trim(),
                status = if (isDeleted) "deleted" else "active",
                updatedAt = now
            )
        )
    }

}
