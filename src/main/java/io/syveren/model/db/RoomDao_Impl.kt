/*
 * Implements RoomDao over a RoomDatabase for the tables TB_META, TB_DATA_LIST and SEARCH_HISTORY
 * by writing the SQL and binding its parameters by hand. Inserts go through one
 * EntityInsertAdapter per entity, and each adapter replaces a conflicting row. The other writes
 * prepare an UPDATE or DELETE, bind positional arguments starting at 1, step once and close. Reads
 * prepare a SELECT, find each column's index by name, step through the rows and build entity
 * objects. Every call runs through performBlocking and blocks the calling thread until it
 * finishes: writes run inside a transaction and reads on a read-only connection.
 */
package io.syveren.model.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class RoomDao_Impl : RoomDao {
  /**
   * Set once by the constructor; every method borrows a connection from it through
   * performBlocking.
   */
  private val db: RoomDatabase

  /**
   * OR REPLACE makes a constraint violation, such as an already used idx, remove the existing row
   * and insert this one in its place.
   */
  private val __insertAdapterOfMetaDataEntities: EntityInsertAdapter<MetaDataEntities> = object : EntityInsertAdapter<MetaDataEntities>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TB_META` (`idx`,`meta_code`,`meta_data`) VALUES (?,?,?)"

    // Binds one-based in the column order of the INSERT above, and a null idx goes in as SQL NULL
    // rather than a number.
    protected override fun bind(statement: SQLiteStatement, entity: MetaDataEntities) {
      val _tmpIdx: Int? = entity.idx
      if (_tmpIdx == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpIdx.toLong())
      }
      statement.bindText(2, entity.metaCode)
      statement.bindText(3, entity.metaData)
    }
  }

  /**
   * Same replace-on-conflict insert for TB_DATA_LIST, with six placeholders filled by bind in the
   * listed column order.
   */
  private val __insertAdapterOfDataListEntities: EntityInsertAdapter<DataListEntities> = object : EntityInsertAdapter<DataListEntities>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `TB_DATA_LIST` (`idx`,`meta_code`,`collection_name`,`data_list`,`records_total`,`meta_version`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: DataListEntities) {
      val _tmpIdx: Int? = entity.idx
      if (_tmpIdx == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpIdx.toLong())
      }
      statement.bindText(2, entity.metaCode)
      statement.bindText(3, entity.collectionName)
      statement.bindText(4, entity.dataList)
      statement.bindText(5, entity.recordsTotal)
      // Apart from idx, meta_version is the only nullable field here, so it needs the same null
      // check; the other four text fields are bound directly.
      val _tmpMetaVersion: String? = entity.metaVersion
      if (_tmpMetaVersion == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpMetaVersion)
      }
    }
  }

  /**
   * SearchHistory declares idx with autoGenerate, so a null idx binds NULL and SQLite assigns the
   * next key, while an idx that already exists replaces that row.
   */
  private val __insertAdapterOfSearchHistory: EntityInsertAdapter<SearchHistory> = object : EntityInsertAdapter<SearchHistory>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `SEARCH_HISTORY` (`idx`,`meta_code`,`searText`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SearchHistory) {
      val _tmpIdx: Int? = entity.idx
      if (_tmpIdx == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpIdx.toLong())
      }
      statement.bindText(2, entity.metaCode)
      statement.bindText(3, entity.searText)
    }
  }

  public constructor(db: RoomDatabase) {
    this.db = db
  }

  public override fun insertMeta(meta: MetaDataEntities) {
    // The arguments false and true ask for a writable connection inside a transaction, so the
    // insert commits as one unit or rolls back if it throws.
    performBlocking(db, false, true) { _connection ->
      __insertAdapterOfMetaDataEntities.insert(_connection, meta)
    }
  }

  public override fun insertDataList(data: DataListEntities) {
    performBlocking(db, false, true) { _connection ->
      __insertAdapterOfDataListEntities.insert(_connection, data)
    }
  }

  public override fun insertSearch(search: SearchHistory) {
    performBlocking(db, false, true) { _connection ->
      __insertAdapterOfSearchHistory.insert(_connection, search)
    }
  }

  public override fun getAllMeta(): List<MetaDataEntities> {
    val _sql: String = "SELECT * FROM TB_META"
    // The arguments true and false ask for a read-only connection with no transaction around the
    // single SELECT.
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name because SELECT * returns columns in table order, and a
        // missing column throws here before any row is read.
        val _columnIndexOfIdx: Int = getColumnIndexOrThrow(_stmt, "idx")
        val _columnIndexOfMetaCode: Int = getColumnIndexOrThrow(_stmt, "meta_code")
        val _columnIndexOfMetaData: Int = getColumnIndexOrThrow(_stmt, "meta_data")
        val _result: MutableList<MetaDataEntities> = mutableListOf()
        while (_stmt.step()) {
          val _item: MetaDataEntities
          val _tmpIdx: Int?
          if (_stmt.isNull(_columnIndexOfIdx)) {
            _tmpIdx = null
          } else {
            // The column holds a 64-bit integer and toInt keeps only its low 32 bits, so a value
            // must fit in Int to read back unchanged.
            _tmpIdx = _stmt.getLong(_columnIndexOfIdx).toInt()
          }
          val _tmpMetaCode: String
          _tmpMetaCode = _stmt.getText(_columnIndexOfMetaCode)
          val _tmpMetaData: String
          _tmpMetaData = _stmt.getText(_columnIndexOfMetaData)
          _item = MetaDataEntities(_tmpIdx,_tmpMetaCode,_tmpMetaData)
          _result.add(_item)
        }
        // An empty table yields an empty list, never null.
        _result
      } finally {
        // Closing in finally releases the statement even when step or a getter throws.
        _stmt.close()
      }
    }
  }

  public override fun selectMeta(metaCode: String): MetaDataEntities? {
    // With LIMIT 1 and a single step, this returns the first matching row, or null when no row has
    // this meta_code; if several rows share the code, SQLite decides which comes first.
    val _sql: String = "SELECT * FROM TB_META WHERE meta_code = ? LIMIT 1"
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, metaCode)
        val _columnIndexOfIdx: Int = getColumnIndexOrThrow(_stmt, "idx")
        val _columnIndexOfMetaCode: Int = getColumnIndexOrThrow(_stmt, "meta_code")
        val _columnIndexOfMetaData: Int = getColumnIndexOrThrow(_stmt, "meta_data")
        val _result: MetaDataEntities?
        if (_stmt.step()) {
          val _tmpIdx: Int?
          if (_stmt.isNull(_columnIndexOfIdx)) {
            _tmpIdx = null
          } else {
            _tmpIdx = _stmt.getLong(_columnIndexOfIdx).toInt()
          }
          val _tmpMetaCode: String
          _tmpMetaCode = _stmt.getText(_columnIndexOfMetaCode)
          val _tmpMetaData: String
          _tmpMetaData = _stmt.getText(_columnIndexOfMetaData)
          _result = MetaDataEntities(_tmpIdx,_tmpMetaCode,_tmpMetaData)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun selectDataList(collectionName: String): DataListEntities? {
    // There is no LIMIT here, but only one step is taken below, so if several rows share a
    // collection_name only the first one SQLite returns is used.
    val _sql: String = "SELECT * FROM TB_DATA_LIST WHERE collection_name = ?"
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, collectionName)
        val _columnIndexOfIdx: Int = getColumnIndexOrThrow(_stmt, "idx")
        val _columnIndexOfMetaCode: Int = getColumnIndexOrThrow(_stmt, "meta_code")
        val _columnIndexOfCollectionName: Int = getColumnIndexOrThrow(_stmt, "collection_name")
        val _columnIndexOfDataList: Int = getColumnIndexOrThrow(_stmt, "data_list")
        val _columnIndexOfRecordsTotal: Int = getColumnIndexOrThrow(_stmt, "records_total")
        val _columnIndexOfMetaVersion: Int = getColumnIndexOrThrow(_stmt, "meta_version")
        val _result: DataListEntities?
        if (_stmt.step()) {
          val _tmpIdx: Int?
          if (_stmt.isNull(_columnIndexOfIdx)) {
            _tmpIdx = null
          } else {
            _tmpIdx = _stmt.getLong(_columnIndexOfIdx).toInt()
          }
          val _tmpMetaCode: String
          _tmpMetaCode = _stmt.getText(_columnIndexOfMetaCode)
          val _tmpCollectionName: String
          _tmpCollectionName = _stmt.getText(_columnIndexOfCollectionName)
          val _tmpDataList: String
          _tmpDataList = _stmt.getText(_columnIndexOfDataList)
          val _tmpRecordsTotal: String
          _tmpRecordsTotal = _stmt.getText(_columnIndexOfRecordsTotal)
          val _tmpMetaVersion: String?
          if (_stmt.isNull(_columnIndexOfMetaVersion)) {
            _tmpMetaVersion = null
          } else {
            _tmpMetaVersion = _stmt.getText(_columnIndexOfMetaVersion)
          }
          _result = DataListEntities(_tmpIdx,_tmpMetaCode,_tmpCollectionName,_tmpDataList,_tmpRecordsTotal,_tmpMetaVersion)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun selectSearch(metaCode: String): List<SearchHistory> {
    // Returns every history row for the code in no guaranteed order, and an unknown code gives an
    // empty list.
    val _sql: String = "SELECT * FROM SEARCH_HISTORY WHERE meta_code = ?"
    return performBlocking(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, metaCode)
        val _columnIndexOfIdx: Int = getColumnIndexOrThrow(_stmt, "idx")
        val _columnIndexOfMetaCode: Int = getColumnIndexOrThrow(_stmt, "meta_code")
        val _columnIndexOfSearText: Int = getColumnIndexOrThrow(_stmt, "searText")
        val _result: MutableList<SearchHistory> = mutableListOf()
        while (_stmt.step()) {
          val _item: SearchHistory
          val _tmpIdx: Int?
          if (_stmt.isNull(_columnIndexOfIdx)) {
            _tmpIdx = null
          } else {
            _tmpIdx = _stmt.getLong(_columnIndexOfIdx).toInt()
          }
          val _tmpMetaCode: String
          _tmpMetaCode = _stmt.getText(_columnIndexOfMetaCode)
          val _tmpSearText: String
          _tmpSearText = _stmt.getText(_columnIndexOfSearText)
          _item = SearchHistory(_tmpIdx,_tmpMetaCode,_tmpSearText)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateMeta(metaCode: String, metaData: String) {
    // Only meta_data changes; when no row has this meta_code nothing is written and no error is
    // raised.
    val _sql: String = "UPDATE TB_META SET meta_data = ? WHERE meta_code = ?"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, metaData)
        // Placeholder 1 is the new value and placeholder 2 is the filter, which follows their
        // order in the SQL, not the order of the method's parameters.
        _argIndex = 2
        _stmt.bindText(_argIndex, metaCode)
        // An UPDATE returns no rows, so one step runs it to completion; the count of changed rows
        // is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteMeta(metaCode: String) {
    val _sql: String = "DELETE FROM TB_META WHERE meta_code = ?"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, metaCode)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteMetaAll() {
    // With no WHERE clause this clears every row of TB_META.
    val _sql: String = "DELETE FROM TB_META"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun updateDataList(
    data: String,
    recordsTotal: String,
    metaVersion: String?,
    collectionName: String,
  ) {
    // A null metaVersion overwrites any stored version with NULL rather than keeping the old one.
    val _sql: String = "UPDATE TB_DATA_LIST SET data_list = ?, records_total = ?,meta_version = ? WHERE collection_name = ?"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, data)
        _argIndex = 2
        _stmt.bindText(_argIndex, recordsTotal)
        _argIndex = 3
        if (metaVersion == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, metaVersion)
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, collectionName)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteDataList() {
    // Clears the whole table for every meta_code, unlike deleteSearchAll, which is limited to one
    // code.
    val _sql: String = "DELETE FROM TB_DATA_LIST"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteSearch(metaCode: String, idx: Int) {
    // Both conditions must hold, so a row with the same idx but another meta_code is left alone.
    val _sql: String = "DELETE FROM SEARCH_HISTORY WHERE meta_code = ? AND idx =?"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, metaCode)
        _argIndex = 2
        _stmt.bindLong(_argIndex, idx.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteSearchAll(metaCode: String) {
    val _sql: String = "DELETE FROM SEARCH_HISTORY WHERE meta_code = ?"
    performBlocking(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, metaCode)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column is bound as a plain integer or text, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
