/*
 * Defines the app's Room database over SQLite: twenty tables for clients, exercises and their
 * groups, workout plans, workout logs and their items, schedule events with their clients,
 * trainers and workouts, trainers, locations, client groups, message templates, duty events and
 * tasks. Room drives it through the open delegate, which builds the schema on a new file, turns on
 * foreign keys and change tracking in onOpen, and checks every table against the live file in
 * onValidateSchema. The twenty table names recur in dropAllTables, the invalidation tracker and
 * clearAllTables, and a table left out of one list is skipped by that step. DAO implementations
 * are built lazily, once each.
 */
package com.vallarix.fittrainer.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.vallarix.fittrainer.data.local.dao.ClientDao
import com.vallarix.fittrainer.data.local.dao.ClientDao_Impl
import com.vallarix.fittrainer.data.local.dao.ClientGroupDao
import com.vallarix.fittrainer.data.local.dao.ClientGroupDao_Impl
import com.vallarix.fittrainer.data.local.dao.ClientGroupMemberDao
import com.vallarix.fittrainer.data.local.dao.ClientGroupMemberDao_Impl
import com.vallarix.fittrainer.data.local.dao.ClientMessageTemplateDao
import com.vallarix.fittrainer.data.local.dao.ClientMessageTemplateDao_Impl
import com.vallarix.fittrainer.data.local.dao.DutyEventDao
import com.vallarix.fittrainer.data.local.dao.DutyEventDao_Impl
import com.vallarix.fittrainer.data.local.dao.ExerciseDao
import com.vallarix.fittrainer.data.local.dao.ExerciseDao_Impl
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao
import com.vallarix.fittrainer.data.local.dao.ExerciseGroupDao_Impl
import com.vallarix.fittrainer.data.local.dao.LocationDao
import com.vallarix.fittrainer.data.local.dao.LocationDao_Impl
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventClientDao_Impl
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventDao_Impl
import com.vallarix.fittrainer.data.local.dao.ScheduleEventTrainerDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventTrainerDao_Impl
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutDao_Impl
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao
import com.vallarix.fittrainer.data.local.dao.ScheduleEventWorkoutItemDao_Impl
import com.vallarix.fittrainer.data.local.dao.TaskDao
import com.vallarix.fittrainer.data.local.dao.TaskDao_Impl
import com.vallarix.fittrainer.data.local.dao.TrainerDao
import com.vallarix.fittrainer.data.local.dao.TrainerDao_Impl
import com.vallarix.fittrainer.data.local.dao.WorkoutLogDao
import com.vallarix.fittrainer.data.local.dao.WorkoutLogDao_Impl
import com.vallarix.fittrainer.data.local.dao.WorkoutLogItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutLogItemDao_Impl
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanDao_Impl
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao
import com.vallarix.fittrainer.data.local.dao.WorkoutPlanItemDao_Impl
import com.vallarix.fittrainer.data.local.dao.WorkoutTemplateGroupDao
import com.vallarix.fittrainer.data.local.dao.WorkoutTemplateGroupDao_Impl

import kotlin.reflect.KClass

/**
 * Implements every abstract DAO accessor of FitTrainerDatabase with a memoized instance and gives
 * Room the hooks for this schema. The DAO fields and the schema callbacks share only the database
 * instance itself: the DAOs run their statements through it, while the callbacks work on whatever
 * connection Room passes to them.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
@OptIn(ExperimentalStdlibApi::class)
public class FitTrainerDatabase_Impl : FitTrainerDatabase() {
  /**
   * Kotlin's lazy uses synchronized initialization by default, so even when several threads call
   * clientDao() at the same moment, ClientDao_Impl is constructed at most once and then reused.
   * Passing this gives the DAO the database it runs its statements on. Every DAO field below
   * follows the same pattern, and none is built until its accessor at the end of the class is
   * first called.
   */
  private val _clientDao: Lazy<ClientDao> = lazy {
    ClientDao_Impl(this)
  }

  private val _exerciseGroupDao: Lazy<ExerciseGroupDao> = lazy {
    ExerciseGroupDao_Impl(this)
  }

  private val _exerciseDao: Lazy<ExerciseDao> = lazy {
    ExerciseDao_Impl(this)
  }

  private val _workoutPlanDao: Lazy<WorkoutPlanDao> = lazy {
    WorkoutPlanDao_Impl(this)
  }

  private val _workoutPlanItemDao: Lazy<WorkoutPlanItemDao> = lazy {
    WorkoutPlanItemDao_Impl(this)
  }

  private val _workoutTemplateGroupDao: Lazy<WorkoutTemplateGroupDao> = lazy {
    WorkoutTemplateGroupDao_Impl(this)
  }

  private val _workoutLogDao: Lazy<WorkoutLogDao> = lazy {
    WorkoutLogDao_Impl(this)
  }

  private val _workoutLogItemDao: Lazy<WorkoutLogItemDao> = lazy {
    WorkoutLogItemDao_Impl(this)
  }

  private val _scheduleEventDao: Lazy<ScheduleEventDao> = lazy {
    ScheduleEventDao_Impl(this)
  }

  private val _scheduleEventClientDao: Lazy<ScheduleEventClientDao> = lazy {
    ScheduleEventClientDao_Impl(this)
  }

  private val _scheduleEventTrainerDao: Lazy<ScheduleEventTrainerDao> = lazy {
    ScheduleEventTrainerDao_Impl(this)
  }

  private val _scheduleEventWorkoutDao: Lazy<ScheduleEventWorkoutDao> = lazy {
    ScheduleEventWorkoutDao_Impl(this)
  }

  private val _scheduleEventWorkoutItemDao: Lazy<ScheduleEventWorkoutItemDao> = lazy {
    ScheduleEventWorkoutItemDao_Impl(this)
  }

  private val _trainerDao: Lazy<TrainerDao> = lazy {
    TrainerDao_Impl(this)
  }

  private val _locationDao: Lazy<LocationDao> = lazy {
    LocationDao_Impl(this)
  }

  private val _clientGroupDao: Lazy<ClientGroupDao> = lazy {
    ClientGroupDao_Impl(this)
  }

  private val _clientGroupMemberDao: Lazy<ClientGroupMemberDao> = lazy {
    ClientGroupMemberDao_Impl(this)
  }

  private val _clientMessageTemplateDao: Lazy<ClientMessageTemplateDao> = lazy {
    ClientMessageTemplateDao_Impl(this)
  }

  private val _dutyEventDao: Lazy<DutyEventDao> = lazy {
    DutyEventDao_Impl(this)
  }

  private val _taskDao: Lazy<TaskDao> = lazy {
    TaskDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the database. It bundles the schema version, the
   * identity hashes and the callbacks for creating, dropping, opening, migrating and validating
   * the schema. No SQL runs while the delegate is being built, only later when Room calls into it.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 16 is the schema version Room compares with the version stored in the database file when it
    // chooses between creating, migrating or just opening. The first hash string is the same value
    // createAllTables writes into room_master_table, so the two must stay identical. The second
    // hash is passed to Room alongside it.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(16, "eede3e2e7a42cb7793b0e88489eacc69", "dc4525050f7c404aec98b0aabad555f4") {
      // Runs for a database file that has no schema yet, and again after dropAllTables when Room
      // rebuilds a database destructively. Every statement uses IF NOT EXISTS, so a repeated run
      // leaves existing tables and indices alone instead of failing. Creation order does not
      // follow the references (schedule_events names client_groups and locations, which come
      // later); SQLite accepts this because it looks up a foreign key's parent table only when
      // rows are written.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The name parts, birthDate and address default to an empty string, and isTrainer and
        // isGroup default to 0, so an INSERT that leaves them out still meets NOT NULL. The
        // remaining text columns have no default and must be given. age is the only nullable
        // column. Deleting one client reaches far: its plans, logs, event memberships and group
        // memberships are deleted, while schedule events, duty events and tasks only have their
        // reference to it cleared.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `clients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fullName` TEXT NOT NULL, `lastName` TEXT NOT NULL DEFAULT '', `firstName` TEXT NOT NULL DEFAULT '', `middleName` TEXT NOT NULL DEFAULT '', `nickname` TEXT NOT NULL DEFAULT '', `birthDate` TEXT NOT NULL DEFAULT '', `address` TEXT NOT NULL DEFAULT '', `age` INTEGER, `phone` TEXT NOT NULL, `goal` TEXT NOT NULL, `limitations` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `isTrainer` INTEGER NOT NULL DEFAULT 0, `isGroup` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Declares no foreign keys of its own. exercises points in with ON DELETE SET NULL, so
        // deleting a group keeps its exercises and sets their groupId to null. sortOrder is a
        // plain required integer; nothing here makes it unique within the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // groupId is nullable and is the only foreign key, cleared when its group is deleted. Rows
        // here are referenced by the plan, log and event workout item tables, each with SET NULL,
        // so deleting an exercise removes no item rows: those items keep their
        // exerciseNameSnapshot and groupNameSnapshot text and lose only exerciseId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercises` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `defaultSets` INTEGER, `defaultReps` INTEGER, `defaultWeight` REAL, `note` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`groupId`) REFERENCES `exercise_groups`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // SQLite does not index foreign key columns on its own. This index lets the SET NULL
        // action and lookups by group find the matching exercises without scanning the whole
        // table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_groupId` ON `exercises` (`groupId`)")
        // Not unique, so two exercises may share a name; the index only speeds searching and
        // ordering by name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_name` ON `exercises` (`name`)")
        // clientId is nullable yet cascades: deleting client 7 removes every plan whose clientId
        // is 7 and, through workout_plan_items, all of their items, while plans with a null
        // clientId are never touched by a client deletion. templateGroupId has no foreign key, so
        // deleting a workout_template_groups row leaves plans holding that id unchanged.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clientId` INTEGER, `templateGroupId` INTEGER, `plannedAt` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`clientId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plans_clientId` ON `workout_plans` (`clientId`)")
        // plannedAt is stored as an INTEGER; an index on it lets a query for a range of plannedAt
        // values walk the index instead of reading every plan.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plans_plannedAt` ON `workout_plans` (`plannedAt`)")
        // status is free text at this level; the index helps filtering by one status value but
        // does not restrict which values are stored.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plans_status` ON `workout_plans` (`status`)")
        // Indexed for lookups only; no constraint ties templateGroupId to workout_template_groups,
        // so the database never checks that the id exists.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plans_templateGroupId` ON `workout_plans` (`templateGroupId`)")
        // Each item belongs to exactly one plan (workoutPlanId NOT NULL with CASCADE) and may name
        // an exercise (SET NULL). The exercise and group names are stored as NOT NULL snapshot
        // text beside the id, so the row keeps its own copy of the names after exerciseId is
        // cleared. The planned sets, reps and weight are nullable, while plannedUnit and
        // plannedNote are required text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_plan_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workoutPlanId` INTEGER NOT NULL, `exerciseId` INTEGER, `exerciseNameSnapshot` TEXT NOT NULL, `groupNameSnapshot` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `plannedSets` INTEGER, `plannedReps` INTEGER, `plannedWeight` REAL, `plannedUnit` TEXT NOT NULL, `plannedNote` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`workoutPlanId`) REFERENCES `workout_plans`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        // Serves the CASCADE from workout_plans: deleting a plan has to find its items, and this
        // index spares a full scan of the item table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plan_items_workoutPlanId` ON `workout_plan_items` (`workoutPlanId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plan_items_exerciseId` ON `workout_plan_items` (`exerciseId`)")
        // With the pair (workoutPlanId, sortOrder), SQLite can fetch one plan's items already
        // ordered by sortOrder. The index is not unique, so two items of the same plan may carry
        // the same sortOrder, and their order relative to each other is then not set by this
        // index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_plan_items_workoutPlanId_sortOrder` ON `workout_plan_items` (`workoutPlanId`, `sortOrder`)")
        // Standalone: it declares no foreign keys and no table declares one on it.
        // workout_plans.templateGroupId holds its ids without any constraint, so deleting a row
        // here changes nothing elsewhere.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_template_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Unlike a plan, a log must have a client (clientId NOT NULL) and is deleted along with
        // that client. The workoutPlanId link is optional and is set to null when the plan goes,
        // so deleting plan 12 keeps every log that referenced it, now with workoutPlanId null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clientId` INTEGER NOT NULL, `workoutPlanId` INTEGER, `performedAt` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`clientId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`workoutPlanId`) REFERENCES `workout_plans`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_logs_clientId` ON `workout_logs` (`clientId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_logs_workoutPlanId` ON `workout_logs` (`workoutPlanId`)")
        // performedAt is an INTEGER; this index supports range and ordering queries on it without
        // a table scan.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_logs_performedAt` ON `workout_logs` (`performedAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_logs_status` ON `workout_logs` (`status`)")
        // Keeps planned values next to actual values for each exercise of a log. All six planned
        // and actual sets, reps and weight fields are nullable, while the unit and note columns on
        // both sides are required text. Deleting a log cascades here; deleting an exercise only
        // clears exerciseId and leaves the snapshot names in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_log_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `workoutLogId` INTEGER NOT NULL, `exerciseId` INTEGER, `exerciseNameSnapshot` TEXT NOT NULL, `groupNameSnapshot` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `plannedSets` INTEGER, `plannedReps` INTEGER, `plannedWeight` REAL, `plannedUnit` TEXT NOT NULL, `plannedNote` TEXT NOT NULL, `actualSets` INTEGER, `actualReps` INTEGER, `actualWeight` REAL, `actualUnit` TEXT NOT NULL, `actualNote` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`workoutLogId`) REFERENCES `workout_logs`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_log_items_workoutLogId` ON `workout_log_items` (`workoutLogId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_log_items_exerciseId` ON `workout_log_items` (`exerciseId`)")
        // Same purpose as the plan item pair index: one log's items can be read in sortOrder order
        // straight from the index, and it is not unique either.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_log_items_workoutLogId_sortOrder` ON `workout_log_items` (`workoutLogId`, `sortOrder`)")
        // Every declared reference here is optional and uses SET NULL, so deleting a client,
        // client group, workout plan or location never deletes an event, only detaches it.
        // trainerPersonId is the one id column without a foreign key, so no deletion anywhere
        // changes it. priceAmount and incomeAmount are required REAL values and isPaid a required
        // integer, none with a default.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `schedule_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clientId` INTEGER, `clientGroupId` INTEGER, `workoutPlanId` INTEGER, `locationId` INTEGER, `trainerPersonId` INTEGER, `startAt` INTEGER NOT NULL, `endAt` INTEGER NOT NULL, `title` TEXT NOT NULL, `shortNote` TEXT NOT NULL, `notes` TEXT NOT NULL, `eventType` TEXT NOT NULL, `trainingType` TEXT NOT NULL, `status` TEXT NOT NULL, `statusNote` TEXT NOT NULL, `priceAmount` REAL NOT NULL, `incomeAmount` REAL NOT NULL, `isPaid` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`clientId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`clientGroupId`) REFERENCES `client_groups`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`workoutPlanId`) REFERENCES `workout_plans`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`locationId`) REFERENCES `locations`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_clientId` ON `schedule_events` (`clientId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_clientGroupId` ON `schedule_events` (`clientGroupId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_workoutPlanId` ON `schedule_events` (`workoutPlanId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_locationId` ON `schedule_events` (`locationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_trainerPersonId` ON `schedule_events` (`trainerPersonId`)")
        // startAt and endAt each get their own index, so a query bounded on either one can use an
        // index; a condition on both still uses at most one of them per table scan.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_startAt` ON `schedule_events` (`startAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_endAt` ON `schedule_events` (`endAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_eventType` ON `schedule_events` (`eventType`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_trainingType` ON `schedule_events` (`trainingType`)")
        // Ten single-column indices cover this table's reference, time, type and status columns.
        // Each one speeds reads but is also updated on every insert, update and delete of an
        // event.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_events_status` ON `schedule_events` (`status`)")
        // Join table between events and clients. Both foreign keys cascade, so a row disappears
        // when either its event or its client is deleted, and with foreign keys switched on
        // neither side can point at a missing row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `schedule_event_clients` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleEventId` INTEGER NOT NULL, `clientId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`scheduleEventId`) REFERENCES `schedule_events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`clientId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_clients_scheduleEventId` ON `schedule_event_clients` (`scheduleEventId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_clients_clientId` ON `schedule_event_clients` (`clientId`)")
        // The unique pair index lets a client appear at most once per event: inserting event 3
        // with client 8 a second time violates it, and what happens then depends on the conflict
        // strategy of the insert statement.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_schedule_event_clients_scheduleEventId_clientId` ON `schedule_event_clients` (`scheduleEventId`, `clientId`)")
        // Same shape as schedule_event_clients but linking events to trainers. The trainer link
        // cascades too, so deleting a trainer removes that trainer from every event, whereas
        // schedule_events.trainerPersonId, having no constraint, is left as it was.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `schedule_event_trainers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleEventId` INTEGER NOT NULL, `trainerId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`scheduleEventId`) REFERENCES `schedule_events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`trainerId`) REFERENCES `trainers`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_trainers_scheduleEventId` ON `schedule_event_trainers` (`scheduleEventId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_trainers_trainerId` ON `schedule_event_trainers` (`trainerId`)")
        // Unique pair, so the same trainer cannot be attached twice to one event; a duplicate
        // insert breaks this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_schedule_event_trainers_scheduleEventId_trainerId` ON `schedule_event_trainers` (`scheduleEventId`, `trainerId`)")
        // A workout attached to a single event. Deleting the event deletes this row and, through
        // the CASCADE on schedule_event_workout_items, all of its items, so removing event 5
        // clears its client rows, trainer rows, workout and workout items in one statement.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `schedule_event_workouts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleEventId` INTEGER NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`scheduleEventId`) REFERENCES `schedule_events`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Unique on scheduleEventId alone, so an event has at most one workout row; a second
        // insert for the same event violates this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_schedule_event_workouts_scheduleEventId` ON `schedule_event_workouts` (`scheduleEventId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_workouts_status` ON `schedule_event_workouts` (`status`)")
        // Same planned and actual layout as workout_log_items plus isCompleted, which defaults to
        // 0, so an insert that omits it stores 0. Items belong to one event workout and cascade
        // away with it; an exercise deletion only clears exerciseId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `schedule_event_workout_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduleEventWorkoutId` INTEGER NOT NULL, `exerciseId` INTEGER, `exerciseNameSnapshot` TEXT NOT NULL, `groupNameSnapshot` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `plannedSets` INTEGER, `plannedReps` INTEGER, `plannedWeight` REAL, `plannedUnit` TEXT NOT NULL, `plannedNote` TEXT NOT NULL, `actualSets` INTEGER, `actualReps` INTEGER, `actualWeight` REAL, `actualUnit` TEXT NOT NULL, `actualNote` TEXT NOT NULL, `isCompleted` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`scheduleEventWorkoutId`) REFERENCES `schedule_event_workouts`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`exerciseId`) REFERENCES `exercises`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_workout_items_scheduleEventWorkoutId` ON `schedule_event_workout_items` (`scheduleEventWorkoutId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_workout_items_exerciseId` ON `schedule_event_workout_items` (`exerciseId`)")
        // Reads one event workout's items in sortOrder order straight from the index; not unique,
        // so equal sortOrder values are allowed.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_schedule_event_workout_items_scheduleEventWorkoutId_sortOrder` ON `schedule_event_workout_items` (`scheduleEventWorkoutId`, `sortOrder`)")
        // Referenced by schedule_event_trainers with CASCADE and by duty_events.trainerId with SET
        // NULL: deleting trainer 4 removes that trainer's event assignments but keeps their duty
        // events, with trainerId set to null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `trainers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fullName` TEXT NOT NULL, `phone` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Deleting a location treats its dependants differently: duty_events at that location are
        // deleted (CASCADE on a NOT NULL locationId), while schedule_events and tasks only get
        // their location reference set to null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Deleting a group removes its member rows through client_group_members and clears
        // clientGroupId on any schedule events that used it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `client_groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        // Join table between groups and clients; both links cascade, so a membership row goes when
        // either the group or the client is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `client_group_members` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` INTEGER NOT NULL, `clientId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, FOREIGN KEY(`groupId`) REFERENCES `client_groups`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`clientId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_group_members_groupId` ON `client_group_members` (`groupId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_group_members_clientId` ON `client_group_members` (`clientId`)")
        // Unique pair: a client can be a member of a given group only once, and a second insert of
        // the same pair violates this index.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_client_group_members_groupId_clientId` ON `client_group_members` (`groupId`, `clientId`)")
        // Declares no foreign keys and no table references it, so its rows are never changed by
        // deletions elsewhere. sortOrder is required but not unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `client_message_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `channel` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_message_templates_status` ON `client_message_templates` (`status`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_message_templates_sortOrder` ON `client_message_templates` (`sortOrder`)")
        // channel, status and sortOrder each get a separate single-column index; a query filtering
        // on two of them can use only one index for this table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_client_message_templates_channel` ON `client_message_templates` (`channel`)")
        // Two optional person links, trainerId to trainers and trainerPersonId to clients, both
        // cleared when their target is deleted; the location is required and cascades. With duty
        // rows at location 2 for trainer 4, deleting trainer 4 keeps the rows with trainerId null,
        // whereas deleting location 2 deletes them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `duty_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trainerId` INTEGER, `trainerPersonId` INTEGER, `locationId` INTEGER NOT NULL, `startAt` INTEGER NOT NULL, `endAt` INTEGER NOT NULL, `notes` TEXT NOT NULL, `status` TEXT NOT NULL, `incomeAmount` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`trainerId`) REFERENCES `trainers`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`trainerPersonId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`locationId`) REFERENCES `locations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_duty_events_trainerId` ON `duty_events` (`trainerId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_duty_events_trainerPersonId` ON `duty_events` (`trainerPersonId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_duty_events_locationId` ON `duty_events` (`locationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_duty_events_startAt` ON `duty_events` (`startAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_duty_events_endAt` ON `duty_events` (`endAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_duty_events_status` ON `duty_events` (`status`)")
        // All three related ids are optional and cleared when their target is deleted, so a task
        // remains after the client, event or location it points to is gone. dueAt and completedAt
        // are nullable. isCompleted is required and has no DEFAULT here, unlike the column of the
        // same name in schedule_event_workout_items, so every insert must supply it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `dueAt` INTEGER, `isCompleted` INTEGER NOT NULL, `completedAt` INTEGER, `relatedClientId` INTEGER, `relatedScheduleEventId` INTEGER, `relatedLocationId` INTEGER, `priority` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, FOREIGN KEY(`relatedClientId`) REFERENCES `clients`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`relatedScheduleEventId`) REFERENCES `schedule_events`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`relatedLocationId`) REFERENCES `locations`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_dueAt` ON `tasks` (`dueAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_isCompleted` ON `tasks` (`isCompleted`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_relatedClientId` ON `tasks` (`relatedClientId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_relatedScheduleEventId` ON `tasks` (`relatedScheduleEventId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_tasks_relatedLocationId` ON `tasks` (`relatedLocationId`)")
        // Room's bookkeeping table, created after the entity tables. It is not listed in
        // dropAllTables, clearAllTables or the invalidation tracker, so those steps leave it in
        // place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running this again overwrites
        // the stored hash instead of adding a second row. The value must equal the first hash
        // given to RoomOpenDelegate, since Room reads it back on later opens to decide whether the
        // file matches this schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eede3e2e7a42cb7793b0e88489eacc69')")
      }

      // Drops the twenty entity tables, each with IF EXISTS so an absent table is skipped rather
      // than raising an error. Dropping a table also removes its indices, so no separate DROP
      // INDEX is needed. room_master_table is kept; createAllTables replaces its row when the
      // schema is rebuilt.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `clients`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_groups`")
        connection.execSQL("DROP TABLE IF EXISTS `exercises`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_plans`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_plan_items`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_template_groups`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_log_items`")
        connection.execSQL("DROP TABLE IF EXISTS `schedule_events`")
        connection.execSQL("DROP TABLE IF EXISTS `schedule_event_clients`")
        connection.execSQL("DROP TABLE IF EXISTS `schedule_event_trainers`")
        connection.execSQL("DROP TABLE IF EXISTS `schedule_event_workouts`")
        connection.execSQL("DROP TABLE IF EXISTS `schedule_event_workout_items`")
        connection.execSQL("DROP TABLE IF EXISTS `trainers`")
        connection.execSQL("DROP TABLE IF EXISTS `locations`")
        connection.execSQL("DROP TABLE IF EXISTS `client_groups`")
        connection.execSQL("DROP TABLE IF EXISTS `client_group_members`")
        connection.execSQL("DROP TABLE IF EXISTS `client_message_templates`")
        connection.execSQL("DROP TABLE IF EXISTS `duty_events`")
        connection.execSQL("DROP TABLE IF EXISTS `tasks`")
      }

      // Nothing extra runs after a new database is created; all schema work happens in
      // createAllTables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Attaches the invalidation tracker to this connection so that writes to the tracked
        // tables can be reported to queries observing them.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It removes the sync triggers Room keeps for full-text
      // search tables so that migrations can change tables without those triggers firing.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Empty: nothing runs after a migration finishes.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the live schema table by table, in the same order as createAllTables. For each
      // table it builds the expected columns, foreign keys and indices, reads the actual ones from
      // the connection with read, and returns a failed result at the first mismatch, so later
      // tables are not examined and the message names a single table. Room treats a failed result
      // as an error and does not open the database. The expected values mirror the CREATE
      // statements above, and any difference between the two fails this check whenever it runs.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Keyed by column name. The expected and found descriptions are compared as maps, so only
        // names and contents matter, not the order of the put calls.
        val _columnsClients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, declared type, notNull, position in the primary key (1 for the first
        // key column, 0 for columns outside the key), default value and where the description came
        // from. id is the only key column, so it alone carries 1.
        _columnsClients.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Default values are written as SQL text: "''" is the empty-string literal from the DDL,
        // "0" on the flag columns below is the integer literal, and null means the column has no
        // DEFAULT clause.
        _columnsClients.put("lastName", TableInfo.Column("lastName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("firstName", TableInfo.Column("firstName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("middleName", TableInfo.Column("middleName", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("nickname", TableInfo.Column("nickname", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("birthDate", TableInfo.Column("birthDate", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("address", TableInfo.Column("address", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY))
        // age is the only clients column with notNull false, matching the missing NOT NULL on it
        // in the CREATE statement.
        _columnsClients.put("age", TableInfo.Column("age", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("goal", TableInfo.Column("goal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("limitations", TableInfo.Column("limitations", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("isTrainer", TableInfo.Column("isTrainer", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("isGroup", TableInfo.Column("isGroup", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClients.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty because clients declares no foreign keys or indices of its own; the
        // references to clients are listed and checked on the child tables.
        val _foreignKeysClients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClients: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoClients: TableInfo = TableInfo("clients", _columnsClients, _foreignKeysClients, _indicesClients)
        // read inspects the table as it exists on this connection. A table that is missing has no
        // columns, so it cannot equal the expected description and the check fails here.
        val _existingClients: TableInfo = read(connection, "clients")
        // The failure text names the table and its entity class, then prints the expected and
        // found descriptions; trimMargin removes everything up to each | so the message lines
        // start cleanly. If clients lacked the isGroup column, this branch would return both
        // column sets and stop validation.
        if (!_infoClients.equals(_existingClients)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |clients(com.vallarix.fittrainer.data.local.entity.ClientEntity).
              | Expected:
              |""".trimMargin() + _infoClients + """
              |
              | Found:
              |""".trimMargin() + _existingClients)
        }
        // exercise_groups has no foreign keys or indices, so only its five columns decide whether
        // it matches.
        val _columnsExerciseGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExerciseGroups.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseGroups.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseGroups.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseGroups.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExerciseGroups: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExerciseGroups: TableInfo = TableInfo("exercise_groups", _columnsExerciseGroups, _foreignKeysExerciseGroups, _indicesExerciseGroups)
        val _existingExerciseGroups: TableInfo = read(connection, "exercise_groups")
        if (!_infoExerciseGroups.equals(_existingExerciseGroups)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_groups(com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity).
              | Expected:
              |""".trimMargin() + _infoExerciseGroups + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseGroups)
        }
        val _columnsExercises: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExercises.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("groupId", TableInfo.Column("groupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("defaultSets", TableInfo.Column("defaultSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("defaultReps", TableInfo.Column("defaultReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("defaultWeight", TableInfo.Column("defaultWeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExercises: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Argument order is referenced table, ON DELETE action, ON UPDATE action, child columns,
        // parent columns. The action names must read exactly as in the DDL ("SET NULL", "NO
        // ACTION") for the comparison to pass.
        _foreignKeysExercises.add(TableInfo.ForeignKey("exercise_groups", "SET NULL", "NO ACTION", listOf("groupId"), listOf("id")))
        val _indicesExercises: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique flag, columns and one sort order per column; ASC
        // matches a CREATE INDEX written without a direction.
        _indicesExercises.add(TableInfo.Index("index_exercises_groupId", false, listOf("groupId"), listOf("ASC")))
        _indicesExercises.add(TableInfo.Index("index_exercises_name", false, listOf("name"), listOf("ASC")))
        val _infoExercises: TableInfo = TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises)
        val _existingExercises: TableInfo = read(connection, "exercises")
        if (!_infoExercises.equals(_existingExercises)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercises(com.vallarix.fittrainer.data.local.entity.ExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoExercises + """
              |
              | Found:
              |""".trimMargin() + _existingExercises)
        }
        val _columnsWorkoutPlans: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutPlans.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("clientId", TableInfo.Column("clientId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("templateGroupId", TableInfo.Column("templateGroupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("plannedAt", TableInfo.Column("plannedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlans.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutPlans: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Only clientId has a foreign key in this table; templateGroupId is checked as a column
        // and through its index, with no foreign key entry.
        _foreignKeysWorkoutPlans.add(TableInfo.ForeignKey("clients", "CASCADE", "NO ACTION", listOf("clientId"), listOf("id")))
        val _indicesWorkoutPlans: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutPlans.add(TableInfo.Index("index_workout_plans_clientId", false, listOf("clientId"), listOf("ASC")))
        _indicesWorkoutPlans.add(TableInfo.Index("index_workout_plans_plannedAt", false, listOf("plannedAt"), listOf("ASC")))
        _indicesWorkoutPlans.add(TableInfo.Index("index_workout_plans_status", false, listOf("status"), listOf("ASC")))
        _indicesWorkoutPlans.add(TableInfo.Index("index_workout_plans_templateGroupId", false, listOf("templateGroupId"), listOf("ASC")))
        val _infoWorkoutPlans: TableInfo = TableInfo("workout_plans", _columnsWorkoutPlans, _foreignKeysWorkoutPlans, _indicesWorkoutPlans)
        val _existingWorkoutPlans: TableInfo = read(connection, "workout_plans")
        if (!_infoWorkoutPlans.equals(_existingWorkoutPlans)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_plans(com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutPlans + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutPlans)
        }
        val _columnsWorkoutPlanItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutPlanItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("workoutPlanId", TableInfo.Column("workoutPlanId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("exerciseId", TableInfo.Column("exerciseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("exerciseNameSnapshot", TableInfo.Column("exerciseNameSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("groupNameSnapshot", TableInfo.Column("groupNameSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("plannedSets", TableInfo.Column("plannedSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("plannedReps", TableInfo.Column("plannedReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("plannedWeight", TableInfo.Column("plannedWeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("plannedUnit", TableInfo.Column("plannedUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("plannedNote", TableInfo.Column("plannedNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutPlanItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutPlanItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The item table carries two foreign keys with different actions, CASCADE from the plan
        // and SET NULL from the exercise, and both must be present with those actions.
        _foreignKeysWorkoutPlanItems.add(TableInfo.ForeignKey("workout_plans", "CASCADE", "NO ACTION", listOf("workoutPlanId"), listOf("id")))
        _foreignKeysWorkoutPlanItems.add(TableInfo.ForeignKey("exercises", "SET NULL", "NO ACTION", listOf("exerciseId"), listOf("id")))
        val _indicesWorkoutPlanItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutPlanItems.add(TableInfo.Index("index_workout_plan_items_workoutPlanId", false, listOf("workoutPlanId"), listOf("ASC")))
        _indicesWorkoutPlanItems.add(TableInfo.Index("index_workout_plan_items_exerciseId", false, listOf("exerciseId"), listOf("ASC")))
        // The composite index lists both columns and one ASC per column; the columns in the
        // reverse order would count as a different index and fail the check.
        _indicesWorkoutPlanItems.add(TableInfo.Index("index_workout_plan_items_workoutPlanId_sortOrder", false, listOf("workoutPlanId", "sortOrder"), listOf("ASC",
            "ASC")))
        val _infoWorkoutPlanItems: TableInfo = TableInfo("workout_plan_items", _columnsWorkoutPlanItems, _foreignKeysWorkoutPlanItems, _indicesWorkoutPlanItems)
        val _existingWorkoutPlanItems: TableInfo = read(connection, "workout_plan_items")
        if (!_infoWorkoutPlanItems.equals(_existingWorkoutPlanItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_plan_items(com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutPlanItems + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutPlanItems)
        }
        val _columnsWorkoutTemplateGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutTemplateGroups.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutTemplateGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutTemplateGroups.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutTemplateGroups.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutTemplateGroups.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutTemplateGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkoutTemplateGroups: MutableSet<TableInfo.Index> = mutableSetOf()
        // Standalone table: empty foreign key and index sets, matching its CREATE statement with
        // no references or indices.
        val _infoWorkoutTemplateGroups: TableInfo = TableInfo("workout_template_groups", _columnsWorkoutTemplateGroups, _foreignKeysWorkoutTemplateGroups,
            _indicesWorkoutTemplateGroups)
        val _existingWorkoutTemplateGroups: TableInfo = read(connection, "workout_template_groups")
        if (!_infoWorkoutTemplateGroups.equals(_existingWorkoutTemplateGroups)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_template_groups(com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutTemplateGroups + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutTemplateGroups)
        }
        val _columnsWorkoutLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("clientId", TableInfo.Column("clientId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("workoutPlanId", TableInfo.Column("workoutPlanId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("performedAt", TableInfo.Column("performedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogs.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Two foreign keys with different delete actions, CASCADE from clients and SET NULL from
        // workout_plans, as in the workout_logs DDL.
        _foreignKeysWorkoutLogs.add(TableInfo.ForeignKey("clients", "CASCADE", "NO ACTION", listOf("clientId"), listOf("id")))
        _foreignKeysWorkoutLogs.add(TableInfo.ForeignKey("workout_plans", "SET NULL", "NO ACTION", listOf("workoutPlanId"), listOf("id")))
        val _indicesWorkoutLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutLogs.add(TableInfo.Index("index_workout_logs_clientId", false, listOf("clientId"), listOf("ASC")))
        _indicesWorkoutLogs.add(TableInfo.Index("index_workout_logs_workoutPlanId", false, listOf("workoutPlanId"), listOf("ASC")))
        _indicesWorkoutLogs.add(TableInfo.Index("index_workout_logs_performedAt", false, listOf("performedAt"), listOf("ASC")))
        _indicesWorkoutLogs.add(TableInfo.Index("index_workout_logs_status", false, listOf("status"), listOf("ASC")))
        val _infoWorkoutLogs: TableInfo = TableInfo("workout_logs", _columnsWorkoutLogs, _foreignKeysWorkoutLogs, _indicesWorkoutLogs)
        val _existingWorkoutLogs: TableInfo = read(connection, "workout_logs")
        if (!_infoWorkoutLogs.equals(_existingWorkoutLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_logs(com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutLogs + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutLogs)
        }
        val _columnsWorkoutLogItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWorkoutLogItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("workoutLogId", TableInfo.Column("workoutLogId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("exerciseId", TableInfo.Column("exerciseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("exerciseNameSnapshot", TableInfo.Column("exerciseNameSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("groupNameSnapshot", TableInfo.Column("groupNameSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("plannedSets", TableInfo.Column("plannedSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("plannedReps", TableInfo.Column("plannedReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("plannedWeight", TableInfo.Column("plannedWeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("plannedUnit", TableInfo.Column("plannedUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("plannedNote", TableInfo.Column("plannedNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("actualSets", TableInfo.Column("actualSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("actualReps", TableInfo.Column("actualReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("actualWeight", TableInfo.Column("actualWeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("actualUnit", TableInfo.Column("actualUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("actualNote", TableInfo.Column("actualNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutLogItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutLogItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutLogItems.add(TableInfo.ForeignKey("workout_logs", "CASCADE", "NO ACTION", listOf("workoutLogId"), listOf("id")))
        _foreignKeysWorkoutLogItems.add(TableInfo.ForeignKey("exercises", "SET NULL", "NO ACTION", listOf("exerciseId"), listOf("id")))
        val _indicesWorkoutLogItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutLogItems.add(TableInfo.Index("index_workout_log_items_workoutLogId", false, listOf("workoutLogId"), listOf("ASC")))
        _indicesWorkoutLogItems.add(TableInfo.Index("index_workout_log_items_exerciseId", false, listOf("exerciseId"), listOf("ASC")))
        // Same composite shape as the plan item index, keyed on workoutLogId and then sortOrder.
        _indicesWorkoutLogItems.add(TableInfo.Index("index_workout_log_items_workoutLogId_sortOrder", false, listOf("workoutLogId", "sortOrder"), listOf("ASC",
            "ASC")))
        val _infoWorkoutLogItems: TableInfo = TableInfo("workout_log_items", _columnsWorkoutLogItems, _foreignKeysWorkoutLogItems, _indicesWorkoutLogItems)
        val _existingWorkoutLogItems: TableInfo = read(connection, "workout_log_items")
        if (!_infoWorkoutLogItems.equals(_existingWorkoutLogItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_log_items(com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity).
              | Expected:
              |""".trimMargin() + _infoWorkoutLogItems + """
              |
              | Found:
              |""".trimMargin() + _existingWorkoutLogItems)
        }
        val _columnsScheduleEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScheduleEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("clientId", TableInfo.Column("clientId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("clientGroupId", TableInfo.Column("clientGroupId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("workoutPlanId", TableInfo.Column("workoutPlanId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("locationId", TableInfo.Column("locationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("trainerPersonId", TableInfo.Column("trainerPersonId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("startAt", TableInfo.Column("startAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("endAt", TableInfo.Column("endAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("shortNote", TableInfo.Column("shortNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("trainingType", TableInfo.Column("trainingType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("statusNote", TableInfo.Column("statusNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("priceAmount", TableInfo.Column("priceAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("incomeAmount", TableInfo.Column("incomeAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("isPaid", TableInfo.Column("isPaid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEvents.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysScheduleEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Four foreign keys, all SET NULL. trainerPersonId appears only among the columns and
        // indices, with no foreign key entry, matching the CREATE statement.
        _foreignKeysScheduleEvents.add(TableInfo.ForeignKey("clients", "SET NULL", "NO ACTION", listOf("clientId"), listOf("id")))
        _foreignKeysScheduleEvents.add(TableInfo.ForeignKey("client_groups", "SET NULL", "NO ACTION", listOf("clientGroupId"), listOf("id")))
        _foreignKeysScheduleEvents.add(TableInfo.ForeignKey("workout_plans", "SET NULL", "NO ACTION", listOf("workoutPlanId"), listOf("id")))
        _foreignKeysScheduleEvents.add(TableInfo.ForeignKey("locations", "SET NULL", "NO ACTION", listOf("locationId"), listOf("id")))
        val _indicesScheduleEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_clientId", false, listOf("clientId"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_clientGroupId", false, listOf("clientGroupId"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_workoutPlanId", false, listOf("workoutPlanId"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_locationId", false, listOf("locationId"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_trainerPersonId", false, listOf("trainerPersonId"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_startAt", false, listOf("startAt"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_endAt", false, listOf("endAt"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_eventType", false, listOf("eventType"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_trainingType", false, listOf("trainingType"), listOf("ASC")))
        _indicesScheduleEvents.add(TableInfo.Index("index_schedule_events_status", false, listOf("status"), listOf("ASC")))
        val _infoScheduleEvents: TableInfo = TableInfo("schedule_events", _columnsScheduleEvents, _foreignKeysScheduleEvents, _indicesScheduleEvents)
        val _existingScheduleEvents: TableInfo = read(connection, "schedule_events")
        if (!_infoScheduleEvents.equals(_existingScheduleEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |schedule_events(com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity).
              | Expected:
              |""".trimMargin() + _infoScheduleEvents + """
              |
              | Found:
              |""".trimMargin() + _existingScheduleEvents)
        }
        val _columnsScheduleEventClients: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScheduleEventClients.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventClients.put("scheduleEventId", TableInfo.Column("scheduleEventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventClients.put("clientId", TableInfo.Column("clientId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventClients.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysScheduleEventClients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysScheduleEventClients.add(TableInfo.ForeignKey("schedule_events", "CASCADE", "NO ACTION", listOf("scheduleEventId"), listOf("id")))
        _foreignKeysScheduleEventClients.add(TableInfo.ForeignKey("clients", "CASCADE", "NO ACTION", listOf("clientId"), listOf("id")))
        val _indicesScheduleEventClients: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesScheduleEventClients.add(TableInfo.Index("index_schedule_event_clients_scheduleEventId", false, listOf("scheduleEventId"), listOf("ASC")))
        _indicesScheduleEventClients.add(TableInfo.Index("index_schedule_event_clients_clientId", false, listOf("clientId"), listOf("ASC")))
        // The true flag marks this pair index as unique; a database where the same index exists
        // without UNIQUE fails validation even though its columns match.
        _indicesScheduleEventClients.add(TableInfo.Index("index_schedule_event_clients_scheduleEventId_clientId", true, listOf("scheduleEventId", "clientId"),
            listOf("ASC", "ASC")))
        val _infoScheduleEventClients: TableInfo = TableInfo("schedule_event_clients", _columnsScheduleEventClients, _foreignKeysScheduleEventClients,
            _indicesScheduleEventClients)
        val _existingScheduleEventClients: TableInfo = read(connection, "schedule_event_clients")
        if (!_infoScheduleEventClients.equals(_existingScheduleEventClients)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |schedule_event_clients(com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity).
              | Expected:
              |""".trimMargin() + _infoScheduleEventClients + """
              |
              | Found:
              |""".trimMargin() + _existingScheduleEventClients)
        }
        val _columnsScheduleEventTrainers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScheduleEventTrainers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventTrainers.put("scheduleEventId", TableInfo.Column("scheduleEventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventTrainers.put("trainerId", TableInfo.Column("trainerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventTrainers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysScheduleEventTrainers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysScheduleEventTrainers.add(TableInfo.ForeignKey("schedule_events", "CASCADE", "NO ACTION", listOf("scheduleEventId"), listOf("id")))
        _foreignKeysScheduleEventTrainers.add(TableInfo.ForeignKey("trainers", "CASCADE", "NO ACTION", listOf("trainerId"), listOf("id")))
        val _indicesScheduleEventTrainers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesScheduleEventTrainers.add(TableInfo.Index("index_schedule_event_trainers_scheduleEventId", false, listOf("scheduleEventId"), listOf("ASC")))
        _indicesScheduleEventTrainers.add(TableInfo.Index("index_schedule_event_trainers_trainerId", false, listOf("trainerId"), listOf("ASC")))
        _indicesScheduleEventTrainers.add(TableInfo.Index("index_schedule_event_trainers_scheduleEventId_trainerId", true, listOf("scheduleEventId", "trainerId"),
            listOf("ASC", "ASC")))
        // Expected description for the trainer join table: two cascading foreign keys, two
        // single-column indices and one unique pair index.
        val _infoScheduleEventTrainers: TableInfo = TableInfo("schedule_event_trainers", _columnsScheduleEventTrainers, _foreignKeysScheduleEventTrainers,
            _indicesScheduleEventTrainers)
        val _existingScheduleEventTrainers: TableInfo = read(connection, "schedule_event_trainers")
        if (!_infoScheduleEventTrainers.equals(_existingScheduleEventTrainers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |schedule_event_trainers(com.vallarix.fittrainer.data.local.entity.ScheduleEventTrainerEntity).
              | Expected:
              |""".trimMargin() + _infoScheduleEventTrainers + """
              |
              | Found:
              |""".trimMargin() + _existingScheduleEventTrainers)
        }
        val _columnsScheduleEventWorkouts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScheduleEventWorkouts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkouts.put("scheduleEventId", TableInfo.Column("scheduleEventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkouts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkouts.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkouts.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkouts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkouts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysScheduleEventWorkouts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysScheduleEventWorkouts.add(TableInfo.ForeignKey("schedule_events", "CASCADE", "NO ACTION", listOf("scheduleEventId"), listOf("id")))
        val _indicesScheduleEventWorkouts: MutableSet<TableInfo.Index> = mutableSetOf()
        // Unique index on a single column: the expected schema allows at most one workout per
        // event, and validation fails if the live index lacks the unique flag.
        _indicesScheduleEventWorkouts.add(TableInfo.Index("index_schedule_event_workouts_scheduleEventId", true, listOf("scheduleEventId"), listOf("ASC")))
        _indicesScheduleEventWorkouts.add(TableInfo.Index("index_schedule_event_workouts_status", false, listOf("status"), listOf("ASC")))
        val _infoScheduleEventWorkouts: TableInfo = TableInfo("schedule_event_workouts", _columnsScheduleEventWorkouts, _foreignKeysScheduleEventWorkouts,
            _indicesScheduleEventWorkouts)
        val _existingScheduleEventWorkouts: TableInfo = read(connection, "schedule_event_workouts")
        if (!_infoScheduleEventWorkouts.equals(_existingScheduleEventWorkouts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |schedule_event_workouts(com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity).
              | Expected:
              |""".trimMargin() + _infoScheduleEventWorkouts + """
              |
              | Found:
              |""".trimMargin() + _existingScheduleEventWorkouts)
        }
        val _columnsScheduleEventWorkoutItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsScheduleEventWorkoutItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("scheduleEventWorkoutId", TableInfo.Column("scheduleEventWorkoutId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("exerciseId", TableInfo.Column("exerciseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("exerciseNameSnapshot", TableInfo.Column("exerciseNameSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("groupNameSnapshot", TableInfo.Column("groupNameSnapshot", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("plannedSets", TableInfo.Column("plannedSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("plannedReps", TableInfo.Column("plannedReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("plannedWeight", TableInfo.Column("plannedWeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("plannedUnit", TableInfo.Column("plannedUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("plannedNote", TableInfo.Column("plannedNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("actualSets", TableInfo.Column("actualSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("actualReps", TableInfo.Column("actualReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("actualWeight", TableInfo.Column("actualWeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("actualUnit", TableInfo.Column("actualUnit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("actualNote", TableInfo.Column("actualNote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // isCompleted carries the default "0", the only default in this table, mirroring DEFAULT 0
        // in its CREATE statement.
        _columnsScheduleEventWorkoutItems.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsScheduleEventWorkoutItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysScheduleEventWorkoutItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The parent link cascades from schedule_event_workouts while the exercise link below is
        // cleared on delete, the same pairing used by the plan and log item tables.
        _foreignKeysScheduleEventWorkoutItems.add(TableInfo.ForeignKey("schedule_event_workouts", "CASCADE", "NO ACTION", listOf("scheduleEventWorkoutId"),
            listOf("id")))
        _foreignKeysScheduleEventWorkoutItems.add(TableInfo.ForeignKey("exercises", "SET NULL", "NO ACTION", listOf("exerciseId"), listOf("id")))
        val _indicesScheduleEventWorkoutItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesScheduleEventWorkoutItems.add(TableInfo.Index("index_schedule_event_workout_items_scheduleEventWorkoutId", false, listOf("scheduleEventWorkoutId"),
            listOf("ASC")))
        _indicesScheduleEventWorkoutItems.add(TableInfo.Index("index_schedule_event_workout_items_exerciseId", false, listOf("exerciseId"), listOf("ASC")))
        _indicesScheduleEventWorkoutItems.add(TableInfo.Index("index_schedule_event_workout_items_scheduleEventWorkoutId_sortOrder", false, listOf("scheduleEventWorkoutId",
            "sortOrder"), listOf("ASC", "ASC")))
        val _infoScheduleEventWorkoutItems: TableInfo = TableInfo("schedule_event_workout_items", _columnsScheduleEventWorkoutItems,
            _foreignKeysScheduleEventWorkoutItems, _indicesScheduleEventWorkoutItems)
        val _existingScheduleEventWorkoutItems: TableInfo = read(connection, "schedule_event_workout_items")
        if (!_infoScheduleEventWorkoutItems.equals(_existingScheduleEventWorkoutItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |schedule_event_workout_items(com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity).
              | Expected:
              |""".trimMargin() + _infoScheduleEventWorkoutItems + """
              |
              | Found:
              |""".trimMargin() + _existingScheduleEventWorkoutItems)
        }
        val _columnsTrainers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTrainers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainers.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainers.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainers.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrainers.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrainers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrainers: MutableSet<TableInfo.Index> = mutableSetOf()
        // No foreign keys or indices are expected here; the references to trainers are checked on
        // schedule_event_trainers and duty_events.
        val _infoTrainers: TableInfo = TableInfo("trainers", _columnsTrainers, _foreignKeysTrainers, _indicesTrainers)
        val _existingTrainers: TableInfo = read(connection, "trainers")
        if (!_infoTrainers.equals(_existingTrainers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |trainers(com.vallarix.fittrainer.data.local.entity.TrainerEntity).
              | Expected:
              |""".trimMargin() + _infoTrainers + """
              |
              | Found:
              |""".trimMargin() + _existingTrainers)
        }
        val _columnsLocations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        // locations also declares nothing outward; its three dependants are checked on their own
        // tables.
        val _infoLocations: TableInfo = TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations)
        val _existingLocations: TableInfo = read(connection, "locations")
        if (!_infoLocations.equals(_existingLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |locations(com.vallarix.fittrainer.data.local.entity.LocationEntity).
              | Expected:
              |""".trimMargin() + _infoLocations + """
              |
              | Found:
              |""".trimMargin() + _existingLocations)
        }
        val _columnsClientGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientGroups.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroups.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroups.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroups.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroups.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClientGroups: MutableSet<TableInfo.Index> = mutableSetOf()
        // client_groups is checked by its six columns alone.
        val _infoClientGroups: TableInfo = TableInfo("client_groups", _columnsClientGroups, _foreignKeysClientGroups, _indicesClientGroups)
        val _existingClientGroups: TableInfo = read(connection, "client_groups")
        if (!_infoClientGroups.equals(_existingClientGroups)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |client_groups(com.vallarix.fittrainer.data.local.entity.ClientGroupEntity).
              | Expected:
              |""".trimMargin() + _infoClientGroups + """
              |
              | Found:
              |""".trimMargin() + _existingClientGroups)
        }
        val _columnsClientGroupMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientGroupMembers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroupMembers.put("groupId", TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroupMembers.put("clientId", TableInfo.Column("clientId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientGroupMembers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientGroupMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysClientGroupMembers.add(TableInfo.ForeignKey("client_groups", "CASCADE", "NO ACTION", listOf("groupId"), listOf("id")))
        _foreignKeysClientGroupMembers.add(TableInfo.ForeignKey("clients", "CASCADE", "NO ACTION", listOf("clientId"), listOf("id")))
        val _indicesClientGroupMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesClientGroupMembers.add(TableInfo.Index("index_client_group_members_groupId", false, listOf("groupId"), listOf("ASC")))
        _indicesClientGroupMembers.add(TableInfo.Index("index_client_group_members_clientId", false, listOf("clientId"), listOf("ASC")))
        // Unique pair index: a client may belong to a given group only once.
        _indicesClientGroupMembers.add(TableInfo.Index("index_client_group_members_groupId_clientId", true, listOf("groupId", "clientId"), listOf("ASC", "ASC")))
        val _infoClientGroupMembers: TableInfo = TableInfo("client_group_members", _columnsClientGroupMembers, _foreignKeysClientGroupMembers,
            _indicesClientGroupMembers)
        val _existingClientGroupMembers: TableInfo = read(connection, "client_group_members")
        if (!_infoClientGroupMembers.equals(_existingClientGroupMembers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |client_group_members(com.vallarix.fittrainer.data.local.entity.ClientGroupMemberEntity).
              | Expected:
              |""".trimMargin() + _infoClientGroupMembers + """
              |
              | Found:
              |""".trimMargin() + _existingClientGroupMembers)
        }
        val _columnsClientMessageTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsClientMessageTemplates.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("channel", TableInfo.Column("channel", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsClientMessageTemplates.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysClientMessageTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesClientMessageTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesClientMessageTemplates.add(TableInfo.Index("index_client_message_templates_status", false, listOf("status"), listOf("ASC")))
        _indicesClientMessageTemplates.add(TableInfo.Index("index_client_message_templates_sortOrder", false, listOf("sortOrder"), listOf("ASC")))
        _indicesClientMessageTemplates.add(TableInfo.Index("index_client_message_templates_channel", false, listOf("channel"), listOf("ASC")))
        // Three single-column indices and no foreign keys make up the expected template table.
        val _infoClientMessageTemplates: TableInfo = TableInfo("client_message_templates", _columnsClientMessageTemplates, _foreignKeysClientMessageTemplates,
            _indicesClientMessageTemplates)
        val _existingClientMessageTemplates: TableInfo = read(connection, "client_message_templates")
        if (!_infoClientMessageTemplates.equals(_existingClientMessageTemplates)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |client_message_templates(com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity).
              | Expected:
              |""".trimMargin() + _infoClientMessageTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingClientMessageTemplates)
        }
        val _columnsDutyEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDutyEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("trainerId", TableInfo.Column("trainerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("trainerPersonId", TableInfo.Column("trainerPersonId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("locationId", TableInfo.Column("locationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("startAt", TableInfo.Column("startAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("endAt", TableInfo.Column("endAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("incomeAmount", TableInfo.Column("incomeAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDutyEvents.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDutyEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysDutyEvents.add(TableInfo.ForeignKey("trainers", "SET NULL", "NO ACTION", listOf("trainerId"), listOf("id")))
        // trainerPersonId here does reference clients, with SET NULL, unlike the column of the
        // same name in schedule_events, which has no foreign key entry.
        _foreignKeysDutyEvents.add(TableInfo.ForeignKey("clients", "SET NULL", "NO ACTION", listOf("trainerPersonId"), listOf("id")))
        // The only CASCADE on duty_events: its rows go with their location.
        _foreignKeysDutyEvents.add(TableInfo.ForeignKey("locations", "CASCADE", "NO ACTION", listOf("locationId"), listOf("id")))
        val _indicesDutyEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDutyEvents.add(TableInfo.Index("index_duty_events_trainerId", false, listOf("trainerId"), listOf("ASC")))
        _indicesDutyEvents.add(TableInfo.Index("index_duty_events_trainerPersonId", false, listOf("trainerPersonId"), listOf("ASC")))
        _indicesDutyEvents.add(TableInfo.Index("index_duty_events_locationId", false, listOf("locationId"), listOf("ASC")))
        _indicesDutyEvents.add(TableInfo.Index("index_duty_events_startAt", false, listOf("startAt"), listOf("ASC")))
        _indicesDutyEvents.add(TableInfo.Index("index_duty_events_endAt", false, listOf("endAt"), listOf("ASC")))
        _indicesDutyEvents.add(TableInfo.Index("index_duty_events_status", false, listOf("status"), listOf("ASC")))
        val _infoDutyEvents: TableInfo = TableInfo("duty_events", _columnsDutyEvents, _foreignKeysDutyEvents, _indicesDutyEvents)
        val _existingDutyEvents: TableInfo = read(connection, "duty_events")
        if (!_infoDutyEvents.equals(_existingDutyEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |duty_events(com.vallarix.fittrainer.data.local.entity.DutyEventEntity).
              | Expected:
              |""".trimMargin() + _infoDutyEvents + """
              |
              | Found:
              |""".trimMargin() + _existingDutyEvents)
        }
        val _columnsTasks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTasks.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("dueAt", TableInfo.Column("dueAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // isCompleted has null as its default value because the tasks DDL gives it no DEFAULT,
        // unlike the "0" default on schedule_event_workout_items.
        _columnsTasks.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("relatedClientId", TableInfo.Column("relatedClientId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("relatedScheduleEventId", TableInfo.Column("relatedScheduleEventId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("relatedLocationId", TableInfo.Column("relatedLocationId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTasks.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysTasks.add(TableInfo.ForeignKey("clients", "SET NULL", "NO ACTION", listOf("relatedClientId"), listOf("id")))
        _foreignKeysTasks.add(TableInfo.ForeignKey("schedule_events", "SET NULL", "NO ACTION", listOf("relatedScheduleEventId"), listOf("id")))
        _foreignKeysTasks.add(TableInfo.ForeignKey("locations", "SET NULL", "NO ACTION", listOf("relatedLocationId"), listOf("id")))
        val _indicesTasks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTasks.add(TableInfo.Index("index_tasks_dueAt", false, listOf("dueAt"), listOf("ASC")))
        _indicesTasks.add(TableInfo.Index("index_tasks_isCompleted", false, listOf("isCompleted"), listOf("ASC")))
        _indicesTasks.add(TableInfo.Index("index_tasks_relatedClientId", false, listOf("relatedClientId"), listOf("ASC")))
        _indicesTasks.add(TableInfo.Index("index_tasks_relatedScheduleEventId", false, listOf("relatedScheduleEventId"), listOf("ASC")))
        _indicesTasks.add(TableInfo.Index("index_tasks_relatedLocationId", false, listOf("relatedLocationId"), listOf("ASC")))
        // tasks is the last table checked; three SET NULL foreign keys and five indices make up
        // its expected description.
        val _infoTasks: TableInfo = TableInfo("tasks", _columnsTasks, _foreignKeysTasks, _indicesTasks)
        val _existingTasks: TableInfo = read(connection, "tasks")
        if (!_infoTasks.equals(_existingTasks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |tasks(com.vallarix.fittrainer.data.local.entity.TaskEntity).
              | Expected:
              |""".trimMargin() + _infoTasks + """
              |
              | Found:
              |""".trimMargin() + _existingTasks)
        }
        // Reached only when all twenty tables matched; a passing result carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the tables whose writes Room watches so that queries observing them can be rerun. The
   * twenty names match the entity tables in createAllTables; room_master_table is not tracked.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty: no table's changes are reported under the name of another table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty: the schema defines no views, so no view needs a list of underlying tables.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "clients", "exercise_groups",
        "exercises", "workout_plans", "workout_plan_items", "workout_template_groups", "workout_logs",
        "workout_log_items", "schedule_events", "schedule_event_clients", "schedule_event_trainers",
        "schedule_event_workouts", "schedule_event_workout_items", "trainers", "locations",
        "client_groups", "client_group_members", "client_message_templates", "duty_events", "tasks")
  }

  /**
   * Deletes every row from the twenty tables but keeps the tables, their indices and
   * room_master_table. The leading true tells performClear that the schema uses foreign keys, so
   * it can defer their enforcement until the whole clear commits, and the order of the names, with
   * clients ahead of its child tables, does not have to follow the references.
   */
  public override fun clearAllTables() {
    super.performClear(true, "clients", "exercise_groups", "exercises", "workout_plans",
        "workout_plan_items", "workout_template_groups", "workout_logs", "workout_log_items",
        "schedule_events", "schedule_event_clients", "schedule_event_trainers",
        "schedule_event_workouts", "schedule_event_workout_items", "trainers", "locations",
        "client_groups", "client_group_members", "client_message_templates", "duty_events", "tasks")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing; Room
   * reads this map when it sets up type converters for the DAOs. All twenty DAOs are listed, and a
   * DAO missing from the map has no converter requirements recorded.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ClientDao::class, ClientDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExerciseGroupDao::class, ExerciseGroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExerciseDao::class, ExerciseDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutPlanDao::class, WorkoutPlanDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutPlanItemDao::class, WorkoutPlanItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutTemplateGroupDao::class, WorkoutTemplateGroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutLogDao::class, WorkoutLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutLogItemDao::class, WorkoutLogItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScheduleEventDao::class, ScheduleEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScheduleEventClientDao::class, ScheduleEventClientDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScheduleEventTrainerDao::class, ScheduleEventTrainerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScheduleEventWorkoutDao::class, ScheduleEventWorkoutDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScheduleEventWorkoutItemDao::class, ScheduleEventWorkoutItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TrainerDao::class, TrainerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocationDao::class, LocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClientGroupDao::class, ClientGroupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClientGroupMemberDao::class, ClientGroupMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ClientMessageTemplateDao::class, ClientMessageTemplateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DutyEventDao::class, DutyEventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TaskDao::class, TaskDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set: no AutoMigrationSpec classes are required, so none has to be supplied
   * for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Produces no automatic migrations, whatever specs are passed in; the empty list adds nothing
   * when Room needs to move a file from another version to 16.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns its lazy holder's value: the first call builds the DAO, every later call
   * returns that same instance, so calling these repeatedly costs no new allocation.
   */
  public override fun clientDao(): ClientDao = _clientDao.value

  public override fun exerciseGroupDao(): ExerciseGroupDao = _exerciseGroupDao.value

  public override fun exerciseDao(): ExerciseDao = _exerciseDao.value

  public override fun workoutPlanDao(): WorkoutPlanDao = _workoutPlanDao.value

  public override fun workoutPlanItemDao(): WorkoutPlanItemDao = _workoutPlanItemDao.value

  public override fun workoutTemplateGroupDao(): WorkoutTemplateGroupDao =
      _workoutTemplateGroupDao.value

  public override fun workoutLogDao(): WorkoutLogDao = _workoutLogDao.value

  public override fun workoutLogItemDao(): WorkoutLogItemDao = _workoutLogItemDao.value

  public override fun scheduleEventDao(): ScheduleEventDao = _scheduleEventDao.value

  public override fun scheduleEventClientDao(): ScheduleEventClientDao = _scheduleEventClientDao.value

  public override fun scheduleEventTrainerDao(): ScheduleEventTrainerDao = _scheduleEventTrainerDao.value

  public override fun scheduleEventWorkoutDao(): ScheduleEventWorkoutDao =
      _scheduleEventWorkoutDao.value

  public override fun scheduleEventWorkoutItemDao(): ScheduleEventWorkoutItemDao =
      _scheduleEventWorkoutItemDao.value

  public override fun trainerDao(): TrainerDao = _trainerDao.value

  public override fun locationDao(): LocationDao = _locationDao.value

  public override fun clientGroupDao(): ClientGroupDao = _clientGroupDao.value

  public override fun clientGroupMemberDao(): ClientGroupMemberDao = _clientGroupMemberDao.value

  public override fun clientMessageTemplateDao(): ClientMessageTemplateDao =
      _clientMessageTemplateDao.value

  public override fun dutyEventDao(): DutyEventDao = _dutyEventDao.value

  public override fun taskDao(): TaskDao = _taskDao.value
}
