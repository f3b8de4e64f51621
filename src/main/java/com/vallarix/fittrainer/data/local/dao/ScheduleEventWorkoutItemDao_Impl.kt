/*
 * Stores and reads ScheduleEventWorkoutItemEntity rows in the schedule_event_workout_items table
 * through Room's connection API. The init block builds two statement adapters once: an
 * insert-or-replace and an update matched on id. All write methods reuse these adapters on the
 * single RoomDatabase kept in __db. Each read method prepares its own SELECT, looks up every
 * column index by name once, then steps through the rows, turning NULL columns into Kotlin nulls
 * and the integer isCompleted back into a Boolean. Writes run inside a write transaction, one-shot
 * reads run on a read-only connection, and the two observe methods return Flows that run their
 * query again whenever the table is marked as changed.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ScheduleEventWorkoutItemEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ScheduleEventWorkoutItemDao by mapping each entity field to one column of the same
 * name. The same 19 columns appear in the insert SQL, the update SQL and every read, so adding or
 * renaming a field means changing the binding order and all four read blocks together.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ScheduleEventWorkoutItemDao_Impl(
  __db: RoomDatabase,
) : ScheduleEventWorkoutItemDao {
  /**
   * The database every method passes to performSuspending or createFlow. The adapters hold no
   * connection of their own and get one per call from here.
   */
  private val __db: RoomDatabase

  /**
   * One adapter serves both the single insert, which returns the new id, and the list insert. Its
   * SQL and binding order are fixed when the object is built.
   */
  private val __insertAdapterOfScheduleEventWorkoutItemEntity:
      EntityInsertAdapter<ScheduleEventWorkoutItemEntity>

  /**
   * Serves updateScheduleEventWorkoutItem only. Its bind method has one more parameter than the
   * insert because the id is also used in the WHERE clause.
   */
  private val __updateAdapterOfScheduleEventWorkoutItemEntity:
      EntityDeleteOrUpdateAdapter<ScheduleEventWorkoutItemEntity>
  /**
   * The fields are declared without initializers and the constructor parameter has the same name,
   * so this. is what stores the argument in the field rather than assigning the parameter to
   * itself.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfScheduleEventWorkoutItemEntity = object :
        EntityInsertAdapter<ScheduleEventWorkoutItemEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is inserted without
      // an explicit key, while any other id is written as given. OR REPLACE means that a conflict
      // on a unique or primary key deletes the old row and inserts this one. For example,
      // inserting id 7 when row 7 exists overwrites every column of that row, createdAt included.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `schedule_event_workout_items` (`id`,`scheduleEventWorkoutId`,`exerciseId`,`exerciseNameSnapshot`,`groupNameSnapshot`,`sortOrder`,`plannedSets`,`plannedReps`,`plannedWeight`,`plannedUnit`,`plannedNote`,`actualSets`,`actualReps`,`actualWeight`,`actualUnit`,`actualNote`,`isCompleted`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions 1 to 19 must follow the column list in createQuery exactly. Swapping
      // two columns of the same type, such as plannedReps and actualReps, would store values in
      // the wrong column without any error.
      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventWorkoutItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.scheduleEventWorkoutId)
        // bindLong takes a non-null value, so each nullable numeric field is checked first and
        // written as an explicit SQL NULL when absent. The read side checks isNull in the same way
        // to restore the null.
        val _tmpExerciseId: Long? = entity.exerciseId
        if (_tmpExerciseId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpExerciseId)
        }
        // bindText is given the field directly, so the six text columns (the two name snapshots,
        // both units and both notes) are always written as text here, never as NULL.
        statement.bindText(4, entity.exerciseNameSnapshot)
        statement.bindText(5, entity.groupNameSnapshot)
        // The Int sortOrder is widened to Long for binding. The readers narrow it back with toInt,
        // so a value set through the Int field comes back unchanged.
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
        // Weights are bound as floating-point values, which lets fractional amounts such as 62.5
        // round-trip as Double rather than being truncated.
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
        // SQLite has no Boolean type, so the flag is stored as 1 or 0. The readers treat any
        // nonzero value as true.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        // Both timestamps are written exactly as the caller set them. Nothing in this class fills
        // in or refreshes createdAt or updatedAt.
        statement.bindLong(18, entity.createdAt)
        statement.bindLong(19, entity.updatedAt)
      }
    }
    // Update adapter used by updateScheduleEventWorkoutItem. It rewrites every column of the row
    // that matches the entity's id.
    this.__updateAdapterOfScheduleEventWorkoutItemEntity = object :
        EntityDeleteOrUpdateAdapter<ScheduleEventWorkoutItemEntity>() {
      // Every column, id included, is set from the entity, and the WHERE clause picks the row by
      // the same id. An entity whose id matches no row changes nothing and raises no error. OR
      // ABORT ends the statement and undoes its changes if a constraint fails.
      protected override fun createQuery(): String = "UPDATE OR ABORT `schedule_event_workout_items` SET `id` = ?,`scheduleEventWorkoutId` = ?,`exerciseId` = ?,`exerciseNameSnapshot` = ?,`groupNameSnapshot` = ?,`sortOrder` = ?,`plannedSets` = ?,`plannedReps` = ?,`plannedWeight` = ?,`plannedUnit` = ?,`plannedNote` = ?,`actualSets` = ?,`actualReps` = ?,`actualWeight` = ?,`actualUnit` = ?,`actualNote` = ?,`isCompleted` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 19 bind exactly as in the insert adapter. Any change to the column order
      // must be made in both bind methods and in both SQL strings.
      protected override fun bind(statement: SQLiteStatement, entity: ScheduleEventWorkoutItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.scheduleEventWorkoutId)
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
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(17, _tmp.toLong())
        statement.bindLong(18, entity.createdAt)
        statement.bindLong(19, entity.updatedAt)
        // Position 20 fills the WHERE id = ? placeholder. Because SET and WHERE both use
        // entity.id, this update can never move a row to a different id.
        statement.bindLong(20, entity.id)
      }
    }
  }

  /**
   * Runs the insert inside a write transaction and returns the rowid SQLite reports for the
   * written row. Callers pass id 0 to get a newly assigned id back, for example when they need it
   * as a reference before inserting related rows.
   */
  public override suspend fun insertScheduleEventWorkoutItem(item: ScheduleEventWorkoutItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduleEventWorkoutItemEntity.insertAndReturnId(_connection, item)
  }

  /**
   * The whole list is inserted in one write transaction, so a failure on any item rolls back the
   * items already written in that call. An empty list runs no statement. Two items with the same
   * nonzero id leave only the later one, because OR REPLACE overwrites the earlier row.
   */
  public override suspend fun insertScheduleEventWorkoutItems(items: List<ScheduleEventWorkoutItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfScheduleEventWorkoutItemEntity.insert(_connection, items)
  }

  /**
   * Runs the update in a write transaction. handle reports how many rows changed, but that count
   * is dropped here, so a missing row cannot be told apart from a successful update.
   */
  public override suspend fun updateScheduleEventWorkoutItem(item: ScheduleEventWorkoutItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfScheduleEventWorkoutItemEntity.handle(_connection, item)
  }

  /**
   * Returns a Flow over every item in the table. The query runs when collection starts and runs
   * again after each change Room reports for schedule_event_workout_items, and each run emits a
   * complete new list.
   */
  public override fun observeAllScheduleEventWorkoutItems(): Flow<List<ScheduleEventWorkoutItemEntity>> {
    // Orders rows by parent workout, then by sortOrder, with id breaking ties. For example, rows
    // (parent 1, sortOrder 0, id 5), (parent 1, sortOrder 0, id 3) and (parent 2, sortOrder 0, id
    // 1) come out as id 3, id 5, id 1.
    val _sql: String = "SELECT * FROM schedule_event_workout_items ORDER BY scheduleEventWorkoutId ASC, sortOrder ASC, id ASC"
    // The table-name array is what ties this Flow to invalidation. A write to
    // schedule_event_workout_items through any method in this class makes the query run again,
    // while writes to other tables do not. The false argument means the query does not run in a
    // transaction.
    return createFlow(__db, false, arrayOf("schedule_event_workout_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the prepared statement whether the mapping finishes or throws, so an
      // exception while reading a row does not leave the statement open on the connection.
      try {
        // Column positions are looked up by name once, before the row loop. Because the query uses
        // SELECT *, this keeps the mapping independent of column order in the table, and a missing
        // column fails here with an exception instead of producing wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventWorkoutId: Int = getColumnIndexOrThrow(_stmt,
            "scheduleEventWorkoutId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "groupNameSnapshot")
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
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Starts empty, so a table with no rows emits an empty list rather than null.
        val _result: MutableList<ScheduleEventWorkoutItemEntity> = mutableListOf()
        // step moves to the next result row and returns false once the rows run out, which ends
        // the loop.
        while (_stmt.step()) {
          val _item: ScheduleEventWorkoutItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventWorkoutId: Long
          _tmpScheduleEventWorkoutId = _stmt.getLong(_columnIndexOfScheduleEventWorkoutId)
          // NULL is checked before getLong because SQLite returns 0 when a NULL column is read as
          // an integer. Without the check, a missing exerciseId would come back as 0 instead of
          // null.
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
          // The stored Long is narrowed with toInt, which keeps only the low 32 bits. Only values
          // that fit in an Int come back unchanged.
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
            // getDouble is used only after the NULL check, for the same reason as the integer
            // columns: a NULL read as a double would come back as 0.0.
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
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          // The stored integer becomes a Boolean by comparing it with zero. A stored 1 reads as
          // true and 0 as false, and any other nonzero value also reads as true.
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Named arguments match each value to its property by name, so the order of parameters
          // in the entity's constructor does not matter here.
          _item =
              ScheduleEventWorkoutItemEntity(id = _tmpId,scheduleEventWorkoutId =
              _tmpScheduleEventWorkoutId,exerciseId = _tmpExerciseId,exerciseNameSnapshot =
              _tmpExerciseNameSnapshot,groupNameSnapshot = _tmpGroupNameSnapshot,sortOrder =
              _tmpSortOrder,plannedSets = _tmpPlannedSets,plannedReps = _tmpPlannedReps,plannedWeight
              = _tmpPlannedWeight,plannedUnit = _tmpPlannedUnit,plannedNote =
              _tmpPlannedNote,actualSets = _tmpActualSets,actualReps = _tmpActualReps,actualWeight
              = _tmpActualWeight,actualUnit = _tmpActualUnit,actualNote =
              _tmpActualNote,isCompleted = _tmpIsCompleted,createdAt = _tmpCreatedAt,updatedAt =
              _tmpUpdatedAt)
          _result.add(_item)
        }
        // The last expression of the lambda is its result. This list is what the Flow emits for
        // one run of the query.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as observeAllScheduleEventWorkoutItems, limited to the items of one parent
   * workout and ordered only by sortOrder and id.
   */
  public override fun observeItemsForScheduleEventWorkout(scheduleEventWorkoutId: Long):
      Flow<List<ScheduleEventWorkoutItemEntity>> {
    val _sql: String =
        "SELECT * FROM schedule_event_workout_items WHERE scheduleEventWorkoutId = ? ORDER BY sortOrder ASC, id ASC"
    // Invalidation works per table, so a change to an item of any other workout also makes this
    // query run again. The new list may then equal the previous one.
    return createFlow(__db, false, arrayOf("schedule_event_workout_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // There is a single placeholder, so the index stays 1. The parameter has to be bound
        // before the first step, and Room prepares the statement again on each run of the Flow.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, scheduleEventWorkoutId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventWorkoutId: Int = getColumnIndexOrThrow(_stmt,
            "scheduleEventWorkoutId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "groupNameSnapshot")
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
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ScheduleEventWorkoutItemEntity> = mutableListOf()
        // A workout id with no items produces no rows, so the Flow emits an empty list.
        while (_stmt.step()) {
          val _item: ScheduleEventWorkoutItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventWorkoutId: Long
          _tmpScheduleEventWorkoutId = _stmt.getLong(_columnIndexOfScheduleEventWorkoutId)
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
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              ScheduleEventWorkoutItemEntity(id = _tmpId,scheduleEventWorkoutId =
              _tmpScheduleEventWorkoutId,exerciseId = _tmpExerciseId,exerciseNameSnapshot =
              _tmpExerciseNameSnapshot,groupNameSnapshot = _tmpGroupNameSnapshot,sortOrder =
              _tmpSortOrder,plannedSets = _tmpPlannedSets,plannedReps = _tmpPlannedReps,plannedWeight
              = _tmpPlannedWeight,plannedUnit = _tmpPlannedUnit,plannedNote =
              _tmpPlannedNote,actualSets = _tmpActualSets,actualReps = _tmpActualReps,actualWeight
              = _tmpActualWeight,actualUnit = _tmpActualUnit,actualNote =
              _tmpActualNote,isCompleted = _tmpIsCompleted,createdAt = _tmpCreatedAt,updatedAt =
              _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a single snapshot of one workout's items instead of a stream. The list is ordered the
   * same way as observeItemsForScheduleEventWorkout, so both paths show the same sequence.
   */
  public override suspend fun getItemsForScheduleEventWorkout(scheduleEventWorkoutId: Long):
      List<ScheduleEventWorkoutItemEntity> {
    val _sql: String =
        "SELECT * FROM schedule_event_workout_items WHERE scheduleEventWorkoutId = ? ORDER BY sortOrder ASC, id ASC"
    // Runs on a read-only connection without a transaction. Any number of rows is read, and an id
    // with no items gives an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding must happen before step. Stepping with the placeholder unbound would compare
        // scheduleEventWorkoutId with NULL, which matches no row.
        _stmt.bindLong(_argIndex, scheduleEventWorkoutId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventWorkoutId: Int = getColumnIndexOrThrow(_stmt,
            "scheduleEventWorkoutId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "groupNameSnapshot")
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
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Collected in the order SQLite returns the rows, which the ORDER BY clause fixes, so the
        // list index follows sortOrder.
        val _result: MutableList<ScheduleEventWorkoutItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ScheduleEventWorkoutItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventWorkoutId: Long
          _tmpScheduleEventWorkoutId = _stmt.getLong(_columnIndexOfScheduleEventWorkoutId)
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
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          // Converted in the same way as the observed queries, so a row reads the same whichever
          // method loads it.
          _tmpIsCompleted = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              ScheduleEventWorkoutItemEntity(id = _tmpId,scheduleEventWorkoutId =
              _tmpScheduleEventWorkoutId,exerciseId = _tmpExerciseId,exerciseNameSnapshot =
              _tmpExerciseNameSnapshot,groupNameSnapshot = _tmpGroupNameSnapshot,sortOrder =
              _tmpSortOrder,plannedSets = _tmpPlannedSets,plannedReps = _tmpPlannedReps,plannedWeight
              = _tmpPlannedWeight,plannedUnit = _tmpPlannedUnit,plannedNote =
              _tmpPlannedNote,actualSets = _tmpActualSets,actualReps = _tmpActualReps,actualWeight
              = _tmpActualWeight,actualUnit = _tmpActualUnit,actualNote =
              _tmpActualNote,isCompleted = _tmpIsCompleted,createdAt = _tmpCreatedAt,updatedAt =
              _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one item by id and returns null when no such row exists.
   */
  public override suspend fun getScheduleEventWorkoutItemById(itemId: Long):
      ScheduleEventWorkoutItemEntity? {
    // LIMIT 1 stops the query after the first match, and the code below reads at most one row.
    val _sql: String = "SELECT * FROM schedule_event_workout_items WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfScheduleEventWorkoutId: Int = getColumnIndexOrThrow(_stmt,
            "scheduleEventWorkoutId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfExerciseNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "exerciseNameSnapshot")
        val _columnIndexOfGroupNameSnapshot: Int = getColumnIndexOrThrow(_stmt,
            "groupNameSnapshot")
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
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ScheduleEventWorkoutItemEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpScheduleEventWorkoutId: Long
          _tmpScheduleEventWorkoutId = _stmt.getLong(_columnIndexOfScheduleEventWorkoutId)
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
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          // Same rule as the list readers: zero is false and any other stored value is true.
          _tmpIsCompleted = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              ScheduleEventWorkoutItemEntity(id = _tmpId,scheduleEventWorkoutId =
              _tmpScheduleEventWorkoutId,exerciseId = _tmpExerciseId,exerciseNameSnapshot =
              _tmpExerciseNameSnapshot,groupNameSnapshot = _tmpGroupNameSnapshot,sortOrder =
              _tmpSortOrder,plannedSets = _tmpPlannedSets,plannedReps = _tmpPlannedReps,plannedWeight
              = _tmpPlannedWeight,plannedUnit = _tmpPlannedUnit,plannedNote =
              _tmpPlannedNote,actualSets = _tmpActualSets,actualReps = _tmpActualReps,actualWeight
              = _tmpActualWeight,actualUnit = _tmpActualUnit,actualNote =
              _tmpActualNote,isCompleted = _tmpIsCompleted,createdAt = _tmpCreatedAt,updatedAt =
              _tmpUpdatedAt)
        } else {
          // Reached when step returns false straight away, meaning no row has the given id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with the given id in a write transaction. A nonexistent id deletes nothing and
   * does not fail.
   */
  public override suspend fun deleteScheduleEventWorkoutItemById(itemId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM schedule_event_workout_items WHERE id = ?"
    // use closes the statement when the block ends, even if step throws, in the same way the
    // try/finally blocks do for the reads.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, itemId)
      // One step runs the DELETE. The number of deleted rows is not read.
      _stmt.step()
    }
  }

  /**
   * Removes every item that belongs to one workout, which clears its item list before new items
   * are written. An id with no items deletes zero rows and completes normally.
   */
  public override suspend fun deleteItemsForScheduleEventWorkout(scheduleEventWorkoutId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM schedule_event_workout_items WHERE scheduleEventWorkoutId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, scheduleEventWorkoutId)
      _stmt.step()
    }
  }

  /**
   * Empties the whole table. Any active observe Flow then runs again and emits an empty list.
   */
  public override suspend fun deleteAllScheduleEventWorkoutItems(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM schedule_event_workout_items"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Returns an empty list because every field of the entity maps to a column by the inline
   * conversions in this class (Boolean to 0/1, Int to Long), so no type converter classes are
   * needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
