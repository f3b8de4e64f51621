/*
 * Reads and writes rows of the schedule_event_trainers table, each linking a schedule event to a
 * trainer with a creation time, on top of a RoomDatabase. Inserts go through one insert adapter
 * built in init. Reads and deletes prepare their own SQL statement on each call and close it in a
 * finally block. Writes are suspending calls that run inside a write transaction. The two observe
 * methods return Flows that rerun their query whenever the table is reported changed, so inserts
 * and deletes made here push fresh lists to anyone collecting.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ScheduleEventTrainerEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ScheduleEventTrainerDao_Impl(
  __db: RoomDatabase,
) : ScheduleEventTrainerDao {
  /**
   * Database every statement runs against; assigned once in init and shared by all methods.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods, so the column order in its SQL must stay
   * in step with the bind indexes 1 to 4.
   */
  private val __insertAdapterOfScheduleEventTrainerEntity:
      EntityInsertAdapter<ScheduleEventTrainerEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfScheduleEventTrainerEntity = object : EntityInsertAdapter<ScheduleEventTrainerEntity>() {
      // nullif turns an id of 0 into NULL so SQLite picks the key: a link built with id 0 is
      // stored under a new id, while a link with id 7 is stored as 7 and aborts with an exception
      // if 7 is already taken.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `schedule_event_trainers` (`id`,`scheduleEventId`,`trainerId`,`createdAt`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventTrainerEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.scheduleEventId)
        statement.bindLong(3, entity.trainerId)
        statement.bindLong(4, entity.createdAt)
      }
    }
  }

  /**
   * Returns the row id of the stored link, which is the database-chosen id when link.id was 0.
   */
  public override suspend fun insertScheduleEventTrainer(link: ScheduleEventTrainerEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfScheduleEventTrainerEntity.insertAndReturnId(_connection, link)
    _result
  }

  /**
   * The whole list is inserted in one transaction, so one aborted row rolls back every row in the
   * call; an empty list inserts nothing.
   */
  public override suspend fun insertScheduleEventTrainers(links: List<ScheduleEventTrainerEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduleEventTrainerEntity.insert(_connection, links)
  }

  /**
   * Rows are sorted by trainerId; an event with no links emits an empty list rather than nothing.
   */
  public override fun observeTrainersForScheduleEvent(scheduleEventId: Long): Flow<List<ScheduleEventTrainerEntity>> {
    val _sql: String = "SELECT * FROM schedule_event_trainers WHERE scheduleEventId = ? ORDER BY trainerId"
    return createFlow(__db, false, arrayOf("schedule_event_trainers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        // Column positions are looked up once, before stepping, and a missing column throws here
        // rather than on some later row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ScheduleEventTrainerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventTrainerEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
          val _tmpTrainerId: Long
          _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ScheduleEventTrainerEntity(_tmpId,_tmpScheduleEventId,_tmpTrainerId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * No ORDER BY, so the list order is whatever SQLite returns.
   */
  public override fun observeAllScheduleEventTrainers(): Flow<List<ScheduleEventTrainerEntity>> {
    val _sql: String = "SELECT * FROM schedule_event_trainers"
    return createFlow(__db, false, arrayOf("schedule_event_trainers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfTrainerId: Int = getColumnIndexOrThrow(_stmt, "trainerId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ScheduleEventTrainerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventTrainerEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
          val _tmpTrainerId: Long
          _tmpTrainerId = _stmt.getLong(_columnIndexOfTrainerId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ScheduleEventTrainerEntity(_tmpId,_tmpScheduleEventId,_tmpTrainerId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only the row pair matching both ids; a pair that does not exist changes nothing and
   * raises no error.
   */
  public override suspend fun deleteTrainerFromScheduleEvent(scheduleEventId: Long, trainerId: Long) {
    val _sql: String = "DELETE FROM schedule_event_trainers WHERE scheduleEventId = ? AND trainerId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, trainerId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every trainer link of the given event in one statement.
   */
  public override suspend fun deleteTrainersForScheduleEvent(scheduleEventId: Long) {
    val _sql: String = "DELETE FROM schedule_event_trainers WHERE scheduleEventId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the table; observers of either Flow then receive an empty list.
   */
  public override suspend fun deleteAllScheduleEventTrainers() {
    val _sql: String = "DELETE FROM schedule_event_trainers"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps straight to Long, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
