/*
 * Implements ClientDao on a Room database by running SQL against the `clients` table and mapping
 * each row to and from ClientEntity. Writes go through three adapters that init builds once:
 * insert-or-replace, delete by id, and update by id. Each adapter binds entity fields to numbered
 * placeholders in the same column order as its SQL text. Reads prepare a SELECT, look up column
 * positions by name, step through the rows and build entities field by field. The observe methods
 * wrap this in a Flow that re-runs when the table changes, the get and find methods run once, and
 * all of them work through the one database held in __db and close each prepared statement in a
 * finally block.
 */
package com.vallarix.fittrainer.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.vallarix.fittrainer.data.local.entity.ClientEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds one database reference and three write adapters for the lifetime of the instance, so every
 * write reuses them, while the read methods build their SQL text on each call. Writes ask
 * performSuspending for a writable connection inside a transaction, and one-shot reads ask for a
 * read-only connection without one.
 */
@Suppress("UNCHECKED_CAST")
public class ClientDao_Impl(
  __db: RoomDatabase,
) : ClientDao {
  /**
   * The single database that every method and adapter runs against; init assigns it from the
   * constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Supplies the INSERT OR REPLACE statement that both insertClient and insertClients use.
   */
  private val __insertAdapterOfClientEntity: EntityInsertAdapter<ClientEntity>

  /**
   * Deletes by primary key only, so no field of the passed entity other than id has any effect.
   */
  private val __deleteAdapterOfClientEntity: EntityDeleteOrUpdateAdapter<ClientEntity>

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfClientEntity: EntityDeleteOrUpdateAdapter<ClientEntity>
  init {
    // The this. qualifier selects the property, because inside init the bare name refers to the
    // constructor parameter.
    this.__db = __db
    // Each adapter is an anonymous subclass that pairs its SQL text with a bind function, which
    // fills that text's placeholders from one entity.
    this.__insertAdapterOfClientEntity = object : EntityInsertAdapter<ClientEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid, and any other id
      // is kept. For example, id 0 inserts a fresh row. Id 7 either creates row 7 or, through OR
      // REPLACE, deletes the existing row 7 and writes this one in its place.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `clients` (`id`,`fullName`,`lastName`,`firstName`,`middleName`,`nickname`,`birthDate`,`address`,`age`,`phone`,`goal`,`limitations`,`notes`,`status`,`isTrainer`,`isGroup`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions start at 1 and follow the column list in createQuery. A change to
      // either the column list or these positions must be mirrored in the other, or values land in
      // the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ClientEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.lastName)
        statement.bindText(4, entity.firstName)
        statement.bindText(5, entity.middleName)
        statement.bindText(6, entity.nickname)
        statement.bindText(7, entity.birthDate)
        statement.bindText(8, entity.address)
        // age is the only nullable field, so it is read once into a local and bound as SQL NULL
        // when absent rather than as 0.
        val _tmpAge: Int? = entity.age
        if (_tmpAge == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpAge.toLong())
        }
        // Text fields are bound directly with bindText because the entity declares them as
        // non-null, so they need no null branch.
        statement.bindText(10, entity.phone)
        statement.bindText(11, entity.goal)
        statement.bindText(12, entity.limitations)
        statement.bindText(13, entity.notes)
        statement.bindText(14, entity.status)
        // Booleans are stored as the integers 1 and 0, and the readers below treat any nonzero
        // value as true.
        val _tmp: Int = if (entity.isTrainer) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        val _tmp_1: Int = if (entity.isGroup) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        // Timestamps are bound unchanged as 64-bit integers, with no unit conversion here.
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
      }
    }
    this.__deleteAdapterOfClientEntity = object : EntityDeleteOrUpdateAdapter<ClientEntity>() {
      // Only the id is bound, so the delete affects at most one row, and none when that id is
      // absent.
      protected override fun createQuery(): String = "DELETE FROM `clients` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ClientEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfClientEntity = object : EntityDeleteOrUpdateAdapter<ClientEntity>() {
      // With OR ABORT, a constraint violation makes this statement fail with an exception instead
      // of replacing or ignoring the row. An id that matches no row simply changes nothing.
      protected override fun createQuery(): String = "UPDATE OR ABORT `clients` SET `id` = ?,`fullName` = ?,`lastName` = ?,`firstName` = ?,`middleName` = ?,`nickname` = ?,`birthDate` = ?,`address` = ?,`age` = ?,`phone` = ?,`goal` = ?,`limitations` = ?,`notes` = ?,`status` = ?,`isTrainer` = ?,`isGroup` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Positions 1 to 18 mirror the insert binding, so both lists must change together when a
      // column is added.
      protected override fun bind(statement: SQLiteStatement, entity: ClientEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.fullName)
        statement.bindText(3, entity.lastName)
        statement.bindText(4, entity.firstName)
        statement.bindText(5, entity.middleName)
        statement.bindText(6, entity.nickname)
        statement.bindText(7, entity.birthDate)
        statement.bindText(8, entity.address)
        val _tmpAge: Int? = entity.age
        if (_tmpAge == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpAge.toLong())
        }
        statement.bindText(10, entity.phone)
        statement.bindText(11, entity.goal)
        statement.bindText(12, entity.limitations)
        statement.bindText(13, entity.notes)
        statement.bindText(14, entity.status)
        val _tmp: Int = if (entity.isTrainer) 1 else 0
        statement.bindLong(15, _tmp.toLong())
        val _tmp_1: Int = if (entity.isGroup) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
        // Position 19 fills the WHERE clause. Because the same id is also bound at position 1, the
        // primary key never changes. For example, an entity with id 12 runs SET id = 12, … WHERE
        // id = 12.
        statement.bindLong(19, entity.id)
      }
    }
  }

  /**
   * Returns the rowid of the written row, so a caller that passes id 0 learns the id SQLite
   * assigned. The false, true arguments ask for a writable connection inside a transaction.
   */
  public override suspend fun insertClient(client: ClientEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientEntity.insertAndReturnId(_connection, client)
  }

  /**
   * All entities are written inside one transaction, so a failure on any of them propagates and
   * leaves none of the batch committed. An empty list writes nothing. Duplicate ids in the list
   * fall under OR REPLACE, so the later entity wins.
   */
  public override suspend fun insertClients(clients: List<ClientEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfClientEntity.insert(_connection, clients)
  }

  /**
   * handle reports how many rows it deleted, but that count is discarded here, so callers cannot
   * tell whether a matching row existed.
   */
  public override suspend fun deleteClient(client: ClientEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfClientEntity.handle(_connection, client)
  }

  /**
   * As with deleteClient, the affected-row count is dropped, so updating a client that was never
   * inserted fails silently.
   */
  public override suspend fun updateClient(client: ClientEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfClientEntity.handle(_connection, client)
  }

  /**
   * Leaves out rows whose status is exactly 'deleted' and returns everything else as a live list.
   */
  public override fun observeAllClients(): Flow<List<ClientEntity>> {
    // Ties are broken column by column. For example, two clients with the same lastName are
    // ordered by firstName, and only if those also match does middleName, then fullName, decide.
    val _sql: String = "SELECT * FROM clients WHERE status != 'deleted' ORDER BY lastName ASC, firstName ASC, middleName ASC, fullName ASC"
    // createFlow runs the block when the Flow is collected and again whenever Room reports a
    // change to the clients table, emitting a fresh list each time. The false argument means the
    // query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("clients")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run, before the loop, so the order in
        // which SELECT * returns columns does not matter. A missing column throws instead of
        // silently reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfMiddleName: Int = getColumnIndexOrThrow(_stmt, "middleName")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthDate")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfLimitations: Int = getColumnIndexOrThrow(_stmt, "limitations")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsTrainer: Int = getColumnIndexOrThrow(_stmt, "isTrainer")
        val _columnIndexOfIsGroup: Int = getColumnIndexOrThrow(_stmt, "isGroup")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An empty table, or a filter that matches nothing, yields an empty list and never null.
        val _result: MutableList<ClientEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: ClientEntity
          val _tmpId: Long
          // id is read back as a Long, the same type the write adapters bind it as.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpMiddleName: String
          _tmpMiddleName = _stmt.getText(_columnIndexOfMiddleName)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpBirthDate: String
          _tmpBirthDate = _stmt.getText(_columnIndexOfBirthDate)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          // The NULL check must come first, because SQLite reads a NULL column as 0 when asked for
          // an integer, which would turn an unknown age into age 0.
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            // The stored 64-bit integer is narrowed to Int to match the entity's field type.
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpLimitations: String
          _tmpLimitations = _stmt.getText(_columnIndexOfLimitations)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsTrainer: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTrainer).toInt()
          // Any nonzero stored value maps to true. For example, 1 gives true and 0 gives false.
          _tmpIsTrainer = _tmp != 0
          val _tmpIsGroup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGroup).toInt()
          _tmpIsGroup = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are passed by position in ClientEntity's constructor order. Many
          // neighbouring parameters are Strings, so reordering that constructor would still
          // compile but would swap fields silently.
          _item = ClientEntity(_tmpId,_tmpFullName,_tmpLastName,_tmpFirstName,_tmpMiddleName,_tmpNickname,_tmpBirthDate,_tmpAddress,_tmpAge,_tmpPhone,_tmpGoal,_tmpLimitations,_tmpNotes,_tmpStatus,_tmpIsTrainer,_tmpIsGroup,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // This list is the block's result and becomes the Flow's next emission.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when reading or mapping a row
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping and sort order as observeAllClients but has no status filter, so rows
   * whose status is 'deleted' are included.
   */
  public override fun observeAllClientsIncludingDeleted(): Flow<List<ClientEntity>> {
    val _sql: String = "SELECT * FROM clients ORDER BY lastName ASC, firstName ASC, middleName ASC, fullName ASC"
    // Subscribes to the same table name as the other two observers, so a single write to clients
    // makes all three re-query.
    return createFlow(__db, false, arrayOf("clients")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfMiddleName: Int = getColumnIndexOrThrow(_stmt, "middleName")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthDate")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfLimitations: Int = getColumnIndexOrThrow(_stmt, "limitations")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsTrainer: Int = getColumnIndexOrThrow(_stmt, "isTrainer")
        val _columnIndexOfIsGroup: Int = getColumnIndexOrThrow(_stmt, "isGroup")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ClientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpMiddleName: String
          _tmpMiddleName = _stmt.getText(_columnIndexOfMiddleName)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpBirthDate: String
          _tmpBirthDate = _stmt.getText(_columnIndexOfBirthDate)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpLimitations: String
          _tmpLimitations = _stmt.getText(_columnIndexOfLimitations)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsTrainer: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTrainer).toInt()
          _tmpIsTrainer = _tmp != 0
          val _tmpIsGroup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGroup).toInt()
          _tmpIsGroup = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ClientEntity(_tmpId,_tmpFullName,_tmpLastName,_tmpFirstName,_tmpMiddleName,_tmpNickname,_tmpBirthDate,_tmpAddress,_tmpAge,_tmpPhone,_tmpGoal,_tmpLimitations,_tmpNotes,_tmpStatus,_tmpIsTrainer,_tmpIsGroup,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps only rows with isTrainer = 1 and isGroup = 0 whose status is not 'deleted'. The binders
   * write only 0 or 1 for these flags, so rows saved through this class match these equality tests
   * exactly.
   */
  public override fun observeTrainerPersons(): Flow<List<ClientEntity>> {
    val _sql: String = "SELECT * FROM clients WHERE isTrainer = 1 AND isGroup = 0 AND status != 'deleted' ORDER BY lastName ASC, firstName ASC, middleName ASC, fullName ASC"
    // Re-runs on every change to clients, including changes to rows this filter excludes, and each
    // run emits a new list.
    return createFlow(__db, false, arrayOf("clients")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfMiddleName: Int = getColumnIndexOrThrow(_stmt, "middleName")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthDate")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfLimitations: Int = getColumnIndexOrThrow(_stmt, "limitations")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsTrainer: Int = getColumnIndexOrThrow(_stmt, "isTrainer")
        val _columnIndexOfIsGroup: Int = getColumnIndexOrThrow(_stmt, "isGroup")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ClientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpMiddleName: String
          _tmpMiddleName = _stmt.getText(_columnIndexOfMiddleName)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpBirthDate: String
          _tmpBirthDate = _stmt.getText(_columnIndexOfBirthDate)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpLimitations: String
          _tmpLimitations = _stmt.getText(_columnIndexOfLimitations)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsTrainer: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTrainer).toInt()
          _tmpIsTrainer = _tmp != 0
          val _tmpIsGroup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGroup).toInt()
          _tmpIsGroup = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ClientEntity(_tmpId,_tmpFullName,_tmpLastName,_tmpFirstName,_tmpMiddleName,_tmpNickname,_tmpBirthDate,_tmpAddress,_tmpAge,_tmpPhone,_tmpGoal,_tmpLimitations,_tmpNotes,_tmpStatus,_tmpIsTrainer,_tmpIsGroup,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read rather than a Flow, so it returns a snapshot that does not update later. It
   * keeps rows whose isTrainer and isGroup are both 0 and whose status is not 'deleted', sorted
   * like the observers.
   */
  public override suspend fun getActiveIndividualClients(): List<ClientEntity> {
    val _sql: String = "SELECT * FROM clients WHERE isTrainer = 0 AND isGroup = 0 AND status != 'deleted' ORDER BY lastName ASC, firstName ASC, middleName ASC, fullName ASC"
    // The true, false arguments ask for a read-only connection and no transaction, since nothing
    // is written.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfMiddleName: Int = getColumnIndexOrThrow(_stmt, "middleName")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthDate")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfLimitations: Int = getColumnIndexOrThrow(_stmt, "limitations")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsTrainer: Int = getColumnIndexOrThrow(_stmt, "isTrainer")
        val _columnIndexOfIsGroup: Int = getColumnIndexOrThrow(_stmt, "isGroup")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ClientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ClientEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpMiddleName: String
          _tmpMiddleName = _stmt.getText(_columnIndexOfMiddleName)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpBirthDate: String
          _tmpBirthDate = _stmt.getText(_columnIndexOfBirthDate)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpLimitations: String
          _tmpLimitations = _stmt.getText(_columnIndexOfLimitations)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsTrainer: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTrainer).toInt()
          _tmpIsTrainer = _tmp != 0
          val _tmpIsGroup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGroup).toInt()
          _tmpIsGroup = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ClientEntity(_tmpId,_tmpFullName,_tmpLastName,_tmpFirstName,_tmpMiddleName,_tmpNickname,_tmpBirthDate,_tmpAddress,_tmpAge,_tmpPhone,_tmpGoal,_tmpLimitations,_tmpNotes,_tmpStatus,_tmpIsTrainer,_tmpIsGroup,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up by primary key with no status filter, so a row marked 'deleted' is still returned.
   * The result is null when no row has that id.
   */
  public override suspend fun getClientById(clientId: Long): ClientEntity? {
    val _sql: String = "SELECT * FROM clients WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id must be bound to the single placeholder before the first step, and positions
        // start at 1.
        _stmt.bindLong(_argIndex, clientId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfMiddleName: Int = getColumnIndexOrThrow(_stmt, "middleName")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthDate")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfLimitations: Int = getColumnIndexOrThrow(_stmt, "limitations")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsTrainer: Int = getColumnIndexOrThrow(_stmt, "isTrainer")
        val _columnIndexOfIsGroup: Int = getColumnIndexOrThrow(_stmt, "isGroup")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ClientEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpMiddleName: String
          _tmpMiddleName = _stmt.getText(_columnIndexOfMiddleName)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpBirthDate: String
          _tmpBirthDate = _stmt.getText(_columnIndexOfBirthDate)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpLimitations: String
          _tmpLimitations = _stmt.getText(_columnIndexOfLimitations)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsTrainer: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTrainer).toInt()
          _tmpIsTrainer = _tmp != 0
          val _tmpIsGroup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGroup).toInt()
          _tmpIsGroup = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ClientEntity(_tmpId,_tmpFullName,_tmpLastName,_tmpFirstName,_tmpMiddleName,_tmpNickname,_tmpBirthDate,_tmpAddress,_tmpAge,_tmpPhone,_tmpGoal,_tmpLimitations,_tmpNotes,_tmpStatus,_tmpIsTrainer,_tmpIsGroup,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        // Either the mapped entity or null leaves the read-only block and becomes the method's
        // return value.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Compares name exactly against either fullName or firstName. When several rows match, ORDER BY
   * id with LIMIT 1 returns the lowest id; for example, rows 3 and 9 with the same firstName yield
   * row 3. No status filter applies, so a row marked 'deleted' can be returned.
   */
  public override suspend fun findClientByName(name: String): ClientEntity? {
    val _sql: String = "SELECT * FROM clients WHERE fullName = ? OR firstName = ? ORDER BY id ASC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same name fills both placeholders, because the SQL tests two columns against it.
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFullName: Int = getColumnIndexOrThrow(_stmt, "fullName")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "lastName")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "firstName")
        val _columnIndexOfMiddleName: Int = getColumnIndexOrThrow(_stmt, "middleName")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfBirthDate: Int = getColumnIndexOrThrow(_stmt, "birthDate")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _columnIndexOfLimitations: Int = getColumnIndexOrThrow(_stmt, "limitations")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsTrainer: Int = getColumnIndexOrThrow(_stmt, "isTrainer")
        val _columnIndexOfIsGroup: Int = getColumnIndexOrThrow(_stmt, "isGroup")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ClientEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpFullName: String
          _tmpFullName = _stmt.getText(_columnIndexOfFullName)
          val _tmpLastName: String
          _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          val _tmpFirstName: String
          _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          val _tmpMiddleName: String
          _tmpMiddleName = _stmt.getText(_columnIndexOfMiddleName)
          val _tmpNickname: String
          _tmpNickname = _stmt.getText(_columnIndexOfNickname)
          val _tmpBirthDate: String
          _tmpBirthDate = _stmt.getText(_columnIndexOfBirthDate)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpGoal: String
          _tmpGoal = _stmt.getText(_columnIndexOfGoal)
          val _tmpLimitations: String
          _tmpLimitations = _stmt.getText(_columnIndexOfLimitations)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsTrainer: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTrainer).toInt()
          _tmpIsTrainer = _tmp != 0
          val _tmpIsGroup: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsGroup).toInt()
          _tmpIsGroup = _tmp_1 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ClientEntity(_tmpId,_tmpFullName,_tmpLastName,_tmpFirstName,_tmpMiddleName,_tmpNickname,_tmpBirthDate,_tmpAddress,_tmpAge,_tmpPhone,_tmpGoal,_tmpLimitations,_tmpNotes,_tmpStatus,_tmpIsTrainer,_tmpIsGroup,_tmpCreatedAt,_tmpUpdatedAt)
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
   * Removes every row, whatever its status, inside a write transaction. Because the table changes,
   * the observing Flows re-query, and those with a status filter then emit an empty list.
   */
  public override suspend fun deleteAllClients(): Unit {
    val _sql: String = "DELETE FROM clients"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so one step runs it to completion, and its boolean result is
        // not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The empty converter list reflects that every column maps directly to Long, Int, Boolean or
   * String, so no type converter is needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
