/*
 * Stores and reads the workout_template_groups table, converting each row to a
 * WorkoutTemplateGroupEntity. The insert, delete and update SQL live in three adapters built in
 * init, each binding entity fields by position. The suspend methods run these adapters, or queries
 * they prepare directly, through performSuspending, with writes in a transaction and one-shot
 * reads on a read-only connection. observeAllTemplateGroups instead returns a Flow from createFlow
 * that runs its query again whenever the table changes. sortOrder is an Int in the entity but is
 * bound and read as a Long, and every statement is closed in finally.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.WorkoutTemplateGroupEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkoutTemplateGroupDao_Impl(
  __db: RoomDatabase,
) : WorkoutTemplateGroupDao {
  /**
   * Database shared by all adapters and queries; it is assigned once in init.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfWorkoutTemplateGroupEntity:
      EntityInsertAdapter<WorkoutTemplateGroupEntity>

  private val __deleteAdapterOfWorkoutTemplateGroupEntity:
      EntityDeleteOrUpdateAdapter<WorkoutTemplateGroupEntity>

  private val __updateAdapterOfWorkoutTemplateGroupEntity:
      EntityDeleteOrUpdateAdapter<WorkoutTemplateGroupEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutTemplateGroupEntity = object : EntityInsertAdapter<WorkoutTemplateGroupEntity>() {
      // As with the plans table, an id of 0 becomes NULL through nullif so that the table assigns
      // the key, and OR ABORT fails the statement on a constraint violation.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `workout_template_groups` (`id`,`name`,`sortOrder`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutTemplateGroupEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        // sortOrder is widened from Int to Long for binding, and the readers narrow it back with
        // toInt().
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfWorkoutTemplateGroupEntity = object : EntityDeleteOrUpdateAdapter<WorkoutTemplateGroupEntity>() {
      // The delete matches by id only and ignores every other field of the entity passed in, so an
      // outdated copy still removes the row.
      protected override fun createQuery(): String = "DELETE FROM `workout_template_groups` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutTemplateGroupEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfWorkoutTemplateGroupEntity = object : EntityDeleteOrUpdateAdapter<WorkoutTemplateGroupEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `workout_template_groups` SET `id` = ?,`name` = ?,`sortOrder` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutTemplateGroupEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        // Parameter 6 is the WHERE id, and binding entity.id into both 1 and 6 keeps the key
        // unchanged.
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Returns the row id from insertAndReturnId, which is the only place a key assigned for id 0
   * becomes visible to the caller.
   */
  public override suspend fun insertTemplateGroup(group: WorkoutTemplateGroupEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkoutTemplateGroupEntity.insertAndReturnId(_connection, group)
    _result
  }

  /**
   * All groups are inserted in one transaction, so a failure on any one of them rolls back the
   * others.
   */
  public override suspend fun insertTemplateGroups(groups: List<WorkoutTemplateGroupEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutTemplateGroupEntity.insert(_connection, groups)
  }

  /**
   * Issues only the delete on workout_template_groups and changes no workout_plans rows itself.
   */
  public override suspend fun deleteTemplateGroup(group: WorkoutTemplateGroupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWorkoutTemplateGroupEntity.handle(_connection, group)
  }

  public override suspend fun updateTemplateGroup(group: WorkoutTemplateGroupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutTemplateGroupEntity.handle(_connection, group)
  }

  public override fun observeAllTemplateGroups(): Flow<List<WorkoutTemplateGroupEntity>> {
    // Groups are ordered by name, not by sortOrder; for example, names "Legs" and "Arms" come out
    // as "Arms", "Legs" whatever their sortOrder values.
    val _sql: String = "SELECT * FROM workout_template_groups ORDER BY name ASC"
    // The Flow runs the query again whenever workout_template_groups changes and emits an empty
    // list when the table has no rows.
    return createFlow(__db, false, arrayOf("workout_template_groups")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutTemplateGroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutTemplateGroupEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          // toInt keeps only the low 32 bits, so a stored value outside the Int range would wrap,
          // while any value bound from an Int fits exactly.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutTemplateGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllTemplateGroupsOnce(): List<WorkoutTemplateGroupEntity> {
    // This query has no ORDER BY, so the rows come back in whatever order SQLite returns and
    // callers cannot rely on any order.
    val _sql: String = "SELECT * FROM workout_template_groups"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutTemplateGroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutTemplateGroupEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutTemplateGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTemplateGroupById(groupId: Long): WorkoutTemplateGroupEntity? {
    val _sql: String = "SELECT * FROM workout_template_groups WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: WorkoutTemplateGroupEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = WorkoutTemplateGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTemplateGroupByName(name: String): WorkoutTemplateGroupEntity? {
    // Matches the name exactly with =, and if several groups share that name, only the first row
    // returned is used.
    val _sql: String = "SELECT * FROM workout_template_groups WHERE name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name is bound as a parameter rather than spliced into the SQL, so quotes inside it
        // do not alter the query.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: WorkoutTemplateGroupEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = WorkoutTemplateGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Clears the whole table in one transaction, and the observing Flow then emits again.
   */
  public override suspend fun deleteAllTemplateGroups() {
    val _sql: String = "DELETE FROM workout_template_groups"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE to completion because the statement returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps to a Long, an Int or a String without any type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
