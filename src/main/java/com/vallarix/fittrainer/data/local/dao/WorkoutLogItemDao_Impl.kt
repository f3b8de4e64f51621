/*
 * Stores and reads workout log items in the `workout_log_items` table through a `RoomDatabase`.
 * Writes go through two statement adapters that `init` builds once and that are reused on every
 * call. Each read prepares its own SELECT, looks up column positions by name, turns each row into
 * a `WorkoutLogItemEntity`, and closes the statement in `finally`. Suspending calls run on a
 * connection from `performSuspending`, and the two observe methods return Flows that run their
 * query again whenever the table changes. The column list, the bind positions and the order of the
 * entity's constructor arguments must all stay in step.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.vallarix.fittrainer.data.local.entity.WorkoutLogItemEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Turns off lint rules on naming and signature layout only; it has no effect at runtime.
 */
@Suppress("ktlint:standard:class-signature", "ktlint:standard:property-naming", "ktlint:standard:filename")
public class `WorkoutLogItemDao_Impl`(
  __db: RoomDatabase,
) : WorkoutLogItemDao {
  /**
   * Every adapter call, `performSuspending` block and `createFlow` in this class gets its
   * connections from this database.
   */
  private val __db: RoomDatabase

  /**
   * Insert-or-replace adapter shared by `insertWorkoutLogItem` and `insertWorkoutLogItems`, so its
   * SQL and binder are built once per DAO instance.
   */
  private val __insertAdapterOfWorkoutLogItemEntity: EntityInsertAdapter<WorkoutLogItemEntity>

  /**
   * Update adapter used only by `updateWorkoutLogItem`, and it matches rows by `id`.
   */
  private val __updateAdapterOfWorkoutLogItemEntity: EntityDeleteOrUpdateAdapter<WorkoutLogItemEntity>
  /**
   * Both adapters are assigned here before any method can run, so the DAO methods never see an
   * unset adapter.
   */
  init {
    this.__db = __db
    // The binder below must fill placeholders 1 to 18 in the same order as the column list in the
    // SQL. A shift of one position would write each value into its neighbour's column without any
    // error.
    this.__insertAdapterOfWorkoutLogItemEntity = object : EntityInsertAdapter<WorkoutLogItemEntity>() {
      // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite picks the id when `id` is the table's
      // integer primary key. Any other id is written as given. With OR REPLACE, an existing row
      // with the same id, or one that clashes on a unique constraint, is deleted and replaced by
      // the new row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `workout_log_items` (`id`,`workoutLogId`,`exerciseId`,`exerciseNameSnapshot`,`groupNameSnapshot`,`sortOrder`,`plannedSets`,`plannedReps`,`plannedWeight`,`plannedUnit`,`plannedNote`,`actualSets`,`actualReps`,`actualWeight`,`actualUnit`,`actualNote`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each nullable field is checked for null before binding so that SQL NULL is stored, and
      // every non-null field is bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutLogItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.workoutLogId)
        // A null `exerciseId` is stored as SQL NULL, so the item does not have to refer to an
        // exercise.
        val _tmpExerciseId: Long? = entity.exerciseId
        if (_tmpExerciseId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpExerciseId)
        }
        statement.bindText(4, entity.exerciseNameSnapshot)
        statement.bindText(5, entity.groupNameSnapshot)
        // The Int sort order is widened to Long, because SQLite integer binding works on 64-bit
        // values.
        statement.bindLong(6, entity.sortOrder.toLong())
        val _tmpPlannedSets: Int? = entity.plannedSets
        if (_tmpPlannedSets == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpPlannedSets.toLong())
        }
        val _tmpPlannedReps: Int? = entity.plannedReps
        if (_tmpPlannedReps == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpPlannedReps.toLong())
        }
        // Weights are bound as REAL and keep their fraction, so 62.5 is stored as 62.5.
        val _tmpPlannedWeight: Double? = entity.plannedWeight
        if (_tmpPlannedWeight == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpPlannedWeight)
        }
        // The unit and note fields are non-null Strings, so they are always bound as text and
        // never as NULL.
        statement.bindText(10, entity.plannedUnit)
        statement.bindText(11, entity.plannedNote)
        val _tmpActualSets: Int? = entity.actualSets
        if (_tmpActualSets == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpActualSets.toLong())
        }
        val _tmpActualReps: Int? = entity.actualReps
        if (_tmpActualReps == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpActualReps.toLong())
        }
        val _tmpActualWeight: Double? = entity.actualWeight
        if (_tmpActualWeight == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpActualWeight)
        }
        statement.bindText(15, entity.actualUnit)
        statement.bindText(16, entity.actualNote)
        // Both timestamps are stored as plain integers, and this class does not convert them.
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
      }
    }
    // The SET part covers the same 18 columns in the same order as the insert, and the WHERE part
    // adds a 19th placeholder.
    this.__updateAdapterOfWorkoutLogItemEntity = object : EntityDeleteOrUpdateAdapter<WorkoutLogItemEntity>() {
      // OR ABORT makes a constraint violation fail this statement with an exception instead of
      // replacing other rows as the insert does.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `workout_log_items` SET `id` = ?,`workoutLogId` = ?,`exerciseId` = ?,`exerciseNameSnapshot` = ?,`groupNameSnapshot` = ?,`sortOrder` = ?,`plannedSets` = ?,`plannedReps` = ?,`plannedWeight` = ?,`plannedUnit` = ?,`plannedNote` = ?,`actualSets` = ?,`actualReps` = ?,`actualWeight` = ?,`actualUnit` = ?,`actualNote` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 18 follow the same bind rules as the insert binder, including NULL for
      // absent numbers.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutLogItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.workoutLogId)
        val _tmpExerciseId: Long? = entity.exerciseId
        if (_tmpExerciseId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpExerciseId)
        }
        statement.bindText(4, entity.exerciseNameSnapshot)
        statement.bindText(5, entity.groupNameSnapshot)
        statement.bindLong(6, entity.sortOrder.toLong())
        val _tmpPlannedSets: Int? = entity.plannedSets
        if (_tmpPlannedSets == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpPlannedSets.toLong())
        }
        val _tmpPlannedReps: Int? = entity.plannedReps
        if (_tmpPlannedReps == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpPlannedReps.toLong())
        }
        val _tmpPlannedWeight: Double? = entity.plannedWeight
        if (_tmpPlannedWeight == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, _tmpPlannedWeight)
        }
        statement.bindText(10, entity.plannedUnit)
        statement.bindText(11, entity.plannedNote)
        val _tmpActualSets: Int? = entity.actualSets
        if (_tmpActualSets == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpActualSets.toLong())
        }
        val _tmpActualReps: Int? = entity.actualReps
        if (_tmpActualReps == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpActualReps.toLong())
        }
        val _tmpActualWeight: Double? = entity.actualWeight
        if (_tmpActualWeight == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpActualWeight)
        }
        statement.bindText(15, entity.actualUnit)
        statement.bindText(16, entity.actualNote)
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
        // The id is bound a second time for `WHERE id = ?`, so the row is found by the entity's
        // own id. If no row has that id, nothing is changed.
        statement.bindLong(19, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction (not read-only, in transaction). The returned Long is the
   * row id SQLite reports for the row just written; an item passed with id 0 gets back the id that
   * SQLite chose.
   */
  public override suspend fun insertWorkoutLogItem(item: WorkoutLogItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkoutLogItemEntity.insertAndReturnId(_connection, item)
    _result
  }

  /**
   * All items are written inside one transaction with the same adapter, so the batch is committed
   * together. An empty list writes nothing.
   */
  public override suspend fun insertWorkoutLogItems(items: List<WorkoutLogItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutLogItemEntity.insert(_connection, items)
  }

  /**
   * `handle` reports how many rows it changed, but that count is thrown away here, so a missing
   * row is not reported to the caller.
   */
  public override suspend fun updateWorkoutLogItem(item: WorkoutLogItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutLogItemEntity.handle(_connection, item)
  }

  /**
   * The result is sorted by log, then by sort order, and `id` breaks ties, so items with the same
   * `sortOrder` still come in a fixed order.
   */
  public override fun observeAllWorkoutLogItems(): Flow<List<WorkoutLogItemEntity>> {
    val _sql: String = "SELECT * FROM workout_log_items ORDER BY workoutLogId ASC, sortOrder ASC, id ASC"
    // The table list makes the Flow run the query again after any write to `workout_log_items`,
    // and each run sends a fresh list.
    return createFlow(__db, false, arrayOf("workout_log_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so the order of columns that `SELECT *` returns does not
        // matter. A column that is missing throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutLogId: Int = getColumnIndexOrThrow(_stmt, "workoutLogId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfActualSets: Int = getColumnIndexOrThrow(_stmt, "actualSets")
        val _columnIndexOfActualReps: Int = getColumnIndexOrThrow(_stmt, "actualReps")
        val _columnIndexOfActualWeight: Int = getColumnIndexOrThrow(_stmt, "actualWeight")
        val _columnIndexOfActualUnit: Int = getColumnIndexOrThrow(_stmt, "actualUnit")
        val _columnIndexOfActualNote: Int = getColumnIndexOrThrow(_stmt, "actualNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutLogItemEntity> = mutableListOf()
        // Each `step()` moves to the next row and returns false after the last one, so an empty
        // table gives an empty list.
        while (_stmt.step()) {
          val _item: WorkoutLogItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutLogId: Long
          _tmpWorkoutLogId = _stmt.getLong(_columnIndexOfWorkoutLogId)
          val _tmpExerciseId: Long?
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null
          } else {
            _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId)
          }
          val _tmpExerciseNameSnapshot: String
          // Text columns are read without a null check, because the entity declares these fields
          // as non-null Strings.
          _tmpExerciseNameSnapshot = _stmt.getText(_columnIndexOfExerciseNameSnapshot)
          val _tmpGroupNameSnapshot: String
          _tmpGroupNameSnapshot = _stmt.getText(_columnIndexOfGroupNameSnapshot)
          val _tmpSortOrder: Int
          // The 64-bit value is narrowed with `toInt()`, which keeps only the low 32 bits. A
          // stored 4294967301 (2^32 + 5) would come back as 5.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpPlannedSets: Int?
          if (_stmt.isNull(_columnIndexOfPlannedSets)) {
            _tmpPlannedSets = null
          } else {
            _tmpPlannedSets = _stmt.getLong(_columnIndexOfPlannedSets).toInt()
          }
          val _tmpPlannedReps: Int?
          if (_stmt.isNull(_columnIndexOfPlannedReps)) {
            _tmpPlannedReps = null
          } else {
            _tmpPlannedReps = _stmt.getLong(_columnIndexOfPlannedReps).toInt()
          }
          val _tmpPlannedWeight: Double?
          if (_stmt.isNull(_columnIndexOfPlannedWeight)) {
            _tmpPlannedWeight = null
          } else {
            _tmpPlannedWeight = _stmt.getDouble(_columnIndexOfPlannedWeight)
          }
          val _tmpPlannedUnit: String
          _tmpPlannedUnit = _stmt.getText(_columnIndexOfPlannedUnit)
          val _tmpPlannedNote: String
          _tmpPlannedNote = _stmt.getText(_columnIndexOfPlannedNote)
          val _tmpActualSets: Int?
          if (_stmt.isNull(_columnIndexOfActualSets)) {
            _tmpActualSets = null
          } else {
            _tmpActualSets = _stmt.getLong(_columnIndexOfActualSets).toInt()
          }
          val _tmpActualReps: Int?
          if (_stmt.isNull(_columnIndexOfActualReps)) {
            _tmpActualReps = null
          } else {
            _tmpActualReps = _stmt.getLong(_columnIndexOfActualReps).toInt()
          }
          val _tmpActualWeight: Double?
          if (_stmt.isNull(_columnIndexOfActualWeight)) {
            _tmpActualWeight = null
          } else {
            _tmpActualWeight = _stmt.getDouble(_columnIndexOfActualWeight)
          }
          val _tmpActualUnit: String
          _tmpActualUnit = _stmt.getText(_columnIndexOfActualUnit)
          val _tmpActualNote: String
          _tmpActualNote = _stmt.getText(_columnIndexOfActualNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The arguments are passed by position, so they must follow the order of the entity's
          // constructor parameters.
          _item = WorkoutLogItemEntity(_tmpId,_tmpWorkoutLogId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpActualSets,_tmpActualReps,_tmpActualWeight,_tmpActualUnit,_tmpActualNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in `finally` frees the statement even when a column lookup or the mapping
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the single matching row, or null when no row has that id.
   */
  public override suspend fun getWorkoutLogItemById(itemId: Long): WorkoutLogItemEntity? {
    val _sql: String = "SELECT * FROM workout_log_items WHERE id = ? LIMIT 1"
    // Runs as a read-only call outside a transaction (read-only, no transaction).
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound to the one `?` before the first `step()`, so the query runs with this
        // value.
        _stmt.bindLong(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutLogId: Int = getColumnIndexOrThrow(_stmt, "workoutLogId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfActualSets: Int = getColumnIndexOrThrow(_stmt, "actualSets")
        val _columnIndexOfActualReps: Int = getColumnIndexOrThrow(_stmt, "actualReps")
        val _columnIndexOfActualWeight: Int = getColumnIndexOrThrow(_stmt, "actualWeight")
        val _columnIndexOfActualUnit: Int = getColumnIndexOrThrow(_stmt, "actualUnit")
        val _columnIndexOfActualNote: Int = getColumnIndexOrThrow(_stmt, "actualNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: WorkoutLogItemEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutLogId: Long
          _tmpWorkoutLogId = _stmt.getLong(_columnIndexOfWorkoutLogId)
          val _tmpExerciseId: Long?
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null
          } else {
            _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId)
          }
          val _tmpExerciseNameSnapshot: String
          _tmpExerciseNameSnapshot = _stmt.getText(_columnIndexOfExerciseNameSnapshot)
          val _tmpGroupNameSnapshot: String
          _tmpGroupNameSnapshot = _stmt.getText(_columnIndexOfGroupNameSnapshot)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpPlannedSets: Int?
          if (_stmt.isNull(_columnIndexOfPlannedSets)) {
            _tmpPlannedSets = null
          } else {
            _tmpPlannedSets = _stmt.getLong(_columnIndexOfPlannedSets).toInt()
          }
          val _tmpPlannedReps: Int?
          if (_stmt.isNull(_columnIndexOfPlannedReps)) {
            _tmpPlannedReps = null
          } else {
            _tmpPlannedReps = _stmt.getLong(_columnIndexOfPlannedReps).toInt()
          }
          val _tmpPlannedWeight: Double?
          if (_stmt.isNull(_columnIndexOfPlannedWeight)) {
            _tmpPlannedWeight = null
          } else {
            _tmpPlannedWeight = _stmt.getDouble(_columnIndexOfPlannedWeight)
          }
          val _tmpPlannedUnit: String
          _tmpPlannedUnit = _stmt.getText(_columnIndexOfPlannedUnit)
          val _tmpPlannedNote: String
          _tmpPlannedNote = _stmt.getText(_columnIndexOfPlannedNote)
          val _tmpActualSets: Int?
          if (_stmt.isNull(_columnIndexOfActualSets)) {
            _tmpActualSets = null
          } else {
            _tmpActualSets = _stmt.getLong(_columnIndexOfActualSets).toInt()
          }
          val _tmpActualReps: Int?
          if (_stmt.isNull(_columnIndexOfActualReps)) {
            _tmpActualReps = null
          } else {
            _tmpActualReps = _stmt.getLong(_columnIndexOfActualReps).toInt()
          }
          val _tmpActualWeight: Double?
          if (_stmt.isNull(_columnIndexOfActualWeight)) {
            _tmpActualWeight = null
          } else {
            _tmpActualWeight = _stmt.getDouble(_columnIndexOfActualWeight)
          }
          val _tmpActualUnit: String
          _tmpActualUnit = _stmt.getText(_columnIndexOfActualUnit)
          val _tmpActualNote: String
          _tmpActualNote = _stmt.getText(_columnIndexOfActualNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = WorkoutLogItemEntity(_tmpId,_tmpWorkoutLogId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpActualSets,_tmpActualReps,_tmpActualWeight,_tmpActualUnit,_tmpActualNote,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        // Whichever branch ran, `_result` has been set exactly once at this point.
        _result
      } finally {
        // The statement is closed whether or not a row was found.
        _stmt.close()
      }
    }
  }

  /**
   * Lists one log's items in display order (`sortOrder`, then `id`). The result leaves out the
   * other logs, but a write to any row of the table makes this Flow send the list again.
   */
  public override fun observeItemsForWorkoutLog(workoutLogId: Long): Flow<List<WorkoutLogItemEntity>> {
    val _sql: String = "SELECT * FROM workout_log_items WHERE workoutLogId = ? ORDER BY sortOrder ASC, id ASC"
    // Only the table name is watched, so a write that touches another log's items still sends this
    // log's list again, even when it has not changed.
    return createFlow(__db, false, arrayOf("workout_log_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The log id is bound inside the query block, so each time the query runs it uses the same
        // `workoutLogId` that was captured.
        _stmt.bindLong(_argIndex, workoutLogId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutLogId: Int = getColumnIndexOrThrow(_stmt, "workoutLogId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfActualSets: Int = getColumnIndexOrThrow(_stmt, "actualSets")
        val _columnIndexOfActualReps: Int = getColumnIndexOrThrow(_stmt, "actualReps")
        val _columnIndexOfActualWeight: Int = getColumnIndexOrThrow(_stmt, "actualWeight")
        val _columnIndexOfActualUnit: Int = getColumnIndexOrThrow(_stmt, "actualUnit")
        val _columnIndexOfActualNote: Int = getColumnIndexOrThrow(_stmt, "actualNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutLogItemEntity> = mutableListOf()
        // An unknown log id, or a log with no items, gives an empty list rather than null.
        while (_stmt.step()) {
          val _item: WorkoutLogItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutLogId: Long
          _tmpWorkoutLogId = _stmt.getLong(_columnIndexOfWorkoutLogId)
          val _tmpExerciseId: Long?
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null
          } else {
            _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId)
          }
          val _tmpExerciseNameSnapshot: String
          _tmpExerciseNameSnapshot = _stmt.getText(_columnIndexOfExerciseNameSnapshot)
          val _tmpGroupNameSnapshot: String
          _tmpGroupNameSnapshot = _stmt.getText(_columnIndexOfGroupNameSnapshot)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpPlannedSets: Int?
          if (_stmt.isNull(_columnIndexOfPlannedSets)) {
            _tmpPlannedSets = null
          } else {
            _tmpPlannedSets = _stmt.getLong(_columnIndexOfPlannedSets).toInt()
          }
          val _tmpPlannedReps: Int?
          if (_stmt.isNull(_columnIndexOfPlannedReps)) {
            _tmpPlannedReps = null
          } else {
            _tmpPlannedReps = _stmt.getLong(_columnIndexOfPlannedReps).toInt()
          }
          val _tmpPlannedWeight: Double?
          if (_stmt.isNull(_columnIndexOfPlannedWeight)) {
            _tmpPlannedWeight = null
          } else {
            _tmpPlannedWeight = _stmt.getDouble(_columnIndexOfPlannedWeight)
          }
          val _tmpPlannedUnit: String
          _tmpPlannedUnit = _stmt.getText(_columnIndexOfPlannedUnit)
          val _tmpPlannedNote: String
          _tmpPlannedNote = _stmt.getText(_columnIndexOfPlannedNote)
          val _tmpActualSets: Int?
          if (_stmt.isNull(_columnIndexOfActualSets)) {
            _tmpActualSets = null
          } else {
            _tmpActualSets = _stmt.getLong(_columnIndexOfActualSets).toInt()
          }
          val _tmpActualReps: Int?
          if (_stmt.isNull(_columnIndexOfActualReps)) {
            _tmpActualReps = null
          } else {
            _tmpActualReps = _stmt.getLong(_columnIndexOfActualReps).toInt()
          }
          val _tmpActualWeight: Double?
          if (_stmt.isNull(_columnIndexOfActualWeight)) {
            _tmpActualWeight = null
          } else {
            _tmpActualWeight = _stmt.getDouble(_columnIndexOfActualWeight)
          }
          val _tmpActualUnit: String
          _tmpActualUnit = _stmt.getText(_columnIndexOfActualUnit)
          val _tmpActualNote: String
          _tmpActualNote = _stmt.getText(_columnIndexOfActualNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutLogItemEntity(_tmpId,_tmpWorkoutLogId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpActualSets,_tmpActualReps,_tmpActualWeight,_tmpActualUnit,_tmpActualNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-time read with the same SQL and order as `observeItemsForWorkoutLog`. It suits callers
   * that need the current items once and do not need updates.
   */
  public override suspend fun getItemsForWorkoutLog(workoutLogId: Long): List<WorkoutLogItemEntity> {
    val _sql: String = "SELECT * FROM workout_log_items WHERE workoutLogId = ? ORDER BY sortOrder ASC, id ASC"
    // Runs read-only with no transaction, so reading it twice in a row can give different results
    // if writes happen in between.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is bound before column lookup and before any `step()`.
        _stmt.bindLong(_argIndex, workoutLogId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutLogId: Int = getColumnIndexOrThrow(_stmt, "workoutLogId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfActualSets: Int = getColumnIndexOrThrow(_stmt, "actualSets")
        val _columnIndexOfActualReps: Int = getColumnIndexOrThrow(_stmt, "actualReps")
        val _columnIndexOfActualWeight: Int = getColumnIndexOrThrow(_stmt, "actualWeight")
        val _columnIndexOfActualUnit: Int = getColumnIndexOrThrow(_stmt, "actualUnit")
        val _columnIndexOfActualNote: Int = getColumnIndexOrThrow(_stmt, "actualNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutLogItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutLogItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutLogId: Long
          _tmpWorkoutLogId = _stmt.getLong(_columnIndexOfWorkoutLogId)
          val _tmpExerciseId: Long?
          if (_stmt.isNull(_columnIndexOfExerciseId)) {
            _tmpExerciseId = null
          } else {
            _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId)
          }
          val _tmpExerciseNameSnapshot: String
          _tmpExerciseNameSnapshot = _stmt.getText(_columnIndexOfExerciseNameSnapshot)
          val _tmpGroupNameSnapshot: String
          _tmpGroupNameSnapshot = _stmt.getText(_columnIndexOfGroupNameSnapshot)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpPlannedSets: Int?
          if (_stmt.isNull(_columnIndexOfPlannedSets)) {
            _tmpPlannedSets = null
          } else {
            _tmpPlannedSets = _stmt.getLong(_columnIndexOfPlannedSets).toInt()
          }
          val _tmpPlannedReps: Int?
          if (_stmt.isNull(_columnIndexOfPlannedReps)) {
            _tmpPlannedReps = null
          } else {
            _tmpPlannedReps = _stmt.getLong(_columnIndexOfPlannedReps).toInt()
          }
          val _tmpPlannedWeight: Double?
          if (_stmt.isNull(_columnIndexOfPlannedWeight)) {
            _tmpPlannedWeight = null
          } else {
            _tmpPlannedWeight = _stmt.getDouble(_columnIndexOfPlannedWeight)
          }
          val _tmpPlannedUnit: String
          _tmpPlannedUnit = _stmt.getText(_columnIndexOfPlannedUnit)
          val _tmpPlannedNote: String
          _tmpPlannedNote = _stmt.getText(_columnIndexOfPlannedNote)
          val _tmpActualSets: Int?
          if (_stmt.isNull(_columnIndexOfActualSets)) {
            _tmpActualSets = null
          } else {
            _tmpActualSets = _stmt.getLong(_columnIndexOfActualSets).toInt()
          }
          val _tmpActualReps: Int?
          if (_stmt.isNull(_columnIndexOfActualReps)) {
            _tmpActualReps = null
          } else {
            _tmpActualReps = _stmt.getLong(_columnIndexOfActualReps).toInt()
          }
          val _tmpActualWeight: Double?
          if (_stmt.isNull(_columnIndexOfActualWeight)) {
            _tmpActualWeight = null
          } else {
            _tmpActualWeight = _stmt.getDouble(_columnIndexOfActualWeight)
          }
          val _tmpActualUnit: String
          _tmpActualUnit = _stmt.getText(_columnIndexOfActualUnit)
          val _tmpActualNote: String
          _tmpActualNote = _stmt.getText(_columnIndexOfActualNote)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutLogItemEntity(_tmpId,_tmpWorkoutLogId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpActualSets,_tmpActualReps,_tmpActualWeight,_tmpActualUnit,_tmpActualNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list is mutable, but it is returned as a read-only `List`.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every item that belongs to one log in a single statement. An id that matches nothing
   * removes no rows and does not throw.
   */
  public override suspend fun deleteItemsForWorkoutLog(workoutLogId: Long): Unit {
    val _sql: String = "DELETE FROM workout_log_items WHERE workoutLogId = ?"
    // Runs as a write inside a transaction, so Flows that watch the table send their lists again
    // once it commits.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutLogId)
        // A DELETE returns no rows, so one `step()` is enough to run it, and its return value is
        // ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in the table and leaves the table itself in place.
   */
  public override suspend fun deleteAllWorkoutLogItems(): Unit {
    val _sql: String = "DELETE FROM workout_log_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The statement has no placeholders, so it runs as soon as it is prepared and stepped.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the type converter classes this DAO needs from the database.
   */
  public companion object {
    /**
     * The list is empty because every field is stored directly as an integer, a real or text, so
     * no converter class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
