/*
 * Implements ScheduleEventClientDao on a RoomDatabase for the schedule_event_clients table, where
 * each row links one schedule event id to one client id with a creation time. Only inserting uses
 * an adapter built in init. Deletions are plain SQL keyed by event id, by event and client
 * together, or by nothing, and there is no update. Reads prepare the query, bind the event id
 * where needed, walk every row and copy four Long columns into ScheduleEventClientEntity. One-shot
 * reads and writes go through performSuspending, with writes inside a transaction, while the two
 * observe methods return flows that rerun after any change to the table.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ScheduleEventClientEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Keeps the database handle and the single insert adapter for every call made through this
 * instance.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ScheduleEventClientDao_Impl(
  __db: RoomDatabase,
) : ScheduleEventClientDao {
  private val __db: RoomDatabase

  /**
   * Binds four Long values in the column order of its INSERT, so changing that column list means
   * changing the bind indices as well.
   */
  private val __insertAdapterOfScheduleEventClientEntity:
      EntityInsertAdapter<ScheduleEventClientEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfScheduleEventClientEntity = object : EntityInsertAdapter<ScheduleEventClientEntity>() {
      // nullif(?, 0) stores an id of 0 as NULL so a new link does not keep key 0; OR ABORT makes a
      // conflicting row fail the insert with an error.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `schedule_event_clients` (`id`,`scheduleEventId`,`clientId`,`createdAt`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventClientEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.scheduleEventId)
        statement.bindLong(3, entity.clientId)
        statement.bindLong(4, entity.createdAt)
      }
    }
  }

  /**
   * Runs in a write transaction and returns the row id the connection reports for the inserted
   * link.
   */
  public override suspend fun insertScheduleEventClient(link: ScheduleEventClientEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfScheduleEventClientEntity.insertAndReturnId(_connection, link)
    _result
  }

  /**
   * All links go in one transaction, so an aborting row throws and none of the list is kept.
   */
  public override suspend fun insertScheduleEventClients(links: List<ScheduleEventClientEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduleEventClientEntity.insert(_connection, links)
  }

  /**
   * Returns the links of one event sorted by clientId from a read-only connection; an event with
   * no links gives an empty list.
   */
  public override suspend fun getClientsForScheduleEvent(scheduleEventId: Long): List<ScheduleEventClientEntity> {
    val _sql: String = "SELECT * FROM schedule_event_clients WHERE scheduleEventId = ? ORDER BY clientId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ScheduleEventClientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventClientEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ScheduleEventClientEntity(_tmpId,_tmpScheduleEventId,_tmpClientId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The flow tracks the whole table, so a write for any event, not only this one, reruns the query
   * and emits the list again.
   */
  public override fun observeClientsForScheduleEvent(scheduleEventId: Long): Flow<List<ScheduleEventClientEntity>> {
    val _sql: String = "SELECT * FROM schedule_event_clients WHERE scheduleEventId = ? ORDER BY clientId"
    return createFlow(__db, false, arrayOf("schedule_event_clients")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ScheduleEventClientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventClientEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ScheduleEventClientEntity(_tmpId,_tmpScheduleEventId,_tmpClientId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllScheduleEventClients(): Flow<List<ScheduleEventClientEntity>> {
    // There is no ORDER BY, so the order of the emitted list is not fixed.
    val _sql: String = "SELECT * FROM schedule_event_clients"
    return createFlow(__db, false, arrayOf("schedule_event_clients")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "scheduleEventId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ScheduleEventClientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventClientEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventId: Long
          _tmpScheduleEventId = _stmt.getLong(_columnIndexOfScheduleEventId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ScheduleEventClientEntity(_tmpId,_tmpScheduleEventId,_tmpClientId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with this event and client pair, so duplicate links for the pair all go,
   * while a pair that is not linked changes nothing. Bind indices 1 and 2 follow the order of the
   * ? marks.
   */
  public override suspend fun deleteClientFromScheduleEvent(scheduleEventId: Long, clientId: Long) {
    val _sql: String = "DELETE FROM schedule_event_clients WHERE scheduleEventId = ? AND clientId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, clientId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears every client from one event and leaves other events' links in place.
   */
  public override suspend fun deleteClientsForScheduleEvent(scheduleEventId: Long) {
    val _sql: String = "DELETE FROM schedule_event_clients WHERE scheduleEventId = ?"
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
   * One step() removes every link for every event, inside a write transaction.
   */
  public override suspend fun deleteAllScheduleEventClients() {
    val _sql: String = "DELETE FROM schedule_event_clients"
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
     * All four columns are Long, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
