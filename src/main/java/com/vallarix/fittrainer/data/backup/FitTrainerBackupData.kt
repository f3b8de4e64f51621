/*
 * Gathers one full export of the app's stored data into a single value: a format version, a
 * database version, an export time, optional settings, and one list for each stored entity type.
 * Some of those lists hold link rows, such as schedule-event clients and client-group members. The
 * class only carries data, so code that writes or restores a backup fills these fields or reads
 * them.
 */
package com.vallarix.fittrainer.data.backup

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

/**
 * Default values are worked out again at each construction, so a call that leaves them out gets
 * format 9, database 16 and the current clock time in milliseconds, while copy() keeps the
 * existing values. Every list is nullable even though its default is an empty list, so code that
 * reads a backup must not assume a list is present: iterating a null field directly throws,
 * whereas orEmpty() gives zero rows. Settings stay null unless they are passed in.
 */
data class FitTrainerBackupData(
    val backupFormatVersion: Int = 9,
    val databaseVersion: Int = 16,
    val exportedAt: Long = System.currentTimeMillis(),
    val settings: FitTrainerBackupSettings? = null,

    val clients: List<ClientEntity>? = emptyList(),
    val exerciseGroups: List<ExerciseGroupEntity>? = emptyList(),
    val exercises: List<ExerciseEntity>? = emptyList(),
    val workoutPlans: List<WorkoutPlanEntity>? = emptyList(),
    val workoutPlanItems: List<WorkoutPlanItemEntity>? = emptyList(),
    val workoutTemplateGroups: List<WorkoutTemplateGroupEntity>? = emptyList(),
    val workoutLogs: List<WorkoutLogEntity>? = emptyList(),
    val workoutLogItems: List<WorkoutLogItemEntity>? = emptyList(),
    val scheduleEvents: List<ScheduleEventEntity>? = emptyList(),
    val scheduleEventClients: List<ScheduleEventClientEntity>? = emptyList(),
    val scheduleEventTrainers: List<ScheduleEventTrainerEntity>? = emptyList(),
    val scheduleEventWorkouts: List<ScheduleEventWorkoutEntity>? = emptyList(),
    val scheduleEventWorkoutItems: List<ScheduleEventWorkoutItemEntity>? = emptyList(),
    val trainers: List<TrainerEntity>? = emptyList(),
    val locations: List<LocationEntity>? = emptyList(),
    val clientGroups: List<ClientGroupEntity>? = emptyList(),
    val clientGroupMembers: List<ClientGroupMemberEntity>? = emptyList(),
    val dutyEvents: List<DutyEventEntity>? = emptyList(),
    val tasks: List<TaskEntity>? = emptyList(),
    val clientMessageTemplates: List<ClientMessageTemplateEntity>? = emptyList()
)
