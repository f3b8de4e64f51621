/*
 * Persists message templates in client_message_templates and uses the status column for soft
 * deletion. softDeleteTemplate marks a row 'deleted' instead of removing it,
 * observeActiveTemplates leaves such rows out, and observeAllTemplates keeps them but sorts them
 * last. Inserts and full-row updates go through two adapters built once in the init block; the
 * other methods prepare, bind, step and close their own statements. Single-value reads run through
 * performSuspending as read-only and outside a transaction, writes run as write transactions, and
 * the two observers are Flows that re-query on every change to the table. countAllTemplates and
 * maxSortOrder look at every row, soft-deleted ones included.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ClientMessageTemplateEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ClientMessageTemplateDao_Impl(
  __db: RoomDatabase,
) : ClientMessageTemplateDao {
  private val __db: RoomDatabase

  /**
   * INSERT OR ABORT makes a constraint failure throw; nullif(?, 0) sends an id of 0 as NULL so
   * SQLite can pick the key if id is an integer primary key.
   */
  private val __insertAdapterOfClientMessageTemplateEntity:
      EntityInsertAdapter<ClientMessageTemplateEntity>

  /**
   * Rewrites every column of the row whose id equals the entity's id, so whatever the entity holds
   * replaces the stored values, createdAt and status included.
   */
  private val __updateAdapterOfClientMessageTemplateEntity:
      EntityDeleteOrUpdateAdapter<ClientMessageTemplateEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfClientMessageTemplateEntity = object : EntityInsertAdapter<ClientMessageTemplateEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `client_message_templates` (`id`,`title`,`body`,`channel`,`sortOrder`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ClientMessageTemplateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.body)
        statement.bindText(4, entity.channel)
        // sortOrder is an Int widened to Long for binding; the read paths narrow it back with
        // toInt().
        statement.bindLong(5, entity.sortOrder.toLong())
        statement.bindText(6, entity.status)
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
      }
    }
    this.__updateAdapterOfClientMessageTemplateEntity = object : EntityDeleteOrUpdateAdapter<ClientMessageTemplateEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `client_message_templates` SET `id` = ?,`title` = ?,`body` = ?,`channel` = ?,`sortOrder` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClientMessageTemplateEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.body)
        statement.bindText(4, entity.channel)
        statement.bindLong(5, entity.sortOrder.toLong())
        statement.bindText(6, entity.status)
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        // Parameter 9 is the WHERE key and gets the same id as parameter 1, so the update never
        // moves the row to another key.
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Returns the row id of the stored template; runs as a write inside a transaction.
   */
  public override suspend fun insertTemplate(template: ClientMessageTemplateEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfClientMessageTemplateEntity.insertAndReturnId(_connection, template)
    _result
  }

  /**
   * One transaction for the batch, so any failing template rolls back the whole list.
   */
  public override suspend fun insertTemplates(templates: List<ClientMessageTemplateEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientMessageTemplateEntity.insert(_connection, templates)
  }

  /**
   * If no row has the entity's id, nothing is updated and no error is raised; the affected-row
   * count from handle is dropped.
   */
  public override suspend fun updateTemplate(template: ClientMessageTemplateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfClientMessageTemplateEntity.handle(_connection, template)
  }

  /**
   * Counts every row, soft-deleted ones included; on an empty table COUNT(*) still returns one row
   * holding 0.
   */
  public override suspend fun countAllTemplates(): Int {
    val _sql: String = "SELECT COUNT(*) FROM client_message_templates"
    // The arguments true, false mean a read-only call outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only result column; the Long count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Leaves out rows whose status is exactly 'deleted'. Ties in sortOrder fall back to createdAt:
   * two templates with sortOrder 1 and createdAt 200 and 100 come out as 100, then 200.
   */
  public override fun observeActiveTemplates(): Flow<List<ClientMessageTemplateEntity>> {
    val _sql: String = "SELECT * FROM client_message_templates WHERE status != 'deleted' ORDER BY sortOrder ASC, createdAt ASC"
    // Re-runs the query and emits a new list after any write to client_message_templates.
    return createFlow(__db, false, arrayOf("client_message_templates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ClientMessageTemplateEntity> = mutableListOf()
        // An empty table or one holding only deleted rows yields an empty list.
        while (_stmt.step()) {
          val _item: ClientMessageTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpChannel: String
          _tmpChannel = _stmt.getText(_columnIndexOfChannel)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ClientMessageTemplateEntity(_tmpId,_tmpTitle,_tmpBody,_tmpChannel,_tmpSortOrder,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllTemplates(): Flow<List<ClientMessageTemplateEntity>> {
    // The expression status = 'deleted' is 0 for live rows and 1 for deleted ones, so ascending
    // order puts all live templates first. For example, a live row with sortOrder 2, a deleted row
    // with sortOrder 0 and a live row with sortOrder 1 come out as 1, 2, then the deleted 0.
    val _sql: String = "SELECT * FROM client_message_templates ORDER BY status = 'deleted' ASC, sortOrder ASC, createdAt ASC"
    return createFlow(__db, false, arrayOf("client_message_templates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ClientMessageTemplateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientMessageTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpChannel: String
          _tmpChannel = _stmt.getText(_columnIndexOfChannel)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ClientMessageTemplateEntity(_tmpId,_tmpTitle,_tmpBody,_tmpChannel,_tmpSortOrder,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up by id whatever the status, so a soft-deleted template is still returned; gives null
   * when no row has that id.
   */
  public override suspend fun getTemplateById(templateId: Long): ClientMessageTemplateEntity? {
    val _sql: String = "SELECT * FROM client_message_templates WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, templateId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ClientMessageTemplateEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpChannel: String
          _tmpChannel = _stmt.getText(_columnIndexOfChannel)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ClientMessageTemplateEntity(_tmpId,_tmpTitle,_tmpBody,_tmpChannel,_tmpSortOrder,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun maxSortOrder(): Int {
    // COALESCE turns the NULL that MAX gives on an empty table into -1. With sortOrder values 0, 3
    // and 5 the result is 5. Soft-deleted templates count as well.
    val _sql: String = "SELECT COALESCE(MAX(sortOrder), -1) FROM client_message_templates"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The single MAX column is read as Long and narrowed to Int, matching how sortOrder is
          // stored.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row for good, unlike softDeleteTemplate, which keeps the row.
   */
  public override suspend fun deleteAllTemplates() {
    val _sql: String = "DELETE FROM client_message_templates"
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
   * Keeps the row but sets status to 'deleted' and updatedAt to the caller's value; an id that
   * matches no row changes nothing.
   */
  public override suspend fun softDeleteTemplate(templateId: Long, updatedAt: Long) {
    val _sql: String = "UPDATE client_message_templates SET status = 'deleted', updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameter 1 is updatedAt and parameter 2 is the id, in the order the ? marks appear in
        // the SQL.
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, templateId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because all columns are Long, Int or String and need no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
