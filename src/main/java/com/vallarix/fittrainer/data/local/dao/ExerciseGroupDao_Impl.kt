/*
 * Implements ExerciseGroupDao on a RoomDatabase, turning rows of the exercise_groups table into
 * ExerciseGroupEntity objects and back. Three write adapters are built once in init, and each
 * binds entity fields to positional parameters. Read methods instead prepare their SQL on each
 * call, bind arguments, step through rows and copy columns into new entities. Each one-shot call
 * runs inside performSuspending: writes run in a transaction and reads use a read-only connection.
 * observeAllGroups returns a Flow that reruns its query whenever exercise_groups changes, and
 * every prepared statement is closed in a finally block so a thrown error does not leave it open.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ExerciseGroupEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds the database handle and the three adapters for the life of the instance; every insert,
 * update and delete call made through this object reuses them.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ExerciseGroupDao_Impl(
  __db: RoomDatabase,
) : ExerciseGroupDao {
  private val __db: RoomDatabase

  /**
   * Its INSERT names columns in the same order as bind indices 1 to 5, so adding a column means
   * changing the SQL and the bind calls together.
   */
  private val __insertAdapterOfExerciseGroupEntity: EntityInsertAdapter<ExerciseGroupEntity>

  private val __deleteAdapterOfExerciseGroupEntity: EntityDeleteOrUpdateAdapter<ExerciseGroupEntity>

  private val __updateAdapterOfExerciseGroupEntity: EntityDeleteOrUpdateAdapter<ExerciseGroupEntity>
  init {
    this.__db = __db
    // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 is not stored under key
    // 0, while a nonzero id is inserted as given; OR ABORT makes a conflicting row fail the
    // statement with an error.
    this.__insertAdapterOfExerciseGroupEntity = object : EntityInsertAdapter<ExerciseGroupEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `exercise_groups` (`id`,`name`,`sortOrder`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseGroupEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        // sortOrder is an Int in the entity but is bound as a 64-bit integer; the read methods
        // narrow it back with toInt().
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfExerciseGroupEntity = object : EntityDeleteOrUpdateAdapter<ExerciseGroupEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `exercise_groups` WHERE `id` = ?"

      // Only entity.id is bound, so the other fields of the passed entity play no part in choosing
      // the row to remove.
      protected override fun bind(statement: SQLiteStatement, entity: ExerciseGroupEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfExerciseGroupEntity = object : EntityDeleteOrUpdateAdapter<ExerciseGroupEntity>() {
      // The id is both set and matched with the same value (indices 1 and 6), so the key never
      // changes; an entity whose id has no row updates nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `exercise_groups` SET `id` = ?,`name` = ?,`sortOrder` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseGroupEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * The flags request a writable connection inside a transaction; the returned Long is the row id
   * the connection reports for the inserted row.
   */
  public override suspend fun insertGroup(group: ExerciseGroupEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExerciseGroupEntity.insertAndReturnId(_connection, group)
    _result
  }

  /**
   * All rows go in one transaction, so if any row aborts, the exception leaves the block and none
   * of the batch is kept.
   */
  public override suspend fun insertGroups(groups: List<ExerciseGroupEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExerciseGroupEntity.insert(_connection, groups)
  }

  /**
   * Deleting an entity whose id is not in the table changes nothing and does not throw.
   */
  public override suspend fun deleteGroup(group: ExerciseGroupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExerciseGroupEntity.handle(_connection, group)
  }

  public override suspend fun updateGroup(group: ExerciseGroupEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExerciseGroupEntity.handle(_connection, group)
  }

  /**
   * Uses a read-only connection without a transaction. The query has no LIMIT, but only the first
   * row is stepped, and an unknown id yields null.
   */
  public override suspend fun getGroupById(groupId: Long): ExerciseGroupEntity? {
    val _sql: String = "SELECT * FROM exercise_groups WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        // Column positions are looked up by name after prepare, so SELECT * maps correctly
        // whatever the table's column order; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ExerciseGroupEntity?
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
          _result = ExerciseGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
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
   * LIMIT 1 with no ORDER BY means that if several groups share an exact name, which one comes
   * back is not fixed.
   */
  public override suspend fun getGroupByName(name: String): ExerciseGroupEntity? {
    val _sql: String = "SELECT * FROM exercise_groups WHERE name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ExerciseGroupEntity?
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
          _result = ExerciseGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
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
   * The flow is cold: it queries once when collected and again after each write to
   * exercise_groups. For example, rows (sortOrder 1, Legs), (0, Back) and (0, Arms) come out as
   * Arms, Back, Legs, because name only breaks ties in sortOrder.
   */
  public override fun observeAllGroups(): Flow<List<ExerciseGroupEntity>> {
    val _sql: String = "SELECT * FROM exercise_groups ORDER BY sortOrder, name"
    return createFlow(__db, false, arrayOf("exercise_groups")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An empty table yields an empty list, never null.
        val _result: MutableList<ExerciseGroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseGroupEntity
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
          _item = ExerciseGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no ORDER BY, so callers must not rely on row order here, unlike with
   * observeAllGroups.
   */
  public override suspend fun getAllGroupsOnce(): List<ExerciseGroupEntity> {
    val _sql: String = "SELECT * FROM exercise_groups"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ExerciseGroupEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseGroupEntity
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
          _item = ExerciseGroupEntity(_tmpId,_tmpName,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A single step() runs the DELETE inside a write transaction and removes every group; nothing is
   * returned.
   */
  public override suspend fun deleteAllGroups() {
    val _sql: String = "DELETE FROM exercise_groups"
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
     * Every column maps to Long, Int or String, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
