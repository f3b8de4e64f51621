/*
 * Implements DutyEventDao on a RoomDatabase, reading and writing rows of the duty_events table as
 * DutyEventEntity values. Inserts and updates go through two adapters built once in init, an
 * INSERT OR REPLACE and an UPDATE OR ABORT statement that bind the entity field by field. Deletes
 * are inline statements. Every write runs inside a write transaction through performSuspending.
 * Reads prepare a SELECT *, find each column by name and map each row into a DutyEventEntity. The
 * observe methods wrap that mapping in createFlow, so the query reruns and a fresh list is emitted
 * after duty_events is invalidated; getDutyEventById runs once as a read-only query.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.DutyEventEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The class holds no mutable state of its own. The database handle and both adapters are assigned
 * once in init and then shared by every call, so concurrent callers rely on Room's connection
 * handling rather than on any locking here.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DutyEventDao_Impl(
  __db: RoomDatabase,
) : DutyEventDao {
  /**
   * The database handle that every method passes to performSuspending or createFlow. It decides
   * which connection and transaction each block runs on.
   */
  private val __db: RoomDatabase

  /**
   * Builds and binds the INSERT statement used by both insert methods. It is created once and
   * reused for every call.
   */
  private val __insertAdapterOfDutyEventEntity: EntityInsertAdapter<DutyEventEntity>

  /**
   * Builds and binds the UPDATE statement used by updateDutyEvent. The row is matched by primary
   * key.
   */
  private val __updateAdapterOfDutyEventEntity: EntityDeleteOrUpdateAdapter<DutyEventEntity>
  /**
   * The constructor parameter shadows the field, so this.__db must be set explicitly. The adapters
   * are plain objects that capture nothing from the database.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDutyEventEntity = object : EntityInsertAdapter<DutyEventEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so a new entity with id 0 is inserted
      // without a fixed id, while any nonzero id is written as given. OR REPLACE means a row that
      // conflicts on a unique constraint, such as an existing id, is deleted and replaced instead
      // of causing an error.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `duty_events` (`id`,`trainerId`,`trainerPersonId`,`locationId`,`startAt`,`endAt`,`notes`,`status`,`incomeAmount`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // The bind positions 1 to 11 must follow the column order in the query above. Adding,
      // removing or reordering a column means changing both the query text and this method
      // together.
      protected override fun bind(statement: SQLiteStatement, entity: DutyEventEntity) {
        statement.bindLong(1, entity.id)
        // trainerId and trainerPersonId are the only nullable fields. Each gets an explicit
        // bindNull, because bindLong takes a non-null Long.
        val _tmpTrainerId: Long? = entity.trainerId
        if (_tmpTrainerId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpTrainerId)
        }
        val _tmpTrainerPersonId: Long? = entity.trainerPersonId
        if (_tmpTrainerPersonId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTrainerPersonId)
        }
        statement.bindLong(4, entity.locationId)
        statement.bindLong(5, entity.startAt)
        statement.bindLong(6, entity.endAt)
        // notes and status are bound as non-null text. A blank string is stored as an empty
        // string, not as NULL.
        statement.bindText(7, entity.notes)
        statement.bindText(8, entity.status)
        // incomeAmount is stored as a floating-point REAL, not as an integer count.
        statement.bindDouble(9, entity.incomeAmount)
        statement.bindLong(10, entity.createdAt)
        statement.bindLong(11, entity.updatedAt)
      }
    }
    this.__updateAdapterOfDutyEventEntity = object : EntityDeleteOrUpdateAdapter<DutyEventEntity>()
        {
      // The SET list rewrites every column, including id, and the WHERE clause picks the row by
      // id. If no row has that id, nothing changes and no error is raised. OR ABORT makes a
      // constraint violation fail only this statement, which then surfaces as an exception from
      // updateDutyEvent.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `duty_events` SET `id` = ?,`trainerId` = ?,`trainerPersonId` = ?,`locationId` = ?,`startAt` = ?,`endAt` = ?,`notes` = ?,`status` = ?,`incomeAmount` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 11 mirror the insert binding, and position 12 fills the WHERE placeholder.
      protected override fun bind(statement: SQLiteStatement, entity: DutyEventEntity) {
        statement.bindLong(1, entity.id)
        val _tmpTrainerId: Long? = entity.trainerId
        if (_tmpTrainerId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpTrainerId)
        }
        val _tmpTrainerPersonId: Long? = entity.trainerPersonId
        if (_tmpTrainerPersonId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTrainerPersonId)
        }
        statement.bindLong(4, entity.locationId)
        statement.bindLong(5, entity.startAt)
        statement.bindLong(6, entity.endAt)
        statement.bindText(7, entity.notes)
        statement.bindText(8, entity.status)
        statement.bindDouble(9, entity.incomeAmount)
        statement.bindLong(10, entity.createdAt)
        statement.bindLong(11, entity.updatedAt)
        // Binds entity.id a second time for the WHERE clause. Because position 1 sets id to the
        // same value, an update never moves a row to a different key. For example, an entity with
        // id 7 updates only row 7 and leaves its id as 7.
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction. It returns the row id of the inserted
   * row. For an entity with id 0, that is the id the database assigned; for a replaced row, it is
   * the row id of the replacement.
   */
  public override suspend fun insertDutyEvent(event: DutyEventEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDutyEventEntity.insertAndReturnId(_connection, event)
  }

  /**
   * The whole list is inserted inside one transaction, so an exception partway through rolls back
   * every row of the batch. An empty list performs no inserts. No ids are returned.
   */
  public override suspend fun insertDutyEvents(events: List<DutyEventEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDutyEventEntity.insert(_connection, events)
  }

  /**
   * handle returns the number of rows changed, but that count is dropped here. A caller therefore
   * cannot tell a missing id apart from a successful update.
   */
  public override suspend fun updateDutyEvent(event: DutyEventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfDutyEventEntity.handle(_connection, event)
  }

  /**
   * Emits the full table ordered by startAt, oldest first. An empty table emits an empty list, not
   * null.
   */
  public override fun observeAllDutyEvents(): Flow<List<DutyEventEntity>> {
    val _sql: String = "SELECT * FROM duty_events ORDER BY startAt ASC"
    // Passing false runs each query outside a transaction. The table array means only
    // invalidations of duty_events cause a rerun and a new emission.
    return createFlow(__db, false, arrayOf("duty_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name for each run of the query, because SELECT * fixes
        // no column order in this code. getColumnIndexOrThrow throws if the table lacks a named
        // column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DutyEventEntity> = mutableListOf()
        // step advances one row at a time and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: DutyEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTrainerId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerId)) {
            _tmpTrainerId = null
          } else {
            _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpLocationId: Long
          _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpNotes: String
          // notes and status are read without a null check, because the entity declares them
          // non-null.
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The constructor is called positionally, so the argument order must match the
          // DutyEventEntity parameter order exactly.
          _item = DutyEventEntity(_tmpId,_tmpTrainerId,_tmpTrainerPersonId,_tmpLocationId,_tmpStartAt,_tmpEndAt,_tmpNotes,_tmpStatus,_tmpIncomeAmount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Selects events whose startAt lies in the half-open range from fromTime, inclusive, to toTime,
   * exclusive. For example, with fromTime 100 and toTime 200, starts at 100 and 199 match, but 200
   * does not. An event that starts before fromTime is excluded even if it ends inside the range.
   * When fromTime is at least toTime, the list is empty.
   */
  public override fun observeDutyEventsBetween(fromTime: Long, toTime: Long):
      Flow<List<DutyEventEntity>> {
    val _sql: String = "SELECT * FROM duty_events WHERE startAt >= ? AND startAt < ? ORDER BY startAt ASC"
    return createFlow(__db, false, arrayOf("duty_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1 in the order they appear in the SQL: the lower bound
        // first, then the upper bound.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, fromTime)
        _argIndex = 2
        _stmt.bindLong(_argIndex, toTime)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DutyEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DutyEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTrainerId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerId)) {
            _tmpTrainerId = null
          } else {
            _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpLocationId: Long
          _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DutyEventEntity(_tmpId,_tmpTrainerId,_tmpTrainerPersonId,_tmpLocationId,_tmpStartAt,_tmpEndAt,_tmpNotes,_tmpStatus,_tmpIncomeAmount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches only rows whose trainerPersonId equals the argument. Rows where trainerPersonId is
   * NULL never match, because NULL = ? is not true in SQL.
   */
  public override fun observeDutyEventsForTrainerPerson(trainerPersonId: Long):
      Flow<List<DutyEventEntity>> {
    // Results are sorted by startAt ascending, as in every observe query here.
    val _sql: String = "SELECT * FROM duty_events WHERE trainerPersonId = ? ORDER BY startAt ASC"
    return createFlow(__db, false, arrayOf("duty_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the single placeholder. _argIndex stays 1 because the query has no other
        // parameter.
        _stmt.bindLong(_argIndex, trainerPersonId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DutyEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DutyEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTrainerId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerId)) {
            _tmpTrainerId = null
          } else {
            _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpLocationId: Long
          _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DutyEventEntity(_tmpId,_tmpTrainerId,_tmpTrainerPersonId,_tmpLocationId,_tmpStartAt,_tmpEndAt,_tmpNotes,_tmpStatus,_tmpIncomeAmount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters on the trainerId column rather than trainerPersonId. Rows with a NULL trainerId are
   * never returned.
   */
  public override fun observeLegacyDutyEventsForTrainer(trainerId: Long):
      Flow<List<DutyEventEntity>> {
    val _sql: String = "SELECT * FROM duty_events WHERE trainerId = ? ORDER BY startAt ASC"
    return createFlow(__db, false, arrayOf("duty_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, trainerId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DutyEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DutyEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTrainerId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerId)) {
            _tmpTrainerId = null
          } else {
            _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpLocationId: Long
          _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DutyEventEntity(_tmpId,_tmpTrainerId,_tmpTrainerPersonId,_tmpLocationId,_tmpStartAt,_tmpEndAt,_tmpNotes,_tmpStatus,_tmpIncomeAmount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters on the non-null locationId column. An id with no events emits an empty list.
   */
  public override fun observeDutyEventsForLocation(locationId: Long):
      Flow<List<DutyEventEntity>> {
    val _sql: String = "SELECT * FROM duty_events WHERE locationId = ? ORDER BY startAt ASC"
    return createFlow(__db, false, arrayOf("duty_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, locationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<DutyEventEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DutyEventEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTrainerId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerId)) {
            _tmpTrainerId = null
          } else {
            _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpLocationId: Long
          _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = DutyEventEntity(_tmpId,_tmpTrainerId,_tmpTrainerPersonId,_tmpLocationId,_tmpStartAt,_tmpEndAt,_tmpNotes,_tmpStatus,_tmpIncomeAmount,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the observe methods, this runs once, read-only (true) and outside a transaction
   * (false). It returns null when no row has the given id.
   */
  public override suspend fun getDutyEventById(dutyEventId: Long): DutyEventEntity? {
    // LIMIT 1 stops the query after the first match. Since id is the key matched by the update
    // statement, a second match is not expected anyway.
    val _sql: String = "SELECT * FROM duty_events WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, dutyEventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfTrainerPersonId: Int = getColumnIndexOrThrow(_stmt, "trainerPersonId")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "locationId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIncomeAmount: Int = getColumnIndexOrThrow(_stmt, "incomeAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: DutyEventEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTrainerId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerId)) {
            _tmpTrainerId = null
          } else {
            _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          }
          val _tmpTrainerPersonId: Long?
          if (_stmt.isNull(_columnIndexOfTrainerPersonId)) {
            _tmpTrainerPersonId = null
          } else {
            _tmpTrainerPersonId = _stmt.getLong(_columnIndexOfTrainerPersonId)
          }
          val _tmpLocationId: Long
          _tmpLocationId = _stmt.getLong(_columnIndexOfLocationId)
          val _tmpStartAt: Long
          _tmpStartAt = _stmt.getLong(_columnIndexOfStartAt)
          val _tmpEndAt: Long
          _tmpEndAt = _stmt.getLong(_columnIndexOfEndAt)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIncomeAmount: Double
          _tmpIncomeAmount = _stmt.getDouble(_columnIndexOfIncomeAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = DutyEventEntity(_tmpId,_tmpTrainerId,_tmpTrainerPersonId,_tmpLocationId,_tmpStartAt,_tmpEndAt,_tmpNotes,_tmpStatus,_tmpIncomeAmount,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that does not exist changes nothing and raises no error. Open observe flows
   * rerun after the write because they track duty_events.
   */
  public override suspend fun deleteDutyEventById(dutyEventId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM duty_events WHERE id = ?"
    // use closes the prepared statement when the block ends, including when step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, dutyEventId)
      // A single step runs the whole DELETE. It produces no rows to read, so its boolean result is
      // ignored.
      _stmt.step()
    }
  }

  /**
   * Removes every row in one statement within a write transaction. Observers then receive an empty
   * list.
   */
  public override suspend fun deleteAllDutyEvents(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM duty_events"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list because no column here needs a type converter: every field is bound
     * and read as a long, double or text value directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
