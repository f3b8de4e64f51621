/*
 * Maps ScheduleEventEntity objects to and from rows of the schedule_events table through Room's
 * SQLite connection API. Inserts and whole-row updates go through two statement adapters built
 * once in init. Status changes and deletes use their own SQL statements, and every write runs
 * inside a write transaction via performSuspending. Reads prepare a SELECT * statement, look up
 * each of the twenty columns by name, then step through the rows building entities, with list
 * queries ordered by startAt. The observe methods wrap that read in a Flow that reruns whenever
 * Room marks schedule_events as changed, so writes to the table make those flows emit a fresh
 * list.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ScheduleEventDao_Impl(
  __db: RoomDatabase,
) : ScheduleEventDao {
  /**
   * Database that every method borrows a connection from through performSuspending or createFlow;
   * it is also the source of the table invalidations that drive the flows.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for both single and batch inserts; its SQL column list and the bind
   * indexes in its bind method must stay in step with the entity's twenty fields.
   */
  private val __insertAdapterOfScheduleEventEntity: EntityInsertAdapter<ScheduleEventEntity>

  /**
   * Used only by updateScheduleEvent; it binds twenty SET values plus the id a second time for the
   * WHERE clause.
   */
  private val __updateAdapterOfScheduleEventEntity: EntityDeleteOrUpdateAdapter<ScheduleEventEntity>
  init {
    // Fields are assigned in init rather than at their declaration because the constructor
    // parameter has the same name, __db, as the field it fills.
    this.__db = __db
    this.__insertAdapterOfScheduleEventEntity = object : EntityInsertAdapter<ScheduleEventEntity>() {
      // OR REPLACE means that when a row with the same id, or the same value in any other unique
      // key, already exists, it is deleted and the new row is written instead of the insert
      // failing. nullif(?, 0) turns an id of 0 into NULL, so for an INTEGER PRIMARY KEY column
      // SQLite assigns a fresh rowid; any other id is stored as given. The column order here fixes
      // bind indexes 1 to 20 below.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `schedule_events` (`id`,`clientId`,`clientGroupId`,`workoutPlanId`,`locationId`,`trainerPersonId`,`startAt`,`endAt`,`title`,`shortNote`,`notes`,`eventType`,`trainingType`,`status`,`statusNote`,`priceAmount`,`incomeAmount`,`isPaid`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1 and follow the column list exactly; binding a value at
      // the wrong index would store it in another column without any error.
      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventEntity) {
        // The id is bound unchanged; it is the nullif in the SQL that makes 0 mean "assign a new
        // key".
        statement.bindLong(1, entity.id)
        val _tmpClientId: Long? = entity.clientId
        // The five reference ids are nullable, so a null is bound as SQL NULL rather than as a
        // number; the same check repeats for indexes 3 to 6.
        if (_tmpClientId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpClientId)
        }
        val _tmpClientGroupId: Long? = entity.clientGroupId
        if (_tmpClientGroupId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpClientGroupId)
        }
        val _tmpWorkoutPlanId: Long? = entity.workoutPlanId
        if (_tmpWorkoutPlanId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpWorkoutPlanId)
        }
        val _tmpLocationId: Long? = entity.locationId
        if (_tmpLocationId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLocationId)
        }
        val _tmpTrainerPersonId: Long? = entity.trainerPersonId
        if (_tmpTrainerPersonId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpTrainerPersonId)
        }
        // Start and end times are stored as plain longs; the range and expiry queries below
        // compare them numerically against caller values, so all of them must use the same unit
        // and epoch.
        statement.bindLong(7, entity.startAt)
        statement.bindLong(8, entity.endAt)
        // Text fields are non-nullable in the entity and are bound without a null check.
        statement.bindText(9, entity.title)
        statement.bindText(10, entity.shortNote)
        statement.bindText(11, entity.notes)
        statement.bindText(12, entity.eventType)
        statement.bindText(13, entity.trainingType)
        statement.bindText(14, entity.status)
        statement.bindText(15, entity.statusNote)
        // Amounts are written as doubles, with no rounding or scaling applied here.
        statement.bindDouble(16, entity.priceAmount)
        statement.bindDouble(17, entity.incomeAmount)
        // SQLite has no boolean type, so isPaid is stored as 1 for true and 0 for false; the
        // readers below treat any nonzero value as true.
        val _tmp: Int = if (entity.isPaid) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        statement.bindLong(19, entity.createdAt)
        statement.bindLong(20, entity.updatedAt)
      }
    }
    this.__updateAdapterOfScheduleEventEntity = object : EntityDeleteOrUpdateAdapter<ScheduleEventEntity>() {
      // OR ABORT makes a constraint violation fail this statement and throw, without the
      // row-replacing behaviour of the insert. If no row has the id bound at index 21, zero rows
      // change and no error is raised. Setting id to the value it is matched on leaves the key as
      // it was.
      protected override fun createQuery(): String = "UPDATE OR ABORT `schedule_events` SET `id` = ?,`clientId` = ?,`clientGroupId` = ?,`workoutPlanId` = ?,`locationId` = ?,`trainerPersonId` = ?,`startAt` = ?,`endAt` = ?,`title` = ?,`shortNote` = ?,`notes` = ?,`eventType` = ?,`trainingType` = ?,`status` = ?,`statusNote` = ?,`priceAmount` = ?,`incomeAmount` = ?,`isPaid` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Indexes 1 to 20 are bound exactly as in the insert binder; only index 21 is extra.
      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventEntity) {
        statement.bindLong(1, entity.id)
        val _tmpClientId: Long? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpClientId)
        }
        val _tmpClientGroupId: Long? = entity.clientGroupId
        if (_tmpClientGroupId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpClientGroupId)
        }
        val _tmpWorkoutPlanId: Long? = entity.workoutPlanId
        if (_tmpWorkoutPlanId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpWorkoutPlanId)
        }
        val _tmpLocationId: Long? = entity.locationId
        if (_tmpLocationId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpLocationId)
        }
        val _tmpTrainerPersonId: Long? = entity.trainerPersonId
        if (_tmpTrainerPersonId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpTrainerPersonId)
        }
        statement.bindLong(7, entity.startAt)
        statement.bindLong(8, entity.endAt)
        statement.bindText(9, entity.title)
        statement.bindText(10, entity.shortNote)
        statement.bindText(11, entity.notes)
        statement.bindText(12, entity.eventType)
        statement.bindText(13, entity.trainingType)
        statement.bindText(14, entity.status)
        statement.bindText(15, entity.statusNote)
        statement.bindDouble(16, entity.priceAmount)
        statement.bindDouble(17, entity.incomeAmount)
        val _tmp: Int = if (entity.isPaid) 1 else 0
        statement.bindLong(18, _tmp.toLong())
        statement.bindLong(19, entity.createdAt)
        statement.bindLong(20, entity.updatedAt)
        // This is the WHERE key; it is the same entity.id as index 1, so this update cannot move a
        // row to a different id.
        statement.bindLong(21, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction (read-only false, in-transaction true) and returns the rowid
   * SQLite reports for the inserted row. For an INTEGER PRIMARY KEY id, inserting an entity with
   * id 0 into an empty table returns the new key, such as 1. An entity with id 7 returns 7 after
   * any existing row 7 has been replaced.
   */
  public override suspend fun insertScheduleEvent(event: ScheduleEventEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfScheduleEventEntity.insertAndReturnId(_connection, event)
    _result
  }

  /**
   * The whole list is inserted inside one transaction, so an exception part way through rolls back
   * the rows already written; an empty list writes nothing. When the list holds two entities with
   * the same id, REPLACE keeps the one that comes later.
   */
  public override suspend fun insertScheduleEvents(events: List<ScheduleEventEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduleEventEntity.insert(_connection, events)
  }

  /**
   * The changed-row count from handle is not returned, so an update of an id that is not stored
   * completes quietly and changes nothing.
   */
  public override suspend fun updateScheduleEvent(event: ScheduleEventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfScheduleEventEntity.handle(_connection, event)
  }

  /**
   * Returns a Flow that runs the query when collected and runs it again, emitting a new list, each
   * time Room's invalidation tracker reports a change to schedule_events. Rows come back in
   * ascending startAt order; rows with equal startAt have no set order among themselves.
   */
  public override fun observeAllScheduleEvents(): Flow<List<ScheduleEventEntity>> {
    val _sql: String = "SELECT * FROM schedule_events ORDER BY startAt ASC"
    // The false argument means the query is not wrapped in a transaction; the table-name array is
    // what ties the reruns to writes on schedule_events.
    return createFlow(__db, false, arrayOf("schedule_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so an exception while mapping a row does not leave it
      // open.
      try {
        // SELECT * leaves column order to the table definition, so each index is resolved by name
        // once per query run; a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientGroupId: Int = getColumnIndexOrThrow(_stmt, "clientGroupId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfShortNote: Int = getColumnIndexOrThrow(_stmt, "shortNote")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTrainingType: Int = getColumnIndexOrThrow(_stmt, "trainingType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusNote: Int = getColumnIndexOrThrow(_stmt, "statusNote")
        val _columnIndexOfPriceAmount: Int = getColumnIndexOrThrow(_stmt, "priceAmount")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // A query that matches no rows gives an empty list, never null.
        val _result: MutableList<ScheduleEventEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: ScheduleEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpClientGroupId: Long?
          if (_stmt.isNull(_columnIndexOfClientGroupId)) {
            _tmpClientGroupId = null
          } else {
            _tmpClientGroupId = _stmt.getLong(_columnIndexOfClientGroupId)
          }
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpLocationId: Long?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpShortNote: String
          _tmpShortNote = _stmt.getText(_columnIndexOfShortNote)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTrainingType: String
          _tmpTrainingType = _stmt.getText(_columnIndexOfTrainingType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusNote: String
          _tmpStatusNote = _stmt.getText(_columnIndexOfStatusNote)
          val _tmpPriceAmount: Double
          _tmpPriceAmount = _stmt.getDouble(_columnIndexOfPriceAmount)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpIsPaid: Boolean
          val _tmp: Int
          // The value is read as a long and then compared with zero, so a stored 1 gives true and
          // a stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are passed by position in the entity's constructor order, so adding or
          // reordering entity fields means changing this call and every copy of it below.
          _item = ScheduleEventEntity(_tmpId,_tmpClientId,_tmpClientGroupId,_tmpWorkoutPlanId,_tmpLocationId,_tmpTrainerPersonId,_tmpStartAt,_tmpEndAt,_tmpTitle,_tmpShortNote,_tmpNotes,_tmpEventType,_tmpTrainingType,_tmpStatus,_tmpStatusNote,_tmpPriceAmount,_tmpIncomeAmount,_tmpIsPaid,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list built here is the value the flow emits for this run of the query.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses a half-open window on start time: a row is included when fromTime <= startAt < toTime.
   * With fromTime 1000 and toTime 2000, events starting at 1000 and 1999 are emitted and one
   * starting at 2000 is not. An event starting at 900 and ending at 1500 is also left out, because
   * endAt is never checked. If toTime <= fromTime the list is always empty.
   */
  public override fun observeScheduleEventsBetween(
    fromTime: Long,
    toTime: Long,
  ): Flow<List<ScheduleEventEntity>> {
    val _sql: String = "SELECT * FROM schedule_events WHERE startAt >= ? AND startAt < ? ORDER BY startAt ASC"
    // Every rerun after an invalidation binds the same fromTime and toTime captured here, so the
    // window does not move as time passes; a caller that needs a new window has to collect a new
    // flow.
    return createFlow(__db, false, arrayOf("schedule_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind indexes 1 and 2 follow the order of the ? marks in the WHERE clause.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, fromTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, toTime)
        // Column lookup and row mapping are the same as in observeAllScheduleEvents; a change to
        // the table's columns has to be made in each of these copies.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientGroupId: Int = getColumnIndexOrThrow(_stmt, "clientGroupId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfShortNote: Int = getColumnIndexOrThrow(_stmt, "shortNote")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTrainingType: Int = getColumnIndexOrThrow(_stmt, "trainingType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusNote: Int = getColumnIndexOrThrow(_stmt, "statusNote")
        val _columnIndexOfPriceAmount: Int = getColumnIndexOrThrow(_stmt, "priceAmount")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ScheduleEventEntity> = mutableListOf()
        // Rows arrive already sorted by startAt, so appending them in loop order keeps the list
        // sorted.
        while (_stmt.step()) {
          val _item: ScheduleEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpClientGroupId: Long?
          if (_stmt.isNull(_columnIndexOfClientGroupId)) {
            _tmpClientGroupId = null
          } else {
            _tmpClientGroupId = _stmt.getLong(_columnIndexOfClientGroupId)
          }
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpLocationId: Long?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpShortNote: String
          _tmpShortNote = _stmt.getText(_columnIndexOfShortNote)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTrainingType: String
          _tmpTrainingType = _stmt.getText(_columnIndexOfTrainingType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusNote: String
          _tmpStatusNote = _stmt.getText(_columnIndexOfStatusNote)
          val _tmpPriceAmount: Double
          _tmpPriceAmount = _stmt.getDouble(_columnIndexOfPriceAmount)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpIsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ScheduleEventEntity(_tmpId,_tmpClientId,_tmpClientGroupId,_tmpWorkoutPlanId,_tmpLocationId,_tmpTrainerPersonId,_tmpStartAt,_tmpEndAt,_tmpTitle,_tmpShortNote,_tmpNotes,_tmpEventType,_tmpTrainingType,_tmpStatus,_tmpStatusNote,_tmpPriceAmount,_tmpIncomeAmount,_tmpIsPaid,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns only rows whose clientId equals the argument, in startAt order; rows with a NULL
   * clientId never match, since a comparison with NULL is not true in SQL.
   */
  public override fun observeScheduleEventsForClient(clientId: Long): Flow<List<ScheduleEventEntity>> {
    val _sql: String = "SELECT * FROM schedule_events WHERE clientId = ? ORDER BY startAt ASC"
    // The flow reruns on any change to schedule_events, including rows of other clients, so
    // collectors may receive a list equal to the previous one.
    return createFlow(__db, false, arrayOf("schedule_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, clientId)
        // Column resolution and mapping are the same as in the other readers.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientGroupId: Int = getColumnIndexOrThrow(_stmt, "clientGroupId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfShortNote: Int = getColumnIndexOrThrow(_stmt, "shortNote")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTrainingType: Int = getColumnIndexOrThrow(_stmt, "trainingType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusNote: Int = getColumnIndexOrThrow(_stmt, "statusNote")
        val _columnIndexOfPriceAmount: Int = getColumnIndexOrThrow(_stmt, "priceAmount")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ScheduleEventEntity> = mutableListOf()
        // Each row produces a new entity instance, so the lists from two emissions share no
        // objects.
        while (_stmt.step()) {
          val _item: ScheduleEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpClientGroupId: Long?
          if (_stmt.isNull(_columnIndexOfClientGroupId)) {
            _tmpClientGroupId = null
          } else {
            _tmpClientGroupId = _stmt.getLong(_columnIndexOfClientGroupId)
          }
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpLocationId: Long?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpShortNote: String
          _tmpShortNote = _stmt.getText(_columnIndexOfShortNote)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTrainingType: String
          _tmpTrainingType = _stmt.getText(_columnIndexOfTrainingType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusNote: String
          _tmpStatusNote = _stmt.getText(_columnIndexOfStatusNote)
          val _tmpPriceAmount: Double
          _tmpPriceAmount = _stmt.getDouble(_columnIndexOfPriceAmount)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpIsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ScheduleEventEntity(_tmpId,_tmpClientId,_tmpClientGroupId,_tmpWorkoutPlanId,_tmpLocationId,_tmpTrainerPersonId,_tmpStartAt,_tmpEndAt,_tmpTitle,_tmpShortNote,_tmpNotes,_tmpEventType,_tmpTrainingType,_tmpStatus,_tmpStatusNote,_tmpPriceAmount,_tmpIncomeAmount,_tmpIsPaid,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read on a read-only connection without a transaction (true, false). LIMIT 1 and a
   * single step() mean at most one row is mapped, and an id with no match returns null instead of
   * throwing.
   */
  public override suspend fun getScheduleEventById(scheduleEventId: Long): ScheduleEventEntity? {
    val _sql: String = "SELECT * FROM schedule_events WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientGroupId: Int = getColumnIndexOrThrow(_stmt, "clientGroupId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfShortNote: Int = getColumnIndexOrThrow(_stmt, "shortNote")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTrainingType: Int = getColumnIndexOrThrow(_stmt, "trainingType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusNote: Int = getColumnIndexOrThrow(_stmt, "statusNote")
        val _columnIndexOfPriceAmount: Int = getColumnIndexOrThrow(_stmt, "priceAmount")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ScheduleEventEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpClientGroupId: Long?
          if (_stmt.isNull(_columnIndexOfClientGroupId)) {
            _tmpClientGroupId = null
          } else {
            _tmpClientGroupId = _stmt.getLong(_columnIndexOfClientGroupId)
          }
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpLocationId: Long?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpShortNote: String
          _tmpShortNote = _stmt.getText(_columnIndexOfShortNote)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTrainingType: String
          _tmpTrainingType = _stmt.getText(_columnIndexOfTrainingType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusNote: String
          _tmpStatusNote = _stmt.getText(_columnIndexOfStatusNote)
          val _tmpPriceAmount: Double
          _tmpPriceAmount = _stmt.getDouble(_columnIndexOfPriceAmount)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpIsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ScheduleEventEntity(_tmpId,_tmpClientId,_tmpClientGroupId,_tmpWorkoutPlanId,_tmpLocationId,_tmpTrainerPersonId,_tmpStartAt,_tmpEndAt,_tmpTitle,_tmpShortNote,_tmpNotes,_tmpEventType,_tmpTrainingType,_tmpStatus,_tmpStatusNote,_tmpPriceAmount,_tmpIncomeAmount,_tmpIsPaid,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed on both the found and the not-found path.
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot counterpart of the observe queries: it returns the current events for a plan in
   * startAt order and does not follow later changes. Rows with a NULL workoutPlanId are never
   * returned, and an unknown plan id gives an empty list.
   */
  public override suspend fun getScheduleEventsByWorkoutPlanId(workoutPlanId: Long): List<ScheduleEventEntity> {
    val _sql: String = "SELECT * FROM schedule_events WHERE workoutPlanId = ? ORDER BY startAt ASC"
    // Read-only and outside a transaction, matching getScheduleEventById.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutPlanId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientGroupId: Int = getColumnIndexOrThrow(_stmt, "clientGroupId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfShortNote: Int = getColumnIndexOrThrow(_stmt, "shortNote")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
        val _columnIndexOfTrainingType: Int = getColumnIndexOrThrow(_stmt, "trainingType")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfStatusNote: Int = getColumnIndexOrThrow(_stmt, "statusNote")
        val _columnIndexOfPriceAmount: Int = getColumnIndexOrThrow(_stmt, "priceAmount")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ScheduleEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpClientGroupId: Long?
          if (_stmt.isNull(_columnIndexOfClientGroupId)) {
            _tmpClientGroupId = null
          } else {
            _tmpClientGroupId = _stmt.getLong(_columnIndexOfClientGroupId)
          }
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpLocationId: Long?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpShortNote: String
          _tmpShortNote = _stmt.getText(_columnIndexOfShortNote)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpEventType: String
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          val _tmpTrainingType: String
          _tmpTrainingType = _stmt.getText(_columnIndexOfTrainingType)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpStatusNote: String
          _tmpStatusNote = _stmt.getText(_columnIndexOfStatusNote)
          val _tmpPriceAmount: Double
          _tmpPriceAmount = _stmt.getDouble(_columnIndexOfPriceAmount)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpIsPaid: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaid).toInt()
          _tmpIsPaid = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ScheduleEventEntity(_tmpId,_tmpClientId,_tmpClientGroupId,_tmpWorkoutPlanId,_tmpLocationId,_tmpTrainerPersonId,_tmpStartAt,_tmpEndAt,_tmpTitle,_tmpShortNote,_tmpNotes,_tmpEventType,_tmpTrainingType,_tmpStatus,_tmpStatusNote,_tmpPriceAmount,_tmpIncomeAmount,_tmpIsPaid,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets status and updatedAt on every event of the plan in one statement inside one write
   * transaction. The status text is stored verbatim, with no check against known values. A plan id
   * that has no events changes nothing and raises no error. trimMargin only strips the | margin;
   * the leftover spaces and blank lines are harmless to SQLite.
   */
  public override suspend fun updateStatusForWorkoutPlan(
    workoutPlanId: Long,
    status: String,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE schedule_events 
        |        SET status = ?, updatedAt = ? 
        |        WHERE workoutPlanId = ?
        |        
        """.trimMargin()
    // use closes the statement even if binding or step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Bind order is status, updatedAt, workoutPlanId, following the ? marks in SET and then
      // WHERE rather than the parameter list.
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindLong(_argIndex, workoutPlanId)
      // A single step() runs the UPDATE, since it returns no rows.
      _stmt.step()
    }
  }

  /**
   * Marks confirmed events as completed once they have ended. It only touches rows that start
   * within [dayStart, dayEnd) and skips rows whose eventType is duty_reference. The endAt < now
   * test is strict: with now 50000, an event ending at 49999 is completed but one ending at 50000
   * stays confirmed. Rows in any other status are untouched, so a second call with the same
   * arguments returns 0.
   */
  public override suspend fun autoCompleteExpiredConfirmedTrainingsForDay(
    dayStart: Long,
    dayEnd: Long,
    now: Long,
    updatedAt: Long,
  ): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE schedule_events
        |        SET status = 'completed', updatedAt = ?
        |        WHERE status = 'confirmed'
        |          AND eventType != 'duty_reference'
        |          AND startAt >= ?
        |          AND startAt < ?
        |          AND endAt < ?
        |        
        """.trimMargin()
    // Bind order is updatedAt, dayStart, dayEnd, now, matching the ? marks in SET and then WHERE,
    // which differs from the parameter order.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, dayStart)
      _argIndex = 3
      _stmt.bindLong(_argIndex, dayEnd)
      _argIndex = 4
      _stmt.bindLong(_argIndex, now)
      // step() must run before the count is read, or the count would describe an earlier
      // statement.
      _stmt.step()
      // Reads SQLite's changed-row count for the statement just run on this same connection; that
      // count becomes the method's Int result.
      getTotalChangedRows(_connection)
    }
  }

  /**
   * Uses the same rule as the per-day version but without the startAt window, so every confirmed
   * event that is not duty_reference and ended before now is completed, whatever day it started.
   * With now 1000, events ending at 999 or earlier on any date are completed, and the number of
   * changed rows is returned.
   */
  public override suspend fun autoCompleteExpiredConfirmedTrainingsBefore(now: Long, updatedAt: Long): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |        UPDATE schedule_events
        |        SET status = 'completed', updatedAt = ?
        |        WHERE status = 'confirmed'
        |          AND eventType != 'duty_reference'
        |          AND endAt < ?
        |        
        """.trimMargin()
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // updatedAt fills the SET placeholder first, then now fills the endAt comparison.
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindLong(_argIndex, now)
      _stmt.step()
      // Returns 0 when no confirmed event had ended yet.
      getTotalChangedRows(_connection)
    }
  }

  /**
   * Deletes the rows whose id matches; an unknown id is a no-op that raises no error.
   */
  public override suspend fun deleteScheduleEventById(scheduleEventId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM schedule_events WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, scheduleEventId)
      _stmt.step()
    }
  }

  /**
   * Empties the table in one statement inside a write transaction; any observe flows being
   * collected then emit empty lists.
   */
  public override suspend fun deleteAllScheduleEvents(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM schedule_events"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Room reads this list to learn which type converters this DAO needs; it is empty because every
   * column maps directly to a Long, Double, String or 0/1 boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
