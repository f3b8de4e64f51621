/*
 * Implements ClientGroupDao over Room's SQLite connection API for the client_groups table, which
 * holds six columns: id, name, notes, status, createdAt and updatedAt. Insert, update and delete
 * each reuse one statement adapter, built once in init, that binds an entity's fields to fixed
 * SQL. Every write runs in performSuspending with a transaction. The single-row lookup runs
 * read-only. The observed list is a Flow that re-runs its query when Room reports a change to
 * client_groups. Each hand-written query prepares its statement, maps columns by name and closes
 * the statement in a finally block, even when mapping throws.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ClientGroupEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ClientGroupDao_Impl(
  __db: RoomDatabase,
) : ClientGroupDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfClientGroupEntity: EntityInsertAdapter<ClientGroupEntity>

  private val __deleteAdapterOfClientGroupEntity: EntityDeleteOrUpdateAdapter<ClientGroupEntity>

  private val __updateAdapterOfClientGroupEntity: EntityDeleteOrUpdateAdapter<ClientGroupEntity>
  init {
    this.__db = __db
    // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid; an entity with id
    // 0 is inserted under a new id, while a nonzero id is stored as given. OR ABORT makes a clash
    // on an existing id fail the statement instead of replacing the row.
    this.__insertAdapterOfClientGroupEntity = object : EntityInsertAdapter<ClientGroupEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `client_groups` (`id`,`name`,`notes`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClientGroupEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.notes)
        statement.bindText(4, entity.status)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
      }
    }
    // Matches on the primary key alone, so the entity's other fields do not affect which row is
    // removed; an id with no row deletes nothing.
    this.__deleteAdapterOfClientGroupEntity = object : EntityDeleteOrUpdateAdapter<ClientGroupEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `client_groups` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClientGroupEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    // The id is bound twice, as the new value and in the WHERE clause, so the row keeps its key;
    // if no row has that id, nothing is updated.
    this.__updateAdapterOfClientGroupEntity = object : EntityDeleteOrUpdateAdapter<ClientGroupEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `client_groups` SET `id` = ?,`name` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClientGroupEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.notes)
        statement.bindText(4, entity.status)
        statement.bindLong(5, entity.createdAt)
        statement.bindLong(6, entity.updatedAt)
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Returns the rowid of the new row, which is the id SQLite picked when the entity carried 0.
   */
  public override suspend fun insertClientGroup(group: ClientGroupEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfClientGroupEntity.insertAndReturnId(_connection, group)
    _result
  }

  /**
   * All groups are written inside one transaction, so an aborted row fails the whole call.
   */
  public override suspend fun insertClientGroups(groups: List<ClientGroupEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientGroupEntity.insert(_connection, groups)
  }

  public override suspend fun deleteClientGroup(group: ClientGroupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfClientGroupEntity.handle(_connection, group)
  }

  public override suspend fun updateClientGroup(group: ClientGroupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfClientGroupEntity.handle(_connection, group)
  }

  /**
   * Returns null when no row has groupId; since id is the key, at most one row can match.
   */
  public override suspend fun getClientGroupById(groupId: Long): ClientGroupEntity? {
    val _sql: String = "SELECT * FROM client_groups WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        // Columns are looked up by name rather than position, so SELECT * still maps correctly if
        // the column order changes; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ClientGroupEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ClientGroupEntity(_tmpId,_tmpName,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Sorted by name in SQLite's default collation; emits an empty list when the table has no rows.
   */
  public override fun observeAllClientGroups(): Flow<List<ClientGroupEntity>> {
    val _sql: String = "SELECT * FROM client_groups ORDER BY name"
    // The table name passed here is what ties re-emission to writes on client_groups, including
    // the writes made by this class.
    return createFlow(__db, false, arrayOf("client_groups")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ClientGroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientGroupEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ClientGroupEntity(_tmpId,_tmpName,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every group in one statement inside a transaction; observers of client_groups then
   * receive an empty list.
   */
  public override suspend fun deleteAllClientGroups() {
    val _sql: String = "DELETE FROM client_groups"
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
     * The empty list matches the entity's column types, which need no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
