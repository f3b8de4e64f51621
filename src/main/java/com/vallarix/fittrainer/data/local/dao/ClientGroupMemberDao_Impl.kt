/*
 * Stores and reads which clients belong to which group, as rows of the client_group_members table
 * handled through Room. The insert and delete methods run through performSuspending as write
 * transactions, so each call commits or rolls back as a unit. The two observe methods return Flows
 * built by createFlow, which re-run their SELECT whenever that table is written. Both insert
 * methods share one insert adapter built in the init block, while each delete and query prepares
 * its own statement and closes it in a finally block.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ClientGroupMemberEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ClientGroupMemberDao_Impl(
  __db: RoomDatabase,
) : ClientGroupMemberDao {
  /**
   * Database handed to every performSuspending and createFlow call; the init block assigns it
   * before building the adapter.
   */
  private val __db: RoomDatabase

  /**
   * Its query uses INSERT OR ABORT, so a constraint violation stops the statement and throws
   * instead of replacing or skipping the row.
   */
  private val __insertAdapterOfClientGroupMemberEntity: EntityInsertAdapter<ClientGroupMemberEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfClientGroupMemberEntity = object : EntityInsertAdapter<ClientGroupMemberEntity>() {
      // nullif(?, 0) sends an id of 0 as NULL, which lets SQLite pick the key if id is the table's
      // integer primary key; any other id is stored as given. The bind order below must follow the
      // column list: id, groupId, clientId, createdAt.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `client_group_members` (`id`,`groupId`,`clientId`,`createdAt`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClientGroupMemberEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.groupId)
        statement.bindLong(3, entity.clientId)
        statement.bindLong(4, entity.createdAt)
      }
    }
  }

  /**
   * Returns the row id of the inserted row; the arguments false, true mean a write run inside a
   * transaction.
   */
  public override suspend fun insertClientGroupMember(member: ClientGroupMemberEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfClientGroupMemberEntity.insertAndReturnId(_connection, member)
    _result
  }

  /**
   * The whole list goes in one transaction, so a failure on any element also rolls back the
   * elements inserted before it.
   */
  public override suspend fun insertClientGroupMembers(members: List<ClientGroupMemberEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientGroupMemberEntity.insert(_connection, members)
  }

  /**
   * Invalidation is per table, so a write to any group's members makes this Flow re-query and emit
   * again, even when this group's list is unchanged.
   */
  public override fun observeMembersForGroup(groupId: Long): Flow<List<ClientGroupMemberEntity>> {
    val _sql: String = "SELECT * FROM client_group_members WHERE groupId = ? ORDER BY clientId"
    return createFlow(__db, false, arrayOf("client_group_members")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        // Column positions are looked up once, before the loop; getColumnIndexOrThrow throws if
        // the result lacks a column the entity needs.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ClientGroupMemberEntity> = mutableListOf()
        // step() returns false once rows run out, so a group with no members gives an empty list
        // rather than null.
        while (_stmt.step()) {
          val _item: ClientGroupMemberEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Long
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ClientGroupMemberEntity(_tmpId,_tmpGroupId,_tmpClientId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no ORDER BY, so callers cannot rely on the row order.
   */
  public override fun observeAllClientGroupMembers(): Flow<List<ClientGroupMemberEntity>> {
    val _sql: String = "SELECT * FROM client_group_members"
    return createFlow(__db, false, arrayOf("client_group_members")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ClientGroupMemberEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientGroupMemberEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Long
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          val _tmpClientId: Long
          _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ClientGroupMemberEntity(_tmpId,_tmpGroupId,_tmpClientId,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row that has both ids; if none match, nothing changes and no error is raised.
   */
  public override suspend fun deleteClientFromGroup(groupId: Long, clientId: Long) {
    val _sql: String = "DELETE FROM client_group_members WHERE groupId = ? AND clientId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, clientId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteMembersForGroup(groupId: Long) {
    val _sql: String = "DELETE FROM client_group_members WHERE groupId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears the whole table, so both observe Flows then emit empty lists.
   */
  public override suspend fun deleteAllClientGroupMembers() {
    val _sql: String = "DELETE FROM client_group_members"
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
     * Empty because every column maps straight to Long and needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
