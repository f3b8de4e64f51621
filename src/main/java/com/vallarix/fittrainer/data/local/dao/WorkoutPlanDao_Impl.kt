/*
 * Reads and writes rows of the workout_plans table, turning each row into a WorkoutPlanEntity and
 * back. Two statement adapters, built once in init, hold the insert and update SQL and copy entity
 * fields into numbered parameters. The suspend methods pass these adapters, or SQL they prepare
 * themselves, to performSuspending, which supplies a connection. Writes run inside a transaction,
 * and one-shot reads run on a read-only connection with no transaction. The observe methods return
 * Flows from createFlow that run their query again whenever workout_plans changes, and every
 * prepared statement is closed in a finally block.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.WorkoutPlanEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkoutPlanDao_Impl(
  __db: RoomDatabase,
) : WorkoutPlanDao {
  /**
   * Database that every adapter and query runs against; it is set once in init and shared by all
   * methods.
   */
  private val __db: RoomDatabase

  /**
   * One insert statement definition, reused both for single inserts and for batch inserts.
   */
  private val __insertAdapterOfWorkoutPlanEntity: EntityInsertAdapter<WorkoutPlanEntity>

  private val __updateAdapterOfWorkoutPlanEntity: EntityDeleteOrUpdateAdapter<WorkoutPlanEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutPlanEntity = object : EntityInsertAdapter<WorkoutPlanEntity>() {
      // nullif(?, 0) turns an entity id of 0 into NULL so that the table supplies the key, while
      // any nonzero id is inserted as given. OR ABORT makes a constraint violation fail the
      // statement and undo its changes.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `workout_plans` (`id`,`clientId`,`templateGroupId`,`plannedAt`,`title`,`notes`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutPlanEntity) {
        // Parameter positions must follow the column list in the query, running from 1 for id to 9
        // for updatedAt.
        statement.bindLong(1, entity.id)
        val _tmpClientId: Long? = entity.clientId
        // The nullable columns are bound as SQL NULL when the entity value is null, and every
        // other field is non-null and bound directly.
        if (_tmpClientId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpClientId)
        }
        val _tmpTemplateGroupId: Long? = entity.templateGroupId
        if (_tmpTemplateGroupId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTemplateGroupId)
        }
        statement.bindLong(4, entity.plannedAt)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.notes)
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
      }
    }
    this.__updateAdapterOfWorkoutPlanEntity = object : EntityDeleteOrUpdateAdapter<WorkoutPlanEntity>() {
      // Every column, id included, is rewritten, and the row is chosen by WHERE id. An entity
      // whose id matches no row changes nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `workout_plans` SET `id` = ?,`clientId` = ?,`templateGroupId` = ?,`plannedAt` = ?,`title` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutPlanEntity) {
        statement.bindLong(1, entity.id)
        val _tmpClientId: Long? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpClientId)
        }
        val _tmpTemplateGroupId: Long? = entity.templateGroupId
        if (_tmpTemplateGroupId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTemplateGroupId)
        }
        statement.bindLong(4, entity.plannedAt)
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.notes)
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        // Parameter 10 feeds the WHERE clause and repeats entity.id, so SET id writes back the
        // same key and the row is never moved to a new id.
        statement.bindLong(10, entity.id)
      }
    }
  }

  /**
   * Returns the row id reported by insertAndReturnId. For an entity with id 0, this is the key the
   * table assigned, which the entity passed in does not carry.
   */
  public override suspend fun insertWorkoutPlan(workoutPlan: WorkoutPlanEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfWorkoutPlanEntity.insertAndReturnId(_connection, workoutPlan)
    _result
  }

  /**
   * Inserts the items one after another with the same statement inside one transaction, so an
   * abort on any item rolls back the whole batch. An empty list writes nothing.
   */
  public override suspend fun insertWorkoutPlans(workoutPlans: List<WorkoutPlanEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutPlanEntity.insert(_connection, workoutPlans)
  }

  public override suspend fun updateWorkoutPlan(workoutPlan: WorkoutPlanEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWorkoutPlanEntity.handle(_connection, workoutPlan)
  }

  public override suspend fun getWorkoutPlanById(workoutPlanId: Long): WorkoutPlanEntity? {
    val _sql: String = "SELECT * FROM workout_plans WHERE id = ?"
    // The arguments true, false request a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutPlanId)
        // Column positions are looked up by name once, before stepping, and a column missing from
        // the result makes this call throw.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfTemplateGroupId: Int = getColumnIndexOrThrow(_stmt, "templateGroupId")
        val _columnIndexOfPlannedAt: Int = getColumnIndexOrThrow(_stmt, "plannedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: WorkoutPlanEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpTemplateGroupId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateGroupId)) {
            _tmpTemplateGroupId = null
          } else {
            _tmpTemplateGroupId = _stmt.getLong(_columnIndexOfTemplateGroupId)
          }
          val _tmpPlannedAt: Long
          _tmpPlannedAt = _stmt.getLong(_columnIndexOfPlannedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = WorkoutPlanEntity(_tmpId,_tmpClientId,_tmpTemplateGroupId,_tmpPlannedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The finally block runs on success and on failure, so the statement is released even when
        // a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Lists every plan newest first by createdAt; for example, plans created at 300, 100 and 200
   * come out as 300, 200, 100.
   */
  public override fun observeAllWorkoutPlans(): Flow<List<WorkoutPlanEntity>> {
    val _sql: String = "SELECT * FROM workout_plans ORDER BY createdAt DESC"
    // createFlow watches workout_plans, so any write to that table, including writes made through
    // this class, makes the Flow run the query again and emit a new list.
    return createFlow(__db, false, arrayOf("workout_plans")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfTemplateGroupId: Int = getColumnIndexOrThrow(_stmt, "templateGroupId")
        val _columnIndexOfPlannedAt: Int = getColumnIndexOrThrow(_stmt, "plannedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutPlanEntity> = mutableListOf()
        // Each step yields one row, and a table with no rows produces an empty list instead of
        // null.
        while (_stmt.step()) {
          val _item: WorkoutPlanEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpTemplateGroupId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateGroupId)) {
            _tmpTemplateGroupId = null
          } else {
            _tmpTemplateGroupId = _stmt.getLong(_columnIndexOfTemplateGroupId)
          }
          val _tmpPlannedAt: Long
          _tmpPlannedAt = _stmt.getLong(_columnIndexOfPlannedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutPlanEntity(_tmpId,_tmpClientId,_tmpTemplateGroupId,_tmpPlannedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows whose clientId is NULL never satisfy the = comparison, so plans with no client are left
   * out of every result.
   */
  public override fun observeWorkoutPlansForClient(clientId: Long): Flow<List<WorkoutPlanEntity>> {
    val _sql: String = "SELECT * FROM workout_plans WHERE clientId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("workout_plans")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, clientId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfTemplateGroupId: Int = getColumnIndexOrThrow(_stmt, "templateGroupId")
        val _columnIndexOfPlannedAt: Int = getColumnIndexOrThrow(_stmt, "plannedAt")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<WorkoutPlanEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutPlanEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpClientId: Long?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId)
          }
          val _tmpTemplateGroupId: Long?
          if (_stmt.isNull(_columnIndexOfTemplateGroupId)) {
            _tmpTemplateGroupId = null
          } else {
            _tmpTemplateGroupId = _stmt.getLong(_columnIndexOfTemplateGroupId)
          }
          val _tmpPlannedAt: Long
          _tmpPlannedAt = _stmt.getLong(_columnIndexOfPlannedAt)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = WorkoutPlanEntity(_tmpId,_tmpClientId,_tmpTemplateGroupId,_tmpPlannedAt,_tmpTitle,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the table inside a transaction, and any open observe Flow then runs its
   * query again.
   */
  public override suspend fun deleteAllWorkoutPlans() {
    val _sql: String = "DELETE FROM workout_plans"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step is enough because a DELETE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row is not an error; the table is simply left unchanged.
   */
  public override suspend fun deleteWorkoutPlanById(workoutPlanId: Long) {
    val _sql: String = "DELETE FROM workout_plans WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, workoutPlanId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves every plan in oldGroupId to newGroupId with one statement and stamps each moved plan
   * with the same updatedAt. For example, with old 3, new 7 and updatedAt 1000, every row with
   * templateGroupId 3 gets 7 and 1000. Rows with a NULL group or any other group are untouched.
   */
  public override suspend fun moveWorkoutPlansToTemplateGroup(
    oldGroupId: Long,
    newGroupId: Long,
    updatedAt: Long,
  ) {
    val _sql: String = "UPDATE workout_plans SET templateGroupId = ?, updatedAt = ? WHERE templateGroupId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bind order follows the placeholders: the two SET values come first, then oldGroupId
        // for the WHERE clause.
        _stmt.bindLong(_argIndex, newGroupId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindLong(_argIndex, oldGroupId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column is stored as a Long or as text without any type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
