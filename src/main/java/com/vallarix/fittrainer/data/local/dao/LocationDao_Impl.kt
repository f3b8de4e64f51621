/*
 * Implements LocationDao on a RoomDatabase for the locations table, converting rows to
 * LocationEntity with its name, address, notes, status and two timestamps. Inserts, updates and
 * deletes share adapters built in init that bind entity fields by position. Queries prepare their
 * SQL on each call, read columns found by name and build entities row by row. One-shot calls run
 * through performSuspending, with writes in a transaction and reads on a read-only connection,
 * while the two observe methods return flows that rerun whenever locations changes. The status
 * text decides visibility: one flow hides rows marked 'deleted', and the other keeps them but
 * sorts active rows first.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.LocationEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The adapters made in init are reused by every write call made through this instance.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class LocationDao_Impl(
  __db: RoomDatabase,
) : LocationDao {
  private val __db: RoomDatabase

  /**
   * Binds seven values in the column order of its INSERT; address, notes and status are bound with
   * bindText from the entity's String fields.
   */
  private val __insertAdapterOfLocationEntity: EntityInsertAdapter<LocationEntity>

  private val __deleteAdapterOfLocationEntity: EntityDeleteOrUpdateAdapter<LocationEntity>

  private val __updateAdapterOfLocationEntity: EntityDeleteOrUpdateAdapter<LocationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfLocationEntity = object : EntityInsertAdapter<LocationEntity>() {
      // nullif(?, 0) stores an id of 0 as NULL, so new entities with id 0 do not keep 0 as their
      // key; nonzero ids go in as given, and OR ABORT turns a conflict into an error.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `locations` (`id`,`name`,`address`,`notes`,`status`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.address)
        statement.bindText(4, entity.notes)
        // Status is stored as free text, and the queries below compare it with the exact strings
        // 'deleted' and 'active', so those spellings matter.
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfLocationEntity = object : EntityDeleteOrUpdateAdapter<LocationEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `locations` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LocationEntity) {
        // Removes the row outright by id only; this differs from setting status to 'deleted',
        // which keeps the row visible to observeAllLocationsIncludingDeleted.
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfLocationEntity = object : EntityDeleteOrUpdateAdapter<LocationEntity>() {
      // The id is set and matched with the same value (indices 1 and 8), so the key is unchanged;
      // an unknown id updates no row and raises no error.
      protected override fun createQuery(): String = "UPDATE OR ABORT `locations` SET `id` = ?,`name` = ?,`address` = ?,`notes` = ?,`status` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LocationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.address)
        statement.bindText(4, entity.notes)
        statement.bindText(5, entity.status)
        statement.bindLong(6, entity.createdAt)
        statement.bindLong(7, entity.updatedAt)
        statement.bindLong(8, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction and returns the row id the connection reports for the new row.
   */
  public override suspend fun insertLocation(location: LocationEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocationEntity.insertAndReturnId(_connection, location)
    _result
  }

  /**
   * The whole list is inserted in one transaction, so one aborting row throws and discards the
   * rest of the batch.
   */
  public override suspend fun insertLocations(locations: List<LocationEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocationEntity.insert(_connection, locations)
  }

  public override suspend fun deleteLocation(location: LocationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLocationEntity.handle(_connection, location)
  }

  /**
   * Replaces every column of the row whose id matches, timestamps included, with the entity's
   * values.
   */
  public override suspend fun updateLocation(location: LocationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocationEntity.handle(_connection, location)
  }

  /**
   * Reads on a read-only connection; only the first row is stepped, and an unknown id gives null
   * regardless of its status.
   */
  public override suspend fun getLocationById(locationId: Long): LocationEntity? {
    val _sql: String = "SELECT * FROM locations WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, locationId)
        // Columns are located by name after prepare, so SELECT * maps correctly even if the
        // table's column order differs; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: LocationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = LocationEntity(_tmpId,_tmpName,_tmpAddress,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllLocations(): Flow<List<LocationEntity>> {
    // Drops only rows whose status is exactly 'deleted' and sorts the rest by name, so any other
    // status value stays in the list; the query reruns after every write to locations.
    val _sql: String = "SELECT * FROM locations WHERE status != 'deleted' ORDER BY name"
    return createFlow(__db, false, arrayOf("locations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // No matching rows gives an empty list rather than null.
        val _result: MutableList<LocationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = LocationEntity(_tmpId,_tmpName,_tmpAddress,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllLocationsIncludingDeleted(): Flow<List<LocationEntity>> {
    // status = 'active' evaluates to 1 or 0, and DESC puts the 1s first, so active rows lead and
    // all others, deleted included, follow, each part sorted by name. For example, Gym B active,
    // Park deleted and Gym A inactive come out as Gym B, Gym A, Park.
    val _sql: String = "SELECT * FROM locations ORDER BY status = 'active' DESC, name"
    return createFlow(__db, false, arrayOf("locations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<LocationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = LocationEntity(_tmpId,_tmpName,_tmpAddress,_tmpNotes,_tmpStatus,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row whatever its status, in one write transaction.
   */
  public override suspend fun deleteAllLocations() {
    val _sql: String = "DELETE FROM locations"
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
     * All columns are Long or String, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
