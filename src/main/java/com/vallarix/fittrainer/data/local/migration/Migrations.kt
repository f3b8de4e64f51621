/*
 * Upgrades the app's Room database schema one version at a time, from 1 to 16, each step a
 * Migration object whose migrate issues raw SQL through execSQL. Room runs the steps in version
 * order, so each one relies on the tables and columns left by the one before it; for example,
 * MIGRATION_9_10 reads the eventType column added in MIGRATION_5_6. Most steps create tables and
 * indexes or add columns. Where a column's nullability or foreign key action must change, the
 * table is rebuilt: a _new copy is created, rows are copied with their ids, the original is
 * dropped and the copy is renamed. Some steps also move data between tables, such as single-client
 * events into a join table, trainers into clients, and plan items into per-event workouts.
 */
package com.vallarix.fittrainer.data.local.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Holds one Migration value per version step, and the steps are independent of each other. A new
 * version needs a new val whose start version equals the last end version, 16 here. Editing an
 * earlier step only affects databases that are still below that version when opened.
 */
object Migrations {

    /**
     * Adds the exercise catalogue: groups with their own sortOrder, and exercises that may be
     * linked to one group.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // createdAt and updatedAt have no default, so every insert into this table must supply
            // both timestamps.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS exercise_groups (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    name TEXT NOT NULL,
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL
                )
                """.trimIndent()
            )

            // groupId is nullable with ON DELETE SET NULL, so deleting a group keeps its exercises
            // as ungrouped rows rather than removing them. When an insert omits them, unit, note
            // and status fall back to 'kg', '' and 'active'.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS exercises (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    groupId INTEGER,
                    name TEXT NOT NULL,
                    unit TEXT NOT NULL DEFAULT 'kg',
                    defaultSets INTEGER,
                    defaultReps INTEGER,
                    defaultWeight REAL,
                    note TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'active',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(groupId) REFERENCES exercise_groups(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )

            // Indexing the foreign key column lets the SET NULL action and per-group reads find
            // child rows without scanning the whole table.
            db.execSQL("CREATE INDEX IF NOT EXISTS index_exercises_groupId ON exercises(groupId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_exercises_name ON exercises(name)")
        }
    }

    /**
     * Adds per-client workout plans and the ordered exercise items inside each plan.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // clientId is required and cascades. Deleting a client therefore deletes its plans,
            // and through the cascade on workout_plan_items it also deletes their items.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS workout_plans (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    clientId INTEGER NOT NULL,
                    plannedAt INTEGER NOT NULL,
                    title TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'planned',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )

            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_clientId ON workout_plans(clientId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_plannedAt ON workout_plans(plannedAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_status ON workout_plans(status)")

            // Items keep exerciseNameSnapshot and groupNameSnapshot next to the nullable
            // exerciseId. If the exercise is deleted, SET NULL clears the id, but the copied names
            // still describe the item.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS workout_plan_items (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    workoutPlanId INTEGER NOT NULL,
                    exerciseId INTEGER,
                    exerciseNameSnapshot TEXT NOT NULL,
                    groupNameSnapshot TEXT NOT NULL DEFAULT '',
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    plannedSets INTEGER,
                    plannedReps INTEGER,
                    plannedWeight REAL,
                    plannedUnit TEXT NOT NULL DEFAULT 'kg',
                    plannedNote TEXT NOT NULL DEFAULT '',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(workoutPlanId) REFERENCES workout_plans(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(exerciseId) REFERENCES exercises(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )

            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plan_items_workoutPlanId ON workout_plan_items(workoutPlanId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plan_items_exerciseId ON workout_plan_items(exerciseId)")
            // The composite (workoutPlanId, sortOrder) index matches reading one plan's items in
            // order; its first column duplicates the single-column index above.
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plan_items_workoutPlanId_sortOrder ON workout_plan_items(workoutPlanId, sortOrder)")
        }
    }

    /**
     * Adds workout logs for performed sessions. Each log belongs to a client and may point back to
     * the plan it followed.
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // workoutPlanId is nullable with SET NULL, so deleting a plan leaves its logs in
            // place. Deleting the client cascades to its logs and, through workout_log_items, to
            // their items. status defaults to 'completed', while plans default to 'planned'.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS workout_logs (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    clientId INTEGER NOT NULL,
                    workoutPlanId INTEGER,
                    performedAt INTEGER NOT NULL,
                    title TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'completed',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(workoutPlanId) REFERENCES workout_plans(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )

            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_logs_clientId ON workout_logs(clientId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_logs_workoutPlanId ON workout_logs(workoutPlanId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_logs_performedAt ON workout_logs(performedAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_logs_status ON workout_logs(status)")

            // Each log item holds planned and actual sets, reps, weight, unit and note side by
            // side in one row, so both can be compared without reading the plan. Both units
            // default to 'kg'.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS workout_log_items (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    workoutLogId INTEGER NOT NULL,
                    exerciseId INTEGER,
                    exerciseNameSnapshot TEXT NOT NULL,
                    groupNameSnapshot TEXT NOT NULL DEFAULT '',
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    plannedSets INTEGER,
                    plannedReps INTEGER,
                    plannedWeight REAL,
                    plannedUnit TEXT NOT NULL DEFAULT 'kg',
                    plannedNote TEXT NOT NULL DEFAULT '',
                    actualSets INTEGER,
                    actualReps INTEGER,
                    actualWeight REAL,
                    actualUnit TEXT NOT NULL DEFAULT 'kg',
                    actualNote TEXT NOT NULL DEFAULT '',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(workoutLogId) REFERENCES workout_logs(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(exerciseId) REFERENCES exercises(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )

            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_log_items_workoutLogId ON workout_log_items(workoutLogId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_log_items_exerciseId ON workout_log_items(exerciseId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_log_items_workoutLogId_sortOrder ON workout_log_items(workoutLogId, sortOrder)")
        }
    }

    /**
     * Adds calendar events for a single client, each spanning startAt to endAt.
     */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // In this first form clientId is required and cascades on client deletion.
            // MIGRATION_5_6 rebuilds the table to relax both rules.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS schedule_events (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    clientId INTEGER NOT NULL,
                    workoutPlanId INTEGER,
                    startAt INTEGER NOT NULL,
                    endAt INTEGER NOT NULL,
                    title TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'planned',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(workoutPlanId) REFERENCES workout_plans(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )

            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_clientId ON schedule_events(clientId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_workoutPlanId ON schedule_events(workoutPlanId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_startAt ON schedule_events(startAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_endAt ON schedule_events(endAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_status ON schedule_events(status)")
        }
    }

    /**
     * Adds trainers, locations and client groups, rebuilds schedule_events so an event can target
     * a group and a location, then adds event-trainer links, duty shifts and tasks.
     */
    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS trainers (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    fullName TEXT NOT NULL,
                    phone TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'active',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL
                )
                """.trimIndent()
            )

            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS locations (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    name TEXT NOT NULL,
                    address TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'active',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL
                )
                """.trimIndent()
            )

            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS client_groups (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    name TEXT NOT NULL,
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'active',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL
                )
                """.trimIndent()
            )

            // Membership rows cascade from both sides, so deleting either the group or the client
            // removes the link.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS client_group_members (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    groupId INTEGER NOT NULL,
                    clientId INTEGER NOT NULL,
                    createdAt INTEGER NOT NULL,
                    FOREIGN KEY(groupId) REFERENCES client_groups(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS index_client_group_members_groupId ON client_group_members(groupId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_client_group_members_clientId ON client_group_members(clientId)")
            // The unique (groupId, clientId) index keeps a client from being listed twice in one
            // group; inserting a duplicate pair fails unless the insert uses a conflict clause.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_client_group_members_groupId_clientId ON client_group_members(groupId, clientId)")

            // SQLite cannot change a column's NOT NULL or its foreign key action in place, so the
            // table is rebuilt. Here clientId becomes nullable with SET NULL. An event can then
            // belong to a client group instead of a client, and it survives the deletion of its
            // client.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS schedule_events_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    clientId INTEGER,
                    clientGroupId INTEGER,
                    workoutPlanId INTEGER,
                    locationId INTEGER,
                    startAt INTEGER NOT NULL,
                    endAt INTEGER NOT NULL,
                    title TEXT NOT NULL DEFAULT '',
                    shortNote TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    eventType TEXT NOT NULL DEFAULT 'training',
                    trainingType TEXT NOT NULL DEFAULT 'personal',
                    status TEXT NOT NULL DEFAULT 'planned',
                    statusNote TEXT NOT NULL DEFAULT '',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(clientGroupId) REFERENCES client_groups(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(workoutPlanId) REFERENCES workout_plans(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(locationId) REFERENCES locations(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )

            // Copies every event with its original id, so ids stay stable, and fills the new
            // columns with fixed values: no group or location, empty shortNote and statusNote,
            // eventType 'training' and trainingType 'personal'. For example, a row with id 8,
            // clientId 3 and status 'planned' comes out with id 8, clientId 3, NULL group and
            // location, 'training', 'personal' and status 'planned'.
            db.execSQL(
                """
                INSERT INTO schedule_events_new (
                    id,
                    clientId,
                    clientGroupId,
                    workoutPlanId,
                    locationId,
                    startAt,
                    endAt,
                    title,
                    shortNote,
                    notes,
                    eventType,
                    trainingType,
                    status,
                    statusNote,
                    createdAt,
                    updatedAt
                )
                SELECT
                    id,
                    clientId,
                    NULL,
                    workoutPlanId,
                    NULL,
                    startAt,
                    endAt,
                    title,
                    '',
                    notes,
                    'training',
                    'personal',
                    status,
                    '',
                    createdAt,
                    updatedAt
                FROM schedule_events
                """.trimIndent()
            )

            // Dropping the old table also drops its indexes, which is why the same index names are
            // created again after the rename. If they were created before the drop, CREATE INDEX
            // IF NOT EXISTS would find the old names and skip. No table from MIGRATION_1_2 through
            // MIGRATION_4_5 references schedule_events.
            db.execSQL("DROP TABLE schedule_events")
            db.execSQL("ALTER TABLE schedule_events_new RENAME TO schedule_events")

            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_clientId ON schedule_events(clientId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_clientGroupId ON schedule_events(clientGroupId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_workoutPlanId ON schedule_events(workoutPlanId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_locationId ON schedule_events(locationId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_startAt ON schedule_events(startAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_endAt ON schedule_events(endAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_eventType ON schedule_events(eventType)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_trainingType ON schedule_events(trainingType)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_status ON schedule_events(status)")

            // Event-trainer links are created only after the rebuild, so their foreign key names
            // the final schedule_events table. The unique pair index allows each trainer at most
            // once per event.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS schedule_event_trainers (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    scheduleEventId INTEGER NOT NULL,
                    trainerId INTEGER NOT NULL,
                    createdAt INTEGER NOT NULL,
                    FOREIGN KEY(scheduleEventId) REFERENCES schedule_events(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(trainerId) REFERENCES trainers(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_trainers_scheduleEventId ON schedule_event_trainers(scheduleEventId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_trainers_trainerId ON schedule_event_trainers(trainerId)")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_schedule_event_trainers_scheduleEventId_trainerId ON schedule_event_trainers(scheduleEventId, trainerId)")

            // A duty shift ties a trainer to a location for a time span. Both keys are required
            // and cascade, so deleting either the trainer or the location deletes the shift.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS duty_events (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    trainerId INTEGER NOT NULL,
                    locationId INTEGER NOT NULL,
                    startAt INTEGER NOT NULL,
                    endAt INTEGER NOT NULL,
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'planned',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(trainerId) REFERENCES trainers(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(locationId) REFERENCES locations(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_trainerId ON duty_events(trainerId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_locationId ON duty_events(locationId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_startAt ON duty_events(startAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_endAt ON duty_events(endAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_status ON duty_events(status)")

            // A task may reference a client, an event and a location. Each reference is optional
            // and SET NULL on delete, so a task outlives what it points to. isCompleted is an
            // INTEGER defaulting to 0, and completedAt is a separate nullable column.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS tasks (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    title TEXT NOT NULL,
                    notes TEXT NOT NULL DEFAULT '',
                    dueAt INTEGER,
                    isCompleted INTEGER NOT NULL DEFAULT 0,
                    completedAt INTEGER,
                    relatedClientId INTEGER,
                    relatedScheduleEventId INTEGER,
                    relatedLocationId INTEGER,
                    priority TEXT NOT NULL DEFAULT 'normal',
                    status TEXT NOT NULL DEFAULT 'active',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(relatedClientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(relatedScheduleEventId) REFERENCES schedule_events(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(relatedLocationId) REFERENCES locations(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS index_tasks_dueAt ON tasks(dueAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_tasks_isCompleted ON tasks(isCompleted)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_tasks_relatedClientId ON tasks(relatedClientId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_tasks_relatedScheduleEventId ON tasks(relatedScheduleEventId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_tasks_relatedLocationId ON tasks(relatedLocationId)")
        }
    }

    /**
     * Moves from one client per event to many clients per event: it creates a join table and seeds
     * it from each event's existing clientId.
     */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS schedule_event_clients (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    scheduleEventId INTEGER NOT NULL,
                    clientId INTEGER NOT NULL,
                    createdAt INTEGER NOT NULL,
                    FOREIGN KEY(scheduleEventId) REFERENCES schedule_events(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_clients_scheduleEventId ON schedule_event_clients(scheduleEventId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_clients_clientId ON schedule_event_clients(clientId)")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_schedule_event_clients_scheduleEventId_clientId ON schedule_event_clients(scheduleEventId, clientId)")

            // Each event with a non-null clientId yields one link row; for example, event 5 with
            // clientId 12 gives the pair (5, 12). Events without a client get no row. OR IGNORE
            // together with the unique pair index skips pairs that are already present. The link's
            // createdAt is taken from the event's updatedAt. The clientId column itself stays on
            // schedule_events.
            db.execSQL(
                """
                INSERT OR IGNORE INTO schedule_event_clients (
                    scheduleEventId,
                    clientId,
                    createdAt
                )
                SELECT
                    id,
                    clientId,
                    updatedAt
                FROM schedule_events
                WHERE clientId IS NOT NULL
                """.trimIndent()
            )
        }
    }

    /**
     * Lets a client row act as a trainer, and gives each event a trainerPersonId column for such a
     * person.
     */
    val MIGRATION_7_8 = object : Migration(7, 8) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite only allows ADD COLUMN with NOT NULL when a non-null default is given, so
            // existing clients get isTrainer 0. The next column is added without a foreign key
            // clause and is NULL on existing events.
            db.execSQL("ALTER TABLE clients ADD COLUMN isTrainer INTEGER NOT NULL DEFAULT 0")
            db.execSQL("ALTER TABLE schedule_events ADD COLUMN trainerPersonId INTEGER")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_events_trainerPersonId ON schedule_events(trainerPersonId)")
        }
    }

    /**
     * Folds the separate trainers table into clients flagged with isTrainer, matching trainers to
     * clients by exact fullName, then rebuilds duty_events to reference that person.
     */
    val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Copies a trainer into clients only if no client already has the same fullName. A
            // copied row gets NULL age, empty goal and limitations, isTrainer 1, and the trainer's
            // own phone, notes, status and timestamps.
            db.execSQL(
                """
                INSERT INTO clients (
                    fullName,
                    age,
                    phone,
                    goal,
                    limitations,
                    notes,
                    status,
                    isTrainer,
                    createdAt,
                    updatedAt
                )
                SELECT
                    trainers.fullName,
                    NULL,
                    trainers.phone,
                    '',
                    '',
                    trainers.notes,
                    trainers.status,
                    1,
                    trainers.createdAt,
                    trainers.updatedAt
                FROM trainers
                WHERE NOT EXISTS (
                    SELECT 1
                    FROM clients
                    WHERE clients.fullName = trainers.fullName
                )
                """.trimIndent()
            )

            // Covers trainers whose name matched an existing client in the step above: that client
            // is flagged instead of duplicated. For example, a trainer 'A' with an existing client
            // 'A' causes no insert, and this update sets that client's isTrainer to 1. Every
            // client sharing that name is flagged.
            db.execSQL(
                """
                UPDATE clients
                SET isTrainer = 1
                WHERE fullName IN (
                    SELECT fullName FROM trainers
                )
                """.trimIndent()
            )

            // In the rebuilt table trainerId becomes nullable with SET NULL, and trainerPersonId
            // is added as a reference to clients. locationId stays required and cascading.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS duty_events_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    trainerId INTEGER,
                    trainerPersonId INTEGER,
                    locationId INTEGER NOT NULL,
                    startAt INTEGER NOT NULL,
                    endAt INTEGER NOT NULL,
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'planned',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(trainerId) REFERENCES trainers(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(trainerPersonId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE SET NULL,
                    FOREIGN KEY(locationId) REFERENCES locations(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )

            // trainerPersonId is found by joining the shift's trainer to clients on fullName. If
            // several clients share that name, ORDER BY clients.id with LIMIT 1 picks the lowest
            // id; if nothing matches, the value is NULL. This must run after the two client
            // statements above, which ensure every trainer has a client with the same name.
            db.execSQL(
                """
                INSERT INTO duty_events_new (
                    id,
                    trainerId,
                    trainerPersonId,
                    locationId,
                    startAt,
                    endAt,
                    notes,
                    status,
                    createdAt,
                    updatedAt
                )
                SELECT
                    duty_events.id,
                    duty_events.trainerId,
                    (
                        SELECT clients.id
                        FROM clients
                        INNER JOIN trainers ON trainers.fullName = clients.fullName
                        WHERE trainers.id = duty_events.trainerId
                        ORDER BY clients.id ASC
                        LIMIT 1
                    ),
                    duty_events.locationId,
                    duty_events.startAt,
                    duty_events.endAt,
                    duty_events.notes,
                    duty_events.status,
                    duty_events.createdAt,
                    duty_events.updatedAt
                FROM duty_events
                """.trimIndent()
            )

            // This is the same drop-and-rename as in MIGRATION_5_6; the indexes are recreated
            // afterwards because the drop removed them.
            db.execSQL("DROP TABLE duty_events")
            db.execSQL("ALTER TABLE duty_events_new RENAME TO duty_events")

            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_trainerId ON duty_events(trainerId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_trainerPersonId ON duty_events(trainerPersonId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_locationId ON duty_events(locationId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_startAt ON duty_events(startAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_endAt ON duty_events(endAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_duty_events_status ON duty_events(status)")
        }
    }

    /**
     * Gives each training event its own workout, with items copied from its plan, so the event's
     * exercises can be edited and ticked off without changing the plan.
     */
    val MIGRATION_9_10 = object : Migration(9, 10) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS schedule_event_workouts (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    scheduleEventId INTEGER NOT NULL,
                    title TEXT NOT NULL DEFAULT '',
                    notes TEXT NOT NULL DEFAULT '',
                    status TEXT NOT NULL DEFAULT 'planned',
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(scheduleEventId) REFERENCES schedule_events(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )
            // The unique index on scheduleEventId allows at most one workout per event, which the
            // OR IGNORE insert below depends on.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_schedule_event_workouts_scheduleEventId ON schedule_event_workouts(scheduleEventId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_workouts_status ON schedule_event_workouts(status)")

            // Items mirror workout_log_items, with an added isCompleted flag, and cascade when
            // their workout is deleted.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS schedule_event_workout_items (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    scheduleEventWorkoutId INTEGER NOT NULL,
                    exerciseId INTEGER,
                    exerciseNameSnapshot TEXT NOT NULL,
                    groupNameSnapshot TEXT NOT NULL DEFAULT '',
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    plannedSets INTEGER,
                    plannedReps INTEGER,
                    plannedWeight REAL,
                    plannedUnit TEXT NOT NULL DEFAULT 'kg',
                    plannedNote TEXT NOT NULL DEFAULT '',
                    actualSets INTEGER,
                    actualReps INTEGER,
                    actualWeight REAL,
                    actualUnit TEXT NOT NULL DEFAULT 'kg',
                    actualNote TEXT NOT NULL DEFAULT '',
                    isCompleted INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(scheduleEventWorkoutId) REFERENCES schedule_event_workouts(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                    FOREIGN KEY(exerciseId) REFERENCES exercises(id) ON UPDATE NO ACTION ON DELETE SET NULL
                )
                """.trimIndent()
            )
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_workout_items_scheduleEventWorkoutId ON schedule_event_workout_items(scheduleEventWorkoutId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_workout_items_exerciseId ON schedule_event_workout_items(exerciseId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_schedule_event_workout_items_scheduleEventWorkoutId_sortOrder ON schedule_event_workout_items(scheduleEventWorkoutId, sortOrder)")

            // Creates one workout for each 'training' event; OR IGNORE with the unique index skips
            // events that already have one. The title is the event title if it is non-blank after
            // TRIM, else the linked plan's title, else 'Тренировка'. For example, title '  ' with
            // plan 3 titled 'Legs' gives 'Legs'. A missing plan row makes the subquery NULL, so
            // COALESCE falls back; an empty plan title stays ''.
            db.execSQL(
                """
                INSERT OR IGNORE INTO schedule_event_workouts (
                    scheduleEventId,
                    title,
                    notes,
                    status,
                    createdAt,
                    updatedAt
                )
                SELECT
                    schedule_events.id,
                    CASE
                        WHEN TRIM(schedule_events.title) <> '' THEN schedule_events.title
                        WHEN schedule_events.workoutPlanId IS NOT NULL THEN COALESCE((
                            SELECT workout_plans.title
                            FROM workout_plans
                            WHERE workout_plans.id = schedule_events.workoutPlanId
                            LIMIT 1
                        ), 'Тренировка')
                        ELSE 'Тренировка'
                    END,
                    schedule_events.notes,
                    schedule_events.status,
                    schedule_events.createdAt,
                    schedule_events.updatedAt
                FROM schedule_events
                WHERE schedule_events.eventType = 'training'
                """.trimIndent()
            )

            // Copies each plan's items into the event's workout, found by joining on
            // scheduleEventId. Events with no plan, or with a plan that has no items, produce no
            // rows. Actual sets, reps and weight start as NULL, actualUnit starts equal to
            // plannedUnit, and isCompleted starts at 0. The ORDER BY fixes insertion order, so new
            // ids ascend by event, then sortOrder, then the original item id.
            db.execSQL(
                """
                INSERT INTO schedule_event_workout_items (
                    scheduleEventWorkoutId,
                    exerciseId,
                    exerciseNameSnapshot,
                    groupNameSnapshot,
                    sortOrder,
                    plannedSets,
                    plannedReps,
                    plannedWeight,
                    plannedUnit,
                    plannedNote,
                    actualSets,
                    actualReps,
                    actualWeight,
                    actualUnit,
                    actualNote,
                    isCompleted,
                    createdAt,
                    updatedAt
                )
                SELECT
                    schedule_event_workouts.id,
                    workout_plan_items.exerciseId,
                    workout_plan_items.exerciseNameSnapshot,
                    workout_plan_items.groupNameSnapshot,
                    workout_plan_items.sortOrder,
                    workout_plan_items.plannedSets,
                    workout_plan_items.plannedReps,
                    workout_plan_items.plannedWeight,
                    workout_plan_items.plannedUnit,
                    workout_plan_items.plannedNote,
                    NULL,
                    NULL,
                    NULL,
                    workout_plan_items.plannedUnit,
                    '',
                    0,
                    workout_plan_items.createdAt,
                    workout_plan_items.updatedAt
                FROM schedule_events
                INNER JOIN schedule_event_workouts
                    ON schedule_event_workouts.scheduleEventId = schedule_events.id
                INNER JOIN workout_plan_items
                    ON workout_plan_items.workoutPlanId = schedule_events.workoutPlanId
                WHERE schedule_events.eventType = 'training'
                  AND schedule_events.workoutPlanId IS NOT NULL
                ORDER BY schedule_events.id ASC, workout_plan_items.sortOrder ASC, workout_plan_items.id ASC
                """.trimIndent()
            )
        }
    }

    /**
     * Rebuilds workout_plans so that clientId becomes nullable, while keeping the links held by
     * rows that point at plans.
     */
    val MIGRATION_10_11 = object : Migration(10, 11) {
        // When SQLite foreign key enforcement is on, DROP TABLE runs an implicit DELETE that fires
        // the child actions. workout_plan_items rows would cascade away, and schedule_events and
        // workout_logs would have workoutPlanId set to NULL. The three TEMP backups taken first
        // let the later statements undo both effects.
        override fun migrate(db: SupportSQLiteDatabase) {
            // Keep copies of rows that reference workout_plans so they can be restored after the table is rebuilt
            db.execSQL(
                """
                CREATE TEMP TABLE IF NOT EXISTS workout_plan_items_backup AS
                SELECT * FROM workout_plan_items
                """.trimIndent()
            )
            // Only id and workoutPlanId are kept, because the restore step below needs nothing
            // else.
            db.execSQL(
                """
                CREATE TEMP TABLE IF NOT EXISTS schedule_event_workout_plan_backup AS
                SELECT id, workoutPlanId FROM schedule_events
                """.trimIndent()
            )
            db.execSQL(
                """
                CREATE TEMP TABLE IF NOT EXISTS workout_log_workout_plan_backup AS
                SELECT id, workoutPlanId FROM workout_logs
                """.trimIndent()
            )

            // clientId loses NOT NULL, so a plan no longer has to belong to a client. title, notes
            // and status keep NOT NULL but lose their defaults, so inserts must now supply them.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS workout_plans_new (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    clientId INTEGER,
                    plannedAt INTEGER NOT NULL,
                    title TEXT NOT NULL,
                    notes TEXT NOT NULL,
                    status TEXT NOT NULL,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    FOREIGN KEY(clientId) REFERENCES clients(id) ON UPDATE NO ACTION ON DELETE CASCADE
                )
                """.trimIndent()
            )

            // Plans are copied with their original ids, so the saved workoutPlanId values still
            // match. Child tables name workout_plans in their foreign keys, so once
            // workout_plans_new takes that name they refer to the rebuilt table.
            db.execSQL(
                """
                INSERT INTO workout_plans_new (
                    id,
                    clientId,
                    plannedAt,
                    title,
                    notes,
                    status,
                    createdAt,
                    updatedAt
                )
                SELECT
                    id,
                    clientId,
                    plannedAt,
                    title,
                    notes,
                    status,
                    createdAt,
                    updatedAt
                FROM workout_plans
                """.trimIndent()
            )

            // This drop is the statement that can cascade-delete plan items or null out plan
            // references, which the backups above cover.
            db.execSQL("DROP TABLE workout_plans")
            db.execSQL("ALTER TABLE workout_plans_new RENAME TO workout_plans")

            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_clientId ON workout_plans(clientId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_plannedAt ON workout_plans(plannedAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_status ON workout_plans(status)")

            // Restores plan items with their original ids. OR IGNORE skips any id that still
            // exists, so if the drop deleted nothing, no item is duplicated.
            db.execSQL(
                """
                INSERT OR IGNORE INTO workout_plan_items (
                    id,
                    workoutPlanId,
                    exerciseId,
                    exerciseNameSnapshot,
                    groupNameSnapshot,
                    sortOrder,
                    plannedSets,
                    plannedReps,
                    plannedWeight,
                    plannedUnit,
                    plannedNote,
                    createdAt,
                    updatedAt
                )
                SELECT
                    id,
                    workoutPlanId,
                    exerciseId,
                    exerciseNameSnapshot,
                    groupNameSnapshot,
                    sortOrder,
                    plannedSets,
                    plannedReps,
                    plannedWeight,
                    plannedUnit,
                    plannedNote,
                    createdAt,
                    updatedAt
                FROM workout_plan_items_backup
                """.trimIndent()
            )

            // Writes each event's saved workoutPlanId back. Only events whose saved value is
            // non-null are touched, so events that never had a plan stay NULL. For example, event
            // 4 saved with plan 9 gets 9 again even if the drop had set it to NULL.
            db.execSQL(
                """
                UPDATE schedule_events
                SET workoutPlanId = (
                    SELECT backup.workoutPlanId
                    FROM schedule_event_workout_plan_backup AS backup
                    WHERE backup.id = schedule_events.id
                    LIMIT 1
                )
                WHERE id IN (
                    SELECT id
                    FROM schedule_event_workout_plan_backup
                    WHERE workoutPlanId IS NOT NULL
                )
                """.trimIndent()
            )

            // Applies the same restore to workout_logs, matching each backup row to its log by id.
            db.execSQL(
                """
                UPDATE workout_logs
                SET workoutPlanId = (
                    SELECT backup.workoutPlanId
                    FROM workout_log_workout_plan_backup AS backup
                    WHERE backup.id = workout_logs.id
                    LIMIT 1
                )
                WHERE id IN (
                    SELECT id
                    FROM workout_log_workout_plan_backup
                    WHERE workoutPlanId IS NOT NULL
                )
                """.trimIndent()
            )

            // The temp tables are dropped only after every restore has read them; unqualified
            // names resolve to the temp schema first.
            db.execSQL("DROP TABLE workout_plan_items_backup")
            db.execSQL("DROP TABLE schedule_event_workout_plan_backup")
            db.execSQL("DROP TABLE workout_log_workout_plan_backup")
        }
    }

    /**
     * Adds template groups for plans and seeds one group with id 1, which every existing plan is
     * assigned to.
     */
    val MIGRATION_11_12 = object : Migration(11, 12) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS workout_template_groups (
                    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    name TEXT NOT NULL,
                    sortOrder INTEGER NOT NULL DEFAULT 0,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL
                )
                """.trimIndent()
            )

            // The timestamp is read once in Kotlin and spliced into the SQL as a number, so
            // createdAt and updatedAt of the seed row hold the same millisecond value.
            val now = System.currentTimeMillis()
            // OR IGNORE keeps any row that already has id 1. sortOrder 2147483647 is the largest
            // signed 32-bit integer, so in ascending sortOrder this group comes after any group
            // with a smaller value.
            db.execSQL(
                """
                INSERT OR IGNORE INTO workout_template_groups (
                    id,
                    name,
                    sortOrder,
                    createdAt,
                    updatedAt
                ) VALUES (
                    1,
                    'Общие',
                    2147483647,
                    $now,
                    $now
                )
                """.trimIndent()
            )

            // ADD COLUMN with DEFAULT 1 gives every existing plan the value 1, the group seeded
            // above, and new rows that omit the column also get 1. The column stays nullable and
            // has no foreign key clause.
            db.execSQL("ALTER TABLE workout_plans ADD COLUMN templateGroupId INTEGER DEFAULT 1")

            db.execSQL("CREATE INDEX IF NOT EXISTS index_workout_plans_templateGroupId ON workout_plans(templateGroupId)")
        }
    }

    /**
     * Splits client names into parts and adds nickname, birthDate and address, all non-null text
     * defaulting to ''.
     */
    val MIGRATION_12_13 = object : Migration(12, 13) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite's ADD COLUMN adds one column per statement, hence six separate ALTER TABLE
            // calls.
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN lastName TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN firstName TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN middleName TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN nickname TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )
            // birthDate is stored as TEXT defaulting to '', unlike the INTEGER columns used for
            // timestamps elsewhere.
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN birthDate TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN address TEXT NOT NULL DEFAULT ''
                """.trimIndent()
            )

            // The three name parts were just added as '', so this guard matches every client with
            // a non-empty fullName. The whole fullName is copied into firstName without being
            // split; for example, fullName 'A B' gives firstName 'A B' and lastName ''.
            db.execSQL(
                """
                UPDATE clients
                SET firstName = fullName
                WHERE firstName = ''
                  AND lastName = ''
                  AND middleName = ''
                  AND fullName IS NOT NULL
                  AND fullName != ''
                """.trimIndent()
            )
        }
    }

    /**
     * Adds an isGroup flag and seeds two special client rows, 'Я' flagged as a trainer and
     * 'Группа' flagged as a group, when no matching row exists.
     */
    val MIGRATION_13_14 = object : Migration(13, 14) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                ALTER TABLE clients ADD COLUMN isGroup INTEGER NOT NULL DEFAULT 0
                """.trimIndent()
            )

            // One timestamp is shared by both seeded rows and spliced into the SQL as a number.
            val now = System.currentTimeMillis()
            // INSERT ... SELECT with a WHERE NOT EXISTS and no FROM inserts either one row or
            // none. It inserts none when any client already has fullName or firstName 'Я'. The
            // seeded row gets NULL age and empty text in the other columns.
            db.execSQL(
                """
                INSERT INTO clients (
                    fullName, lastName, firstName, middleName, nickname, birthDate, address, age,
                    phone, goal, limitations, notes, status, isTrainer, isGroup, createdAt, updatedAt
                )
                SELECT 'Я', '', 'Я', '', '', '', '', NULL,
                       '', '', '', '', 'active', 1, 0, $now, $now
                WHERE NOT EXISTS (
                    SELECT 1 FROM clients WHERE fullName = 'Я' OR firstName = 'Я'
                )
                """.trimIndent()
            )
            // Follows the same pattern for 'Группа', with isTrainer 0 and isGroup 1.
            db.execSQL(
                """
                INSERT INTO clients (
                    fullName, lastName, firstName, middleName, nickname, birthDate, address, age,
                    phone, goal, limitations, notes, status, isTrainer, isGroup, createdAt, updatedAt
                )
                SELECT 'Группа', '', 'Группа', '', '', '', '', NULL,
                       '', '', '', '', 'active', 0, 1, $now, $now
                WHERE NOT EXISTS (
                    SELECT 1 FROM clients WHERE fullName = 'Группа' OR firstName = 'Группа'
                )
                """.trimIndent()
            )

            // Sets status to 'active' on every row matching 'Я', whether it was seeded above or
            // already existed. Only status changes, so an existing row's isTrainer keeps its
            // value.
            db.execSQL(
                """
                UPDATE clients
                SET status = 'active'
                WHERE fullName = 'Я' OR firstName = 'Я'
                """.trimIndent()
            )

            // Matching 'Группа' rows are both flagged as a group and made active, which covers a
            // pre-existing client with that name.
            db.execSQL(
                """
                UPDATE clients
                SET isGroup = 1, status = 'active'
                WHERE fullName = 'Группа' OR firstName = 'Группа'
                """.trimIndent()
            )
        }
    }

    /**
     * Adds price and payment fields to events and an income amount to duty shifts. Existing rows
     * get 0.0 and isPaid 0.
     */
    val MIGRATION_14_15 = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The amounts are REAL, meaning floating point; NOT NULL needs the default so that
            // existing rows can be filled.
            database.execSQL("ALTER TABLE schedule_events ADD COLUMN priceAmount REAL NOT NULL DEFAULT 0.0")
            database.execSQL("ALTER TABLE schedule_events ADD COLUMN incomeAmount REAL NOT NULL DEFAULT 0.0")
            database.execSQL("ALTER TABLE schedule_events ADD COLUMN isPaid INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE duty_events ADD COLUMN incomeAmount REAL NOT NULL DEFAULT 0.0")
        }
    }

    /**
     * Adds message templates with a title, body, channel, sortOrder and status, indexed on status,
     * sortOrder and channel.
     */
    val MIGRATION_15_16 = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The SQL is built by string concatenation rather than a raw string. The space after
            // each comma sits inside the literal, so the joined statement stays valid. channel
            // defaults to 'any'.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS client_message_templates (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "title TEXT NOT NULL, " +
                    "body TEXT NOT NULL, " +
                    "channel TEXT NOT NULL DEFAULT 'any', " +
                    "sortOrder INTEGER NOT NULL DEFAULT 0, " +
                    "status TEXT NOT NULL DEFAULT 'active', " +
                    "createdAt INTEGER NOT NULL, " +
                    "updatedAt INTEGER NOT NULL" +
                    ")"
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS index_client_message_templates_status ON client_message_templates(status)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_client_message_templates_sortOrder ON client_message_templates(sortOrder)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_client_message_templates_channel ON client_message_templates(channel)")
        }
    }
}
