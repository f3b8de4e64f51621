/*
 * Keeps the exercise catalogue in the exercises table, where groupId is optional and a status of
 * 'deleted' marks soft-deleted rows. Single-entity writes use three adapters built in the init
 * block: insert, delete by id and full-row update. The bulk methods build an UPDATE whose IN list
 * has one placeholder per id and bind the ids after the fixed parameters. Nullable columns
 * (groupId, defaultSets, defaultReps, defaultWeight) are bound with bindNull when null and read
 * back behind isNull checks, so null survives a round trip instead of coming back as 0. Observers
 * are Flows that re-query after any write to exercises; lookups and counts are read-only suspend
 * calls.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ExerciseEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ExerciseDao_Impl(
  __db: RoomDatabase,
) : ExerciseDao {
  /**
   * Database passed to every performSuspending and createFlow call; the init block assigns it
   * before building the adapters.
   */
  private val __db: RoomDatabase

  /**
   * INSERT OR ABORT throws on a constraint failure; nullif(?, 0) sends an id of 0 as NULL, so
   * SQLite can choose the key if id is an integer primary key.
   */
  private val __insertAdapterOfExerciseEntity: EntityInsertAdapter<ExerciseEntity>

  /**
   * Matches on id alone and ignores every other field, so even an outdated copy of the entity
   * removes the row.
   */
  private val __deleteAdapterOfExerciseEntity: EntityDeleteOrUpdateAdapter<ExerciseEntity>

  /**
   * Overwrites all eleven columns of the row whose id matches, with that id bound again as
   * parameter 12 for the WHERE clause.
   */
  private val __updateAdapterOfExerciseEntity: EntityDeleteOrUpdateAdapter<ExerciseEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfExerciseEntity = object : EntityInsertAdapter<ExerciseEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `exercises` (`id`,`groupId`,`name`,`unit`,`defaultSets`,`defaultReps`,`defaultWeight`,`note`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseEntity) {
        statement.bindLong(1, entity.id)
        // A null groupId is stored as SQL NULL, the same value moveExercisesToGeneralGroup writes.
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpGroupId)
        }
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.unit)
        val _tmpDefaultSets: Int? = entity.defaultSets
        if (_tmpDefaultSets == null) {
          statement.bindNull(5)
        } else {
          // Int widened to Long for binding; the read paths narrow it back with toInt().
          statement.bindLong(5, _tmpDefaultSets.toLong())
        }
        val _tmpDefaultReps: Int? = entity.defaultReps
        if (_tmpDefaultReps == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpDefaultReps.toLong())
        }
        val _tmpDefaultWeight: Double? = entity.defaultWeight
        if (_tmpDefaultWeight == null) {
          statement.bindNull(7)
        } else {
          // Bound as a double, so fractional weights such as 12.5 keep their fraction.
          statement.bindDouble(7, _tmpDefaultWeight)
        }
        statement.bindText(8, entity.note)
        statement.bindText(9, entity.status)
        statement.bindLong(10, entity.createdAt)
        statement.bindLong(11, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfExerciseEntity = object : EntityDeleteOrUpdateAdapter<ExerciseEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `exercises` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfExerciseEntity = object : EntityDeleteOrUpdateAdapter<ExerciseEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `exercises` SET `id` = ?,`groupId` = ?,`name` = ?,`unit` = ?,`defaultSets` = ?,`defaultReps` = ?,`defaultWeight` = ?,`note` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseEntity) {
        statement.bindLong(1, entity.id)
        val _tmpGroupId: Long? = entity.groupId
        if (_tmpGroupId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpGroupId)
        }
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.unit)
        val _tmpDefaultSets: Int? = entity.defaultSets
        if (_tmpDefaultSets == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpDefaultSets.toLong())
        }
        val _tmpDefaultReps: Int? = entity.defaultReps
        if (_tmpDefaultReps == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpDefaultReps.toLong())
        }
        val _tmpDefaultWeight: Double? = entity.defaultWeight
        if (_tmpDefaultWeight == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpDefaultWeight)
        }
        statement.bindText(8, entity.note)
        statement.bindText(9, entity.status)
        statement.bindLong(10, entity.createdAt)
        statement.bindLong(11, entity.updatedAt)
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Returns the row id of the inserted exercise; runs as a write inside a transaction.
   */
  public override suspend fun insertExercise(exercise: ExerciseEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfExerciseEntity.insertAndReturnId(_connection, exercise)
    _result
  }

  /**
   * The batch runs in one transaction, so a constraint failure on any element rolls back the whole
   * list.
   */
  public override suspend fun insertExercises(exercises: List<ExerciseEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExerciseEntity.insert(_connection, exercises)
  }

  /**
   * Nothing happens and no error is raised if no row has that id.
   */
  public override suspend fun deleteExercise(exercise: ExerciseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExerciseEntity.handle(_connection, exercise)
  }

  /**
   * Likewise, an id that matches no row leaves the table unchanged without an error.
   */
  public override suspend fun updateExercise(exercise: ExerciseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExerciseEntity.handle(_connection, exercise)
  }

  /**
   * Looks up by id whatever the status, so a soft-deleted exercise is still found; gives null when
   * no row matches.
   */
  public override suspend fun getExerciseById(exerciseId: Long): ExerciseEntity? {
    val _sql: String = "SELECT * FROM exercises WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally even when binding or reading throws.
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, exerciseId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfDefaultSets: Int = getColumnIndexOrThrow(_stmt, "defaultSets")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ExerciseEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpDefaultSets: Int?
          if (_stmt.isNull(_columnIndexOfDefaultSets)) {
            _tmpDefaultSets = null
          } else {
            _tmpDefaultSets = _stmt.getLong(_columnIndexOfDefaultSets).toInt()
          }
          val _tmpDefaultReps: Int?
          if (_stmt.isNull(_columnIndexOfDefaultReps)) {
            _tmpDefaultReps = null
          } else {
            _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          }
          val _tmpDefaultWeight: Double?
          if (_stmt.isNull(_columnIndexOfDefaultWeight)) {
            _tmpDefaultWeight = null
          } else {
            // A non-null weight is read back as a double, matching bindDouble on the write side.
            _tmpDefaultWeight = _stmt.getDouble(_columnIndexOfDefaultWeight)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ExerciseEntity(_tmpId,_tmpGroupId,_tmpName,_tmpUnit,_tmpDefaultSets,_tmpDefaultReps,_tmpDefaultWeight,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllExercises(): Flow<List<ExerciseEntity>> {
    // Leaves out soft-deleted rows and sorts by name under the column's collation; exercises with
    // a NULL groupId are included.
    val _sql: String = "SELECT * FROM exercises WHERE status != 'deleted' ORDER BY name"
    // Re-runs and emits a fresh list after any write to exercises.
    return createFlow(__db, false, arrayOf("exercises")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfDefaultSets: Int = getColumnIndexOrThrow(_stmt, "defaultSets")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpDefaultSets: Int?
          if (_stmt.isNull(_columnIndexOfDefaultSets)) {
            _tmpDefaultSets = null
          } else {
            _tmpDefaultSets = _stmt.getLong(_columnIndexOfDefaultSets).toInt()
          }
          val _tmpDefaultReps: Int?
          if (_stmt.isNull(_columnIndexOfDefaultReps)) {
            _tmpDefaultReps = null
          } else {
            _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          }
          val _tmpDefaultWeight: Double?
          if (_stmt.isNull(_columnIndexOfDefaultWeight)) {
            _tmpDefaultWeight = null
          } else {
            _tmpDefaultWeight = _stmt.getDouble(_columnIndexOfDefaultWeight)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ExerciseEntity(_tmpId,_tmpGroupId,_tmpName,_tmpUnit,_tmpDefaultSets,_tmpDefaultReps,_tmpDefaultWeight,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeExercisesByGroup(groupId: Long): Flow<List<ExerciseEntity>> {
    // groupId = ? is never true for a NULL groupId, so exercises outside every group never appear
    // here, whatever id is passed.
    val _sql: String = "SELECT * FROM exercises WHERE groupId = ? AND status != 'deleted' ORDER BY name"
    return createFlow(__db, false, arrayOf("exercises")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, groupId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfGroupId: Int = getColumnIndexOrThrow(_stmt, "groupId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfDefaultSets: Int = getColumnIndexOrThrow(_stmt, "defaultSets")
        val _columnIndexOfDefaultReps: Int = getColumnIndexOrThrow(_stmt, "defaultReps")
        val _columnIndexOfDefaultWeight: Int = getColumnIndexOrThrow(_stmt, "defaultWeight")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpGroupId: Long?
          if (_stmt.isNull(_columnIndexOfGroupId)) {
            _tmpGroupId = null
          } else {
            _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUnit: String
          _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          val _tmpDefaultSets: Int?
          if (_stmt.isNull(_columnIndexOfDefaultSets)) {
            _tmpDefaultSets = null
          } else {
            _tmpDefaultSets = _stmt.getLong(_columnIndexOfDefaultSets).toInt()
          }
          val _tmpDefaultReps: Int?
          if (_stmt.isNull(_columnIndexOfDefaultReps)) {
            _tmpDefaultReps = null
          } else {
            _tmpDefaultReps = _stmt.getLong(_columnIndexOfDefaultReps).toInt()
          }
          val _tmpDefaultWeight: Double?
          if (_stmt.isNull(_columnIndexOfDefaultWeight)) {
            _tmpDefaultWeight = null
          } else {
            _tmpDefaultWeight = _stmt.getDouble(_columnIndexOfDefaultWeight)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ExerciseEntity(_tmpId,_tmpGroupId,_tmpName,_tmpUnit,_tmpDefaultSets,_tmpDefaultReps,_tmpDefaultWeight,_tmpNote,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Exact-match count that includes soft-deleted rows: one live and one deleted exercise named
   * Squat give 2.
   */
  public override suspend fun countExercisesByName(exerciseName: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM exercises WHERE name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name is bound as text, so SQL wildcards or quotes in it are matched literally.
        _stmt.bindText(_argIndex, exerciseName)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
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
   * Removes every row for good, soft-deleted ones included.
   */
  public override suspend fun deleteAllExercises() {
    val _sql: String = "DELETE FROM exercises"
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
   * Soft-deletes a batch in one UPDATE; the rows stay in the table with status 'deleted' and the
   * given updatedAt.
   */
  public override suspend fun markExercisesDeleted(exerciseIds: List<Long>, updatedAt: Long) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE exercises SET status = 'deleted', updatedAt = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = exerciseIds.size
    // Appends one ? per id, separated by commas: three ids give ?,?,? and the SQL ends in WHERE id
    // IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL text is built outside the block, so its placeholder count is fixed by the list size
    // at call time.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, updatedAt)
        // Ids start at parameter 2 because parameter 1 is updatedAt; ids 4 and 9 bind to
        // parameters 2 and 3.
        _argIndex = 2
        for (_item: Long in exerciseIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves the listed exercises into groupId, or out of every group when groupId is null, and
   * stamps updatedAt on each.
   */
  public override suspend fun moveExercisesToGroup(
    exerciseIds: List<Long>,
    groupId: Long?,
    updatedAt: Long,
  ) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE exercises SET groupId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(", updatedAt = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = exerciseIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null group is bound as NULL, so SET groupId = ? clears the column.
        if (groupId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, groupId)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        // Ids start at parameter 3, after groupId and updatedAt; ids 4 and 9 bind to parameters 3
        // and 4.
        _argIndex = 3
        for (_item: Long in exerciseIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Clears groupId on every exercise in the given group, soft-deleted ones too. Afterwards the
   * live ones appear in observeAllExercises but not in observeExercisesByGroup.
   */
  public override suspend fun moveExercisesToGeneralGroup(groupId: Long, updatedAt: Long) {
    val _sql: String = "UPDATE exercises SET groupId = NULL, updatedAt = ? WHERE groupId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameter 1 is updatedAt and parameter 2 is the group being emptied, in the order the ?
        // marks appear in the SQL.
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, groupId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Long, Int, Double or String and needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
