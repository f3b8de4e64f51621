/*
 * Defines the app's Room database over twenty entity tables at schema version 16 and gives out one
 * shared instance per process. Each abstract accessor yields the DAO for one part of the schema,
 * and callers reach every DAO through getDatabase. getDatabase builds the instance lazily under
 * double-checked locking and registers the chain of version-to-version migrations, so an older
 * database file is upgraded step by step. No destructive fallback is configured, so a stored
 * version with no migration path makes Room throw when the database is opened.
 */
package com.vallarix.fittrainer.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.dao.ClientGroupDao
import com.vallarix.fittrainer.data.local.dao.ClientGroupMemberDao
import com.vallarix.fittrainer.data.local.dao.ClientMessageTemplateDao
import com.vallarix.fittrainer.data.local.dao.DutyEventDao
import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao
import com.vallarix.fittrainer.data.local.dao.LocationDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventTrainerDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.dao.TaskDao
import com.vallarix.fittrainer.data.local.dao.TrainerDao
import com.vallarix.fittrainer.data.local.dao.WorkoutLogDao
import com.vallarix.fittrainer.data.local.dao.WorkoutLogItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutTemplateGroupDao
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import com.vallarix.fittrainer.data.local.entity.ClientGroupEntity
import com.vallarix.fittrainer.data.local.entity.ClientGroupMemberEntity
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventTrainerEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import com.vallarix.fittrainer.data.local.migration.Migrations

/**
 * Version must be raised whenever any listed entity's columns, indices or keys change; if the
 * schema changes while version stays at 16, Room sees a mismatched identity hash on open and
 * throws. exportSchema makes Room's processor write each version's schema as JSON at build time.
 */
@Database(
    entities = [ClientEntity::class, ScheduleEventEntity::class, WorkoutPlanEntity::class, WorkoutLogEntity::class, LocationEntity::class, WorkoutPlanItemEntity::class, WorkoutLogItemEntity::class, DutyEventEntity::class, ExerciseEntity::class, WorkoutTemplateGroupEntity::class, TrainerEntity::class, TaskEntity::class, ClientMessageTemplateEntity::class, ClientGroupEntity::class, ScheduleEventClientEntity::class, ScheduleEventTrainerEntity::class, ScheduleEventWorkoutEntity::class, ScheduleEventWorkoutItemEntity::class, ClientGroupMemberEntity::class, ExerciseGroupEntity::class],
    version = 16,
    exportSchema = true
)
/**
 * Converters supplies type conversions for every entity and DAO in this database, so columns can
 * hold types SQLite has no storage class for.
 */
@TypeConverters(com.vallarix.fittrainer.data.local.Converters::class)
abstract class FitTrainerDatabase : RoomDatabase() {
    /**
     * Room's processor generates these accessor bodies, and a DAO that queries a table whose
     * entity is missing from the entities array fails to compile.
     */
    abstract fun clientDao(): ClientDao
    abstract fun scheduleEventDao(): ScheduleEventDao
    abstract fun workoutPlanDao(): WorkoutPlanDao
    abstract fun workoutLogDao(): WorkoutLogDao
    abstract fun locationDao(): LocationDao
    abstract fun workoutPlanItemDao(): WorkoutPlanItemDao
    abstract fun workoutLogItemDao(): WorkoutLogItemDao
    abstract fun dutyEventDao(): DutyEventDao
    abstract fun exerciseDao(): ExerciseDao
    abstract fun workoutTemplateGroupDao(): WorkoutTemplateGroupDao
    abstract fun trainerDao(): TrainerDao
    abstract fun taskDao(): TaskDao
    abstract fun clientMessageTemplateDao(): ClientMessageTemplateDao
    abstract fun clientGroupDao(): ClientGroupDao
    abstract fun scheduleEventClientDao(): ScheduleEventClientDao
    abstract fun scheduleEventTrainerDao(): ScheduleEventTrainerDao
    abstract fun scheduleEventWorkoutDao(): ScheduleEventWorkoutDao
    abstract fun scheduleEventWorkoutItemDao(): ScheduleEventWorkoutItemDao
    abstract fun clientGroupMemberDao(): ClientGroupMemberDao
    abstract fun exerciseGroupDao(): ExerciseGroupDao

    companion object {
        /**
         * Renaming this file opens a new, empty database on existing installs, and the old file
         * with its data is no longer read.
         */
        private const val DATABASE_NAME = "fit_trainer.db"

        @Volatile
        private var INSTANCE: FitTrainerDatabase? = null

        /**
         * applicationContext is passed to the builder so the process-wide instance never keeps an
         * Activity or other short-lived context alive.
         */
        fun getDatabase(context: Context): FitTrainerDatabase {
            // Once INSTANCE is set, callers return here without taking the lock.
            return INSTANCE ?: synchronized(this) {
                // INSTANCE is checked again inside the lock because two threads can both see null
                // above, so the second thread to enter reuses the first one's instance instead of
                // building another. build() does not open the file. On first access Room runs only
                // the steps it needs, in order, so a file at version 12 goes through 12 to 13, 13
                // to 14, 14 to 15 and 15 to 16.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    FitTrainerDatabase::class.java,
                    DATABASE_NAME
                )
                .addMigrations(
                    Migrations.MIGRATION_1_2,
                    Migrations.MIGRATION_2_3,
                    Migrations.MIGRATION_3_4,
                    Migrations.MIGRATION_4_5,
                    Migrations.MIGRATION_5_6,
                    Migrations.MIGRATION_6_7,
                    Migrations.MIGRATION_7_8,
                    Migrations.MIGRATION_8_9,
                    Migrations.MIGRATION_9_10,
                    Migrations.MIGRATION_10_11,
                    Migrations.MIGRATION_11_12,
                    Migrations.MIGRATION_12_13,
                    Migrations.MIGRATION_13_14,
                    Migrations.MIGRATION_14_15,
                    Migrations.MIGRATION_15_16
                )
                .build()
                // The instance is published before the lock is released, so later callers take the
                // fast path.
                INSTANCE = instance
                instance
            }
        }
    }
}
