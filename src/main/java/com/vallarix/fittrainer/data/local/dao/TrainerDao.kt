/*
 * Room data access for the trainers table: entity-based insert, update and delete, a lookup by id,
 * a Flow of all trainers sorted by fullName, and a wipe of the whole table.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TrainerDao {

    @Insert
    suspend fun insertTrainer(
        trainer: TrainerEntity
    ): Long

    @Insert
    suspend fun insertTrainers(
        trainers: List<TrainerEntity>
    )

    @Update
    suspend fun updateTrainer(
        trainer: TrainerEntity
    )

    /**
     * Deletes the row with the entity's primary key. There is no soft-delete status here, so the
     * row is gone.
     */
    @Delete
    suspend fun deleteTrainer(
        trainer: TrainerEntity
    )

    @Query("SELECT * FROM trainers WHERE id = :trainerId")
    suspend fun getTrainerById(
        trainerId: Long
    ): TrainerEntity?

    @Query("SELECT * FROM trainers ORDER BY fullName")
    fun observeAllTrainers(): Flow<List<TrainerEntity>>

    @Query("DELETE FROM trainers")
    suspend fun deleteAllTrainers()
}
