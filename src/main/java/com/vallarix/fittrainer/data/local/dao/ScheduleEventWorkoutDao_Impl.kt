/*
 * Stores and reads workouts attached to schedule events, each row holding an event id, title,
 * notes, status text and creation and update times. One insert adapter and one update adapter are
 * built in init and write whole rows. The read methods prepare their own statement, map columns to
 * a ScheduleEventWorkoutEntity by looked-up index, and close the statement in finally. The two
 * single-row lookups run read-only and outside a transaction. Both "workout for event" reads pick
 * the newest row by createdAt, so an event may hold several workouts while callers see only the
 * latest. The Flows rerun whenever schedule_event_workouts changes.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ScheduleEventWorkoutDao_Impl(
  __db: RoomDatabase,
) : ScheduleEventWorkoutDao {
  /**
   * Database all statements run against; assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Shared by both insert methods; its SQL lists seven columns that the bind calls fill in the
   * same order.
   */
  private val __insertAdapterOfScheduleEventWorkoutEntity:
      EntityInsertAdapter<ScheduleEventWorkoutEntity>

  /**
   * Used only by updateScheduleEventWorkout and matches rows on id.
   */
  private val __updateAdapterOfScheduleEventWorkoutEntity:
      EntityDeleteOrUpdateAdapter<ScheduleEventWorkoutEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfScheduleEventWorkoutEntity = object : EntityInsertAdapter<ScheduleEventWorkoutEntity>() {
      // An id of 0 becomes NULL through nullif so SQLite chooses the key; any other id is stored
      // as given and aborts the insert if it already exists.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `schedule_event_workouts` (`id`,`scheduleEventId`,`title`,`notes`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventWorkoutEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.scheduleEventId)
        // title, notes and status are bound as text from non-null Strings, so these columns are
        // never written as NULL from here.
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.notes)
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
      }
    }
    this.__updateAdapterOfScheduleEventWorkoutEntity = object : EntityDeleteOrUpdateAdapter<ScheduleEventWorkoutEntity>() {
      // Every column is rewritten, and id is set to the same value it is matched on, so the row
      // keeps its key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `schedule_event_workouts` SET `id` = ?,`scheduleEventId` = ?,`title` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventWorkoutEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.scheduleEventId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.notes)
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        // Index 8 fills the WHERE id placeholder with the same id as index 1.
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * Returns the new row id; when workout.id was 0 this is the key SQLite assigned.
   */
  public override suspend fun insertScheduleEventWorkout(workout: ScheduleEventWorkoutEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfScheduleEventWorkoutEntity.insertAndReturnId(_connection, workout)
    _result
  }

  /**
   * All workouts go in one transaction, so a single aborted row rolls back the whole list.
   */
  public override suspend fun insertScheduleEventWorkouts(workouts: List<ScheduleEventWorkoutEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduleEventWorkoutEntity.insert(_connection, workouts)
  }

  /**
   * Overwrites every column of the row with this id; if no row has that id, nothing changes and no
   * error is raised.
   */
  public override suspend fun updateScheduleEventWorkout(workout: ScheduleEventWorkoutEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfScheduleEventWorkoutEntity.handle(_connection, workout)
  }

  /**
   * Read-only and outside a transaction; returns null when no row has this id.
   */
  public override suspend fun getScheduleEventWorkoutById(scheduleEventWorkoutId: Long): ScheduleEventWorkoutEntity? {
    val _sql: String = "SELECT * FROM schedule_event_workouts WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventWorkoutId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Only the first row is read, and the id filter leaves at most one row.
        val _result: ScheduleEventWorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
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
          // Constructor arguments follow the entity's parameter order, so a change to that order
          // must be matched here.
          _result = ScheduleEventWorkoutEntity(_tmpId,_tmpScheduleEventId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Picks the newest workout of the event: with rows created at 100 and 200 it returns the one at
   * 200. Rows with equal createdAt have no defined order, so which of them wins is up to SQLite.
   */
  public override suspend fun getWorkoutForScheduleEvent(scheduleEventId: Long): ScheduleEventWorkoutEntity? {
    val _sql: String = "SELECT * FROM schedule_event_workouts WHERE scheduleEventId = ? ORDER BY createdAt DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ScheduleEventWorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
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
          _result = ScheduleEventWorkoutEntity(_tmpId,_tmpScheduleEventId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Same query as getWorkoutForScheduleEvent as a Flow: it emits null when the event has no
   * workout, and it emits again after any write to the table, even writes to other events.
   */
  public override fun observeWorkoutForScheduleEvent(scheduleEventId: Long): Flow<ScheduleEventWorkoutEntity?> {
    val _sql: String = "SELECT * FROM schedule_event_workouts WHERE scheduleEventId = ? ORDER BY createdAt DESC LIMIT 1"
    return createFlow(__db, false, arrayOf("schedule_event_workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Nullable result, so an event whose workouts are all deleted moves observers back to
        // null.
        val _result: ScheduleEventWorkoutEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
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
          _result = ScheduleEventWorkoutEntity(_tmpId,_tmpScheduleEventId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Unordered list of every workout; it re-emits on each change to the table.
   */
  public override fun observeAllScheduleEventWorkouts(): Flow<List<ScheduleEventWorkoutEntity>> {
    val _sql: String = "SELECT * FROM schedule_event_workouts"
    return createFlow(__db, false, arrayOf("schedule_event_workouts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ScheduleEventWorkoutEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventWorkoutEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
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
          _item = ScheduleEventWorkoutEntity(_tmpId,_tmpScheduleEventId,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every workout row; observers then get an empty list or null.
   */
  public override suspend fun deleteAllScheduleEventWorkouts() {
    val _sql: String = "DELETE FROM schedule_event_workouts"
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
   * Deletes all workouts of the event, not only the newest one returned by the lookups above.
   */
  public override suspend fun deleteWorkoutForScheduleEvent(scheduleEventId: Long) {
    val _sql: String = "DELETE FROM schedule_event_workouts WHERE scheduleEventId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The event id is the only parameter and fills placeholder 1.
        _stmt.bindLong(_argIndex, scheduleEventId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because all columns map directly to Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
