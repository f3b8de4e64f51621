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

    @Delete
    suspend fun deleteLocation(
        location: LocationEntity
    )

    @Query("SELECT * FROM locations WHERE locationId = :locationId")
    suspend fun getLocationById(
        locationId: Long
    ): LocationEntity?

    @Query("SELECT * FROM locations WHERE isActive = 1 AND deletedAt IS NULL ORDER BY type, name")
    fun observeAllLocations(): Flow<List<LocationEntity>>

    /**
     * DESC puts isActive = 1 before 0. Soft-deleted rows that are still flagged active sort among
     * the active ones.
     */
    @Query("SELECT * FROM locations ORDER BY isActive DESC, type, name")
    fun observeAllLocationsIncludingDeleted(): Flow<List<LocationEntity>>

    @Query("DELETE FROM locations")
    suspend fun deleteAllLocations()
}
