/*
 * Maps TrainerEntity objects to and from rows of the trainers table through Room, offering one-row
 * and batch inserts, delete and update by id, a lookup by id, a live list sorted by name, and a
 * wipe of the table. Writes go through three statement adapters built in init; each pairs an SQL
 * string with a bind method, and the placeholder order in the string must match the bind order.
 * Every write runs through performSuspending on a writable connection inside a transaction, while
 * the lookup by id uses a read-only connection without one. Reads find columns by name and build
 * each TrainerEntity in constructor order.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.TrainerEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TrainerDao_Impl(
  __db: RoomDatabase,
) : TrainerDao {
  /**
   * Supplies the connection for every method below, and its table tracking is what re-runs the
   * query behind observeAllTrainers.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfTrainerEntity: EntityInsertAdapter<TrainerEntity>

  private val __deleteAdapterOfTrainerEntity: EntityDeleteOrUpdateAdapter<TrainerEntity>

  private val __updateAdapterOfTrainerEntity: EntityDeleteOrUpdateAdapter<TrainerEntity>
  /**
   * Stores the database and builds the three adapters; building an adapter only defines its SQL
   * and binding, and no statement runs until a method below passes it a connection.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTrainerEntity = object : EntityInsertAdapter<TrainerEntity>() {
      // nullif(?, 0) sends NULL in place of an id of 0, which leaves the key to the database when
      // id is an integer primary key, while an id such as 12 is stored as given; OR ABORT makes a
      // constraint conflict, such as a duplicate key, fail with an exception instead of replacing
      // the row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `trainers` (`id`,`fullName`,`phone`,`notes`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TrainerEntity) {
        // Bind indexes 1 to 7 follow the column list in createQuery; changing one side without the
        // other writes values into the wrong columns.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.notes)
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfTrainerEntity = object : EntityDeleteOrUpdateAdapter<TrainerEntity>() {
      // Only the id of the passed entity matters, so a trainer whose id matches no row deletes
      // nothing and raises no error.
      protected override fun createQuery(): String = "DELETE FROM `trainers` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrainerEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfTrainerEntity = object : EntityDeleteOrUpdateAdapter<TrainerEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `trainers` SET `id` = ?,`fullName` = ?,`phone` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TrainerEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.phone)
        statement.bindText(4, entity.notes)
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        // The id is bound again for the WHERE placeholder; with id 7 the statement runs SET id = 7
        // ... WHERE id = 7, so the key stays the same and an id with no stored row updates
        // nothing.
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * The false, true arguments request a writable connection inside a transaction; the result is
   * the row id reported for the new row.
   */
  public override suspend fun insertTrainer(trainer: TrainerEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfTrainerEntity.insertAndReturnId(_connection, trainer)
    _result
  }

  /**
   * The whole list goes in one transaction, so an abort on any element rolls back the elements
   * inserted before it; an empty list writes nothing.
   */
  public override suspend fun insertTrainers(trainers: List<TrainerEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTrainerEntity.insert(_connection, trainers)
  }

  public override suspend fun deleteTrainer(trainer: TrainerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfTrainerEntity.handle(_connection, trainer)
  }

  /**
   * Writes every field over the stored row with the same id; the affected-row count from handle is
   * dropped, so a missing row goes unreported.
   */
  public override suspend fun updateTrainer(trainer: TrainerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTrainerEntity.handle(_connection, trainer)
  }

  /**
   * Runs on a read-only connection without a transaction and returns null when no row has the
   * given id.
   */
  public override suspend fun getTrainerById(trainerId: Long): TrainerEntity? {
    val _sql: String = "SELECT * FROM trainers WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, trainerId)
        // Columns are found by name because SELECT * follows the table's own column order; a
        // missing column makes getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: TrainerEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = TrainerEntity(_tmpId,_tmpFullName,_tmpPhone,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * The Flow runs the query when collected and again after each write to the trainers table
   * through this database, each time emitting a fresh list sorted by fullName; the false argument
   * keeps the query outside a transaction.
   */
  public override fun observeAllTrainers(): Flow<List<TrainerEntity>> {
    val _sql: String = "SELECT * FROM trainers ORDER BY fullName"
    return createFlow(__db, false, arrayOf("trainers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<TrainerEntity> = mutableListOf()
        // Each emission holds every row, and an empty table gives an empty list rather than null.
        while (_stmt.step()) {
          val _item: TrainerEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = TrainerEntity(_tmpId,_tmpFullName,_tmpPhone,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every trainer row in one write transaction, after which collectors of
   * observeAllTrainers receive an empty list.
   */
  public override suspend fun deleteAllTrainers() {
    val _sql: String = "DELETE FROM trainers"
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
     * Empty because every column is bound and read as a plain Long or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
