/*
 * Room data access for locations: entity writes, a lookup by id, and two Flows sorted by name. One
 * hides rows whose status is 'deleted'; the other lists every row with active ones first.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LocationDao {

    @Insert
    suspend fun insertLocation(
        location: LocationEntity
    ): Long

    @Insert
    suspend fun insertLocations(
        locations: List<LocationEntity>
    )

    @Update
    suspend fun updateLocation(
        location: LocationEntity
    )

    /**
     * Removes the row by primary key, unlike the status-based hiding used by observeAllLocations.
     */
    @Delete
    suspend fun deleteLocation(
        location: LocationEntity
    )

    /**
     * There is no status filter, so deleted locations are returned too; null when the id is
     * unknown.
     */
    @Query("SELECT * FROM locations WHERE id = :locationId")
    suspend fun getLocationById(
        locationId: Long
    ): LocationEntity?

    @Query("SELECT * FROM locations WHERE status != 'deleted' ORDER BY name")
    fun observeAllLocations(): Flow<List<LocationEntity>>

    /**
     * DESC puts active rows (status = 'active') before the rest, then by name.
     */
    @Query("SELECT * FROM locations ORDER BY status = 'active' DESC, name")
    fun observeAllLocationsIncludingDeleted(): Flow<List<LocationEntity>>

    @Query("DELETE FROM locations")
    suspend fun deleteAllLocations()
}
