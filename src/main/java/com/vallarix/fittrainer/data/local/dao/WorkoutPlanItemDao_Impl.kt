package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanItemEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkoutPlanItemDao_Impl(
  __db: RoomDatabase,
) : WorkoutPlanItemDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWorkoutPlanItemEntity: EntityInsertAdapter<WorkoutPlanItemEntity>

  private val __updateAdapterOfWorkoutPlanItemEntity: EntityDeleteOrUpdateAdapter<WorkoutPlanItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutPlanItemEntity = object : EntityInsertAdapter<WorkoutPlanItemEntity>() {
      // An id of 0 is turned into NULL so SQLite assigns a new row id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `workout_plan_items` (`id`,`workoutPlanId`,`exerciseId`,`exerciseNameSnapshot`,`groupNameSnapshot`,`sortOrder`,`plannedSets`,`plannedReps`,`plannedWeight`,`plannedUnit`,`plannedNote`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutPlanItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.workoutPlanId)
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
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
      }
    }
    this.__updateAdapterOfWorkoutPlanItemEntity = object : EntityDeleteOrUpdateAdapter<WorkoutPlanItemEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `workout_plan_items` SET `id` = ?,`workoutPlanId` = ?,`exerciseId` = ?,`exerciseNameSnapshot` = ?,`groupNameSnapshot` = ?,`sortOrder` = ?,`plannedSets` = ?,`plannedReps` = ?,`plannedWeight` = ?,`plannedUnit` = ?,`plannedNote` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutPlanItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.workoutPlanId)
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
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
        statement.bindLong(14, entity.id)
      }
    }
  }

  public override suspend fun insertWorkoutPlanItem(item: WorkoutPlanItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutPlanItemEntity.insertAndReturnId(_connection, item)
  }

  public override suspend fun insertWorkoutPlanItems(items: List<WorkoutPlanItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutPlanItemEntity.insert(_connection, items)
  }

  public override suspend fun updateWorkoutPlanItem(item: WorkoutPlanItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutPlanItemEntity.handle(_connection, item)
  }

  public override fun observeAllWorkoutPlanItems(): Flow<List<WorkoutPlanItemEntity>> {
    val _sql: String = "SELECT * FROM workout_plan_items ORDER BY workoutPlanId ASC, sortOrder ASC, id ASC"
    return createFlow(__db, false, arrayOf("workout_plan_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutPlanItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutPlanItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutPlanId: Long
          _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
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
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutPlanItemEntity(_tmpId,_tmpWorkoutPlanId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeItemsForWorkoutPlan(workoutPlanId: Long): Flow<List<WorkoutPlanItemEntity>> {
    val _sql: String = "SELECT * FROM workout_plan_items WHERE workoutPlanId = ? ORDER BY sortOrder ASC, id ASC"
    return createFlow(__db, false, arrayOf("workout_plan_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutPlanId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutPlanItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutPlanItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutPlanId: Long
          _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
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
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutPlanItemEntity(_tmpId,_tmpWorkoutPlanId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getItemsForWorkoutPlan(workoutPlanId: Long): List<WorkoutPlanItemEntity> {
    val _sql: String = "SELECT * FROM workout_plan_items WHERE workoutPlanId = ? ORDER BY sortOrder ASC, id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutPlanId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutPlanId: Int = getColumnIndexOrThrow(_stmt, "workoutPlanId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt, "groupNameSnapshot")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfPlannedSets: Int = getColumnIndexOrThrow(_stmt, "plannedSets")
        val _columnIndexOfPlannedReps: Int = getColumnIndexOrThrow(_stmt, "plannedReps")
        val _columnIndexOfPlannedWeight: Int = getColumnIndexOrThrow(_stmt, "plannedWeight")
        val _columnIndexOfPlannedUnit: Int = getColumnIndexOrThrow(_stmt, "plannedUnit")
        val _columnIndexOfPlannedNote: Int = getColumnIndexOrThrow(_stmt, "plannedNote")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutPlanItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutPlanItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpWorkoutPlanId: Long
          _tmpWorkoutPlanId = _stmt.getLong(_columnIndexOfWorkoutPlanId)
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
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutPlanItemEntity(_tmpId,_tmpWorkoutPlanId,_tmpExerciseId,_tmpExerciseNameSnapshot,_tmpGroupNameSnapshot,_tmpSortOrder,_tmpPlannedSets,_tmpPlannedReps,_tmpPlannedWeight,_tmpPlannedUnit,_tmpPlannedNote,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteItemsForWorkoutPlan(workoutPlanId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM workout_plan_items WHERE workoutPlanId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, workoutPlanId)
      _stmt.step()
    }
  }

  public override suspend fun deleteAllWorkoutPlanItems(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM workout_plan_items"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
