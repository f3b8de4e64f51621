/*
 * Stores tasks. Each task has a title, notes, optional due and completion times, optional links to
 * a client, schedule event and location, priority and status text, and creation and update times.
 * One insert adapter and one update adapter, built in init, write whole rows: they turn the
 * completion flag into 1 or 0 and turn absent Longs into SQL NULL. Reads map columns back the same
 * way, treating any nonzero flag as true and checking for NULL before reading each nullable Long.
 * Four observe methods return newest-first Flows that rerun whenever the tasks table changes, so
 * updates, the two mark methods and deletes all reach observers.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.TaskEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaskDao_Impl(
  __db: RoomDatabase,
) : TaskDao {
  /**
   * Database every statement here runs on; assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertTask and insertTasks; its 13 columns must line up with bind indexes 1 to 13.
   */
  private val __insertAdapterOfTaskEntity: EntityInsertAdapter<TaskEntity>

  /**
   * Writes every column of a row found by id; used only by updateTask.
   */
  private val __updateAdapterOfTaskEntity: EntityDeleteOrUpdateAdapter<TaskEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTaskEntity = object : EntityInsertAdapter<TaskEntity>() {
      // The id goes through nullif, so a task with id 0 gets a key chosen by SQLite, while a
      // nonzero id already in the table aborts the insert.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `tasks` (`id`,`title`,`notes`,`dueAt`,`isCompleted`,`completedAt`,`relatedClientId`,`relatedScheduleEventId`,`relatedLocationId`,`priority`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.notes)
        // Absent Longs are bound as NULL so they read back as null rather than 0; dueAt null binds
        // NULL at index 4, and dueAt 5000 binds 5000.
        val _tmpDueAt: Long? = entity.dueAt
        if (_tmpDueAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDueAt)
        }
        // The Boolean is stored as 1 for true and 0 for false, the exact values the open and
        // completed queries filter on.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCompletedAt)
        }
        // Each link id is bound as NULL when the task is not linked; observeTasksForClient relies
        // on the stored value for its match.
        val _tmpRelatedClientId: Long? = entity.relatedClientId
        if (_tmpRelatedClientId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpRelatedClientId)
        }
        val _tmpRelatedScheduleEventId: Long? = entity.relatedScheduleEventId
        if (_tmpRelatedScheduleEventId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpRelatedScheduleEventId)
        }
        val _tmpRelatedLocationId: Long? = entity.relatedLocationId
        if (_tmpRelatedLocationId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpRelatedLocationId)
        }
        // priority and status are stored as given text; nothing here limits their values.
        statement.bindText(10, entity.priority)
        statement.bindText(11, entity.status)
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
      }
    }
    this.__updateAdapterOfTaskEntity = object : EntityDeleteOrUpdateAdapter<TaskEntity>() {
      // Sets all 13 columns; id is bound both as a new value and as the match key with the same
      // number, so the row keeps its id.
      protected override fun createQuery(): String = "UPDATE OR ABORT `tasks` SET `id` = ?,`title` = ?,`notes` = ?,`dueAt` = ?,`isCompleted` = ?,`completedAt` = ?,`relatedClientId` = ?,`relatedScheduleEventId` = ?,`relatedLocationId` = ?,`priority` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.notes)
        val _tmpDueAt: Long? = entity.dueAt
        if (_tmpDueAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpDueAt)
        }
        // Same 1 or 0 conversion as the insert, so an update can switch a task between the open
        // and completed lists.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCompletedAt)
        }
        val _tmpRelatedClientId: Long? = entity.relatedClientId
        if (_tmpRelatedClientId == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpRelatedClientId)
        }
        val _tmpRelatedScheduleEventId: Long? = entity.relatedScheduleEventId
        if (_tmpRelatedScheduleEventId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpRelatedScheduleEventId)
        }
        val _tmpRelatedLocationId: Long? = entity.relatedLocationId
        if (_tmpRelatedLocationId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpRelatedLocationId)
        }
        statement.bindText(10, entity.priority)
        statement.bindText(11, entity.status)
        statement.bindLong(12, entity.createdAt)
        statement.bindLong(13, entity.updatedAt)
        // Index 14 fills the WHERE id placeholder; if no row has this id, nothing is updated and
        // no error is raised.
        statement.bindLong(14, entity.id)
      }
    }
  }

  /**
   * Returns the stored row id, which is the SQLite-chosen key when task.id was 0.
   */
  public override suspend fun insertTask(task: TaskEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTaskEntity.insertAndReturnId(_connection, task)
    _result
  }

  /**
   * One transaction for the whole list, so a single aborted row rolls back every task in the call.
   */
  public override suspend fun insertTasks(tasks: List<TaskEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTaskEntity.insert(_connection, tasks)
  }

  /**
   * Overwrites every field of the row with the values in task, including completion fields, so the
   * object passed must carry current values for all of them.
   */
  public override suspend fun updateTask(task: TaskEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTaskEntity.handle(_connection, task)
  }

  /**
   * Read-only and outside a transaction; returns null when no task has this id.
   */
  public override suspend fun getTaskById(taskId: Long): TaskEntity? {
    val _sql: String = "SELECT * FROM tasks WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, taskId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfRelatedClientId: Int = getColumnIndexOrThrow(_stmt, "relatedClientId")
        val _columnIndexOfRelatedScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "relatedScheduleEventId")
        val _columnIndexOfRelatedLocationId: Int = getColumnIndexOrThrow(_stmt, "relatedLocationId")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // The id filter leaves at most one row, so only one step is taken.
        val _result: TaskEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // isNull is checked first because getLong reads NULL as 0, which would make "no due
          // time" look like time 0.
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          // Any nonzero stored flag becomes true; 1 reads as true and 0 as false.
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRelatedClientId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedClientId)) {
            _tmpRelatedClientId = null
          } else {
            _tmpRelatedClientId = _stmt.getLong(_columnIndexOfRelatedClientId)
          }
          val _tmpRelatedScheduleEventId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedScheduleEventId)) {
            _tmpRelatedScheduleEventId = null
          } else {
            _tmpRelatedScheduleEventId = _stmt.getLong(_columnIndexOfRelatedScheduleEventId)
          }
          val _tmpRelatedLocationId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedLocationId)) {
            _tmpRelatedLocationId = null
          } else {
            _tmpRelatedLocationId = _stmt.getLong(_columnIndexOfRelatedLocationId)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments follow TaskEntity's parameter order; a reordered constructor must be
          // mirrored here and in every read below.
          _result = TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueAt,_tmpIsCompleted,_tmpCompletedAt,_tmpRelatedClientId,_tmpRelatedScheduleEventId,_tmpRelatedLocationId,_tmpPriority,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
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
   * All tasks, newest createdAt first; the Flow emits again after any insert, update or delete on
   * tasks.
   */
  public override fun observeAllTasks(): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfRelatedClientId: Int = getColumnIndexOrThrow(_stmt, "relatedClientId")
        val _columnIndexOfRelatedScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "relatedScheduleEventId")
        val _columnIndexOfRelatedLocationId: Int = getColumnIndexOrThrow(_stmt, "relatedLocationId")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Filled row by row; an empty table gives an empty list.
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // Same NULL check as in getTaskById, so tasks with no due time keep a null dueAt in
          // every list.
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRelatedClientId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedClientId)) {
            _tmpRelatedClientId = null
          } else {
            _tmpRelatedClientId = _stmt.getLong(_columnIndexOfRelatedClientId)
          }
          val _tmpRelatedScheduleEventId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedScheduleEventId)) {
            _tmpRelatedScheduleEventId = null
          } else {
            _tmpRelatedScheduleEventId = _stmt.getLong(_columnIndexOfRelatedScheduleEventId)
          }
          val _tmpRelatedLocationId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedLocationId)) {
            _tmpRelatedLocationId = null
          } else {
            _tmpRelatedLocationId = _stmt.getLong(_columnIndexOfRelatedLocationId)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueAt,_tmpIsCompleted,_tmpCompletedAt,_tmpRelatedClientId,_tmpRelatedScheduleEventId,_tmpRelatedLocationId,_tmpPriority,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // Emitted as the Flow's next value; the statement is closed before the list reaches
        // collectors.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only rows with a flag of exactly 0, newest first. markTaskCompleted makes a task leave this
   * list, and markTaskOpen brings it back.
   */
  public override fun observeOpenTasks(): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE isCompleted = 0 ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfRelatedClientId: Int = getColumnIndexOrThrow(_stmt, "relatedClientId")
        val _columnIndexOfRelatedScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "relatedScheduleEventId")
        val _columnIndexOfRelatedLocationId: Int = getColumnIndexOrThrow(_stmt, "relatedLocationId")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          // The flag is read and converted even though the WHERE clause already fixes it, so every
          // entity comes from the same column mapping.
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRelatedClientId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedClientId)) {
            _tmpRelatedClientId = null
          } else {
            _tmpRelatedClientId = _stmt.getLong(_columnIndexOfRelatedClientId)
          }
          val _tmpRelatedScheduleEventId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedScheduleEventId)) {
            _tmpRelatedScheduleEventId = null
          } else {
            _tmpRelatedScheduleEventId = _stmt.getLong(_columnIndexOfRelatedScheduleEventId)
          }
          val _tmpRelatedLocationId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedLocationId)) {
            _tmpRelatedLocationId = null
          } else {
            _tmpRelatedLocationId = _stmt.getLong(_columnIndexOfRelatedLocationId)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueAt,_tmpIsCompleted,_tmpCompletedAt,_tmpRelatedClientId,_tmpRelatedScheduleEventId,_tmpRelatedLocationId,_tmpPriority,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // Returned list holds open tasks only; it is emitted again whenever the table changes,
        // even if the open set is the same.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only rows with a flag of exactly 1, the value markTaskCompleted and the adapters write for
   * completed tasks.
   */
  public override fun observeCompletedTasks(): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE isCompleted = 1 ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfRelatedClientId: Int = getColumnIndexOrThrow(_stmt, "relatedClientId")
        val _columnIndexOfRelatedScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "relatedScheduleEventId")
        val _columnIndexOfRelatedLocationId: Int = getColumnIndexOrThrow(_stmt, "relatedLocationId")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          // For tasks marked done through markTaskCompleted, completedAt holds the time passed to
          // that call; a task completed through an adapter write may still carry a null
          // completedAt.
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRelatedClientId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedClientId)) {
            _tmpRelatedClientId = null
          } else {
            _tmpRelatedClientId = _stmt.getLong(_columnIndexOfRelatedClientId)
          }
          val _tmpRelatedScheduleEventId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedScheduleEventId)) {
            _tmpRelatedScheduleEventId = null
          } else {
            _tmpRelatedScheduleEventId = _stmt.getLong(_columnIndexOfRelatedScheduleEventId)
          }
          val _tmpRelatedLocationId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedLocationId)) {
            _tmpRelatedLocationId = null
          } else {
            _tmpRelatedLocationId = _stmt.getLong(_columnIndexOfRelatedLocationId)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueAt,_tmpIsCompleted,_tmpCompletedAt,_tmpRelatedClientId,_tmpRelatedScheduleEventId,_tmpRelatedLocationId,_tmpPriority,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // Completed tasks, newest createdAt first, not ordered by completion time.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches relatedClientId equal to clientId; tasks with a NULL client never match, because NULL
   * compared with a value is not true in SQL.
   */
  public override fun observeTasksForClient(clientId: Long): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE relatedClientId = ? ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The client id fills the only placeholder.
        _stmt.bindLong(_argIndex, clientId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfRelatedClientId: Int = getColumnIndexOrThrow(_stmt, "relatedClientId")
        val _columnIndexOfRelatedScheduleEventId: Int = getColumnIndexOrThrow(_stmt, "relatedScheduleEventId")
        val _columnIndexOfRelatedLocationId: Int = getColumnIndexOrThrow(_stmt, "relatedLocationId")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpDueAt: Long?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getLong(_columnIndexOfDueAt)
          }
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRelatedClientId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedClientId)) {
            _tmpRelatedClientId = null
          } else {
            _tmpRelatedClientId = _stmt.getLong(_columnIndexOfRelatedClientId)
          }
          val _tmpRelatedScheduleEventId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedScheduleEventId)) {
            _tmpRelatedScheduleEventId = null
          } else {
            _tmpRelatedScheduleEventId = _stmt.getLong(_columnIndexOfRelatedScheduleEventId)
          }
          val _tmpRelatedLocationId: Long?
          if (_stmt.isNull(_columnIndexOfRelatedLocationId)) {
            _tmpRelatedLocationId = null
          } else {
            _tmpRelatedLocationId = _stmt.getLong(_columnIndexOfRelatedLocationId)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueAt,_tmpIsCompleted,_tmpCompletedAt,_tmpRelatedClientId,_tmpRelatedScheduleEventId,_tmpRelatedLocationId,_tmpPriority,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // Empty when the client has no tasks; the Flow still emits that empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every task; all four Flows then emit empty lists.
   */
  public override suspend fun deleteAllTasks() {
    val _sql: String = "DELETE FROM tasks"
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
   * Changes only the flag and the two times, leaving the other fields alone. With taskId 5,
   * completedAt 900 and updatedAt 900, row 5 gets flag 1 and both times 900. An unknown id updates
   * nothing and raises no error.
   */
  public override suspend fun markTaskCompleted(
    taskId: Long,
    completedAt: Long,
    updatedAt: Long,
  ) {
    val _sql: String = "UPDATE tasks SET isCompleted = 1, completedAt = ?, updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bind order follows the placeholders: completedAt, then updatedAt, then the id in the
        // WHERE clause.
        _stmt.bindLong(_argIndex, completedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindLong(_argIndex, taskId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the flag back to 0 and clears completedAt to NULL, so a reopened task reads back with
   * completedAt null and returns to observeOpenTasks.
   */
  public override suspend fun markTaskOpen(taskId: Long, updatedAt: Long) {
    val _sql: String = "UPDATE tasks SET isCompleted = 0, completedAt = NULL, updatedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // updatedAt fills placeholder 1 and taskId fills placeholder 2.
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, taskId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes at most the one row with this id; an unknown id changes nothing.
   */
  public override suspend fun deleteTaskById(taskId: Long) {
    val _sql: String = "DELETE FROM tasks WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, taskId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to Long, String or a 1/0 Boolean handled inline.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
