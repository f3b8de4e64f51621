/*
 * Stores and reads WorkoutLogEntity rows in the workout_logs table through Room: inserts of one or
 * many logs, a full-row update by id, lookups by id or by plan id, live lists of all logs or of
 * one client's logs, and deletes of one row or the whole table. Two statement adapters built in
 * init cover insert and update, while deletes use plain SQL keyed on id or on nothing. Writes run
 * on a writable connection inside a transaction, one-off reads on a read-only connection without
 * one, and both flows re-query whenever workout_logs changes. workoutPlanId is the only nullable
 * column, so both adapters bind NULL for it when absent and every read checks isNull before
 * getLong.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.WorkoutLogEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkoutLogDao_Impl(
  __db: RoomDatabase,
) : WorkoutLogDao {
  /**
   * Supplies connections to every method, and its change tracking on workout_logs re-runs both
   * observe queries.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertWorkoutLog and insertWorkoutLogs.
   */
  private val __insertAdapterOfWorkoutLogEntity: EntityInsertAdapter<WorkoutLogEntity>

  /**
   * Full-row update keyed by id, used only by updateWorkoutLog.
   */
  private val __updateAdapterOfWorkoutLogEntity: EntityDeleteOrUpdateAdapter<WorkoutLogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutLogEntity = object : EntityInsertAdapter<WorkoutLogEntity>() {
      // nullif(?, 0) sends NULL in place of an id of 0, leaving the key to the database when id is
      // an integer primary key; OR ABORT makes any constraint conflict fail the insert with an
      // exception instead of replacing a row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `workout_logs` (`id`,`clientId`,`workoutPlanId`,`performedAt`,`title`,`notes`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.clientId)
        // Copying the property to a local lets Kotlin smart-cast it for bindLong; a log without a
        // plan is stored as SQL NULL rather than 0, so getWorkoutLogByPlanId never matches it.
        val _tmpWorkoutPlanId: Long? = entity.workoutPlanId
        if (_tmpWorkoutPlanId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpWorkoutPlanId)
        }
        // Indexes 4 to 9 continue the column order of createQuery; shifting one index moves every
        // later value into the wrong column.
        statement.bindLong(4, entity.performedAt)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.notes)
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
      }
    }
    this.__updateAdapterOfWorkoutLogEntity = object : EntityDeleteOrUpdateAdapter<WorkoutLogEntity>() {
      // Rewrites all nine columns on the row matched by the trailing id placeholder; OR ABORT
      // raises on a constraint conflict rather than skipping the row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `workout_logs` SET `id` = ?,`clientId` = ?,`workoutPlanId` = ?,`performedAt` = ?,`title` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.clientId)
        // Same null handling as the insert, so updating a log with a null plan id clears the
        // stored link to NULL.
        val _tmpWorkoutPlanId: Long? = entity.workoutPlanId
        if (_tmpWorkoutPlanId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpWorkoutPlanId)
        }
        statement.bindLong(4, entity.performedAt)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.notes)
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        // Parameter 10 is the WHERE id; with id 42 both SET and WHERE use 42, so the key stays the
        // same and a log with no stored row updates nothing, without an error.
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * Inserts one log in a write transaction and returns the row id the adapter reports for the new
   * row.
   */
  public override suspend fun insertWorkoutLog(workoutLog: WorkoutLogEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkoutLogEntity.insertAndReturnId(_connection, workoutLog)
    _result
  }

  /**
   * Inserts the list within one transaction, so an aborted element rolls back the elements before
   * it; an empty list writes nothing.
   */
  public override suspend fun insertWorkoutLogs(workoutLogs: List<WorkoutLogEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutLogEntity.insert(_connection, workoutLogs)
  }

  /**
   * Replaces the stored row that has the same id; the affected-row count from handle is discarded.
   */
  public override suspend fun updateWorkoutLog(workoutLog: WorkoutLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutLogEntity.handle(_connection, workoutLog)
  }

  /**
   * Reads one log by id on a read-only connection, returning null when no row matches.
   */
  public override suspend fun getWorkoutLogById(workoutLogId: Long): WorkoutLogEntity? {
    val _sql: String = "SELECT * FROM workout_logs WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutLogId)
        // Columns are located by name because SELECT * yields the table's own order; a renamed or
        // missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfPerformedAt: Int = getColumnIndexOrThrow(_stmt, "performedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: WorkoutLogEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpPerformedAt: Long
          _tmpPerformedAt = _stmt.getLong(_columnIndexOfPerformedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional in the entity's constructor order, with workoutPlanId third.
          _result = WorkoutLogEntity(_tmpId,_tmpClientId,_tmpWorkoutPlanId,_tmpPerformedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed even if a lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * The Flow emits every log, newest createdAt first, when collected and again after each write to
   * workout_logs; the false argument keeps the query outside a transaction.
   */
  public override fun observeAllWorkoutLogs(): Flow<List<WorkoutLogEntity>> {
    val _sql: String = "SELECT * FROM workout_logs ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("workout_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfPerformedAt: Int = getColumnIndexOrThrow(_stmt, "performedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutLogEntity> = mutableListOf()
        // Every row is read per emission, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: WorkoutLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpPerformedAt: Long
          _tmpPerformedAt = _stmt.getLong(_columnIndexOfPerformedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutLogEntity(_tmpId,_tmpClientId,_tmpWorkoutPlanId,_tmpPerformedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same as observeAllWorkoutLogs but filtered to one client; it still re-queries on any write to
   * workout_logs, including rows of other clients, because Room tracks changes per table.
   */
  public override fun observeWorkoutLogsForClient(clientId: Long): Flow<List<WorkoutLogEntity>> {
    val _sql: String = "SELECT * FROM workout_logs WHERE clientId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("workout_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Each re-run of the flow prepares the statement anew and binds the same clientId captured
        // here.
        _stmt.bindLong(_argIndex, clientId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfPerformedAt: Int = getColumnIndexOrThrow(_stmt, "performedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpPerformedAt: Long
          _tmpPerformedAt = _stmt.getLong(_columnIndexOfPerformedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutLogEntity(_tmpId,_tmpClientId,_tmpWorkoutPlanId,_tmpPerformedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one log linked to the plan, or null; with LIMIT 1 and no ORDER BY, SQLite picks which
   * row comes back when several logs share the plan.
   */
  public override suspend fun getWorkoutLogByPlanId(workoutPlanId: Long): WorkoutLogEntity? {
    val _sql: String = "SELECT * FROM workout_logs WHERE workoutPlanId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutPlanId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfPerformedAt: Int = getColumnIndexOrThrow(_stmt, "performedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: WorkoutLogEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpWorkoutPlanId: Long?
          if (_stmt.isNull(_columnIndexOfWorkoutPlanId)) {
            _tmpWorkoutPlanId = null
          } else {
            _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
          }
          val _tmpPerformedAt: Long
          _tmpPerformedAt = _stmt.getLong(_columnIndexOfPerformedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = WorkoutLogEntity(_tmpId,_tmpClientId,_tmpWorkoutPlanId,_tmpPerformedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Clears the whole table in one write transaction, after which open flows from this class emit
   * empty lists.
   */
  public override suspend fun deleteAllWorkoutLogs() {
    val _sql: String = "DELETE FROM workout_logs"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id alone, so the caller does not need the full entity; an id with no row deletes
   * nothing and raises no error.
   */
  public override suspend fun deleteWorkoutLogById(workoutLogId: Long) {
    val _sql: String = "DELETE FROM workout_logs WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutLogId)
        // step executes the DELETE, and no row count is read back, so callers get Unit whether or
        // not a row was removed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is bound and read as a Long, a nullable Long or a String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
