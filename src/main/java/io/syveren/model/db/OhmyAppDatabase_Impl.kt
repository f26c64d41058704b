/*
 * Implements OhmyAppDatabase for Room. An open delegate creates the three entity tables plus
 * room_master_table, can drop them, and checks on open that each table's columns match the
 * entities. The invalidation tracker watches the same three tables, clearAllTables empties them,
 * and roomDao hands out one lazily built RoomDao_Impl per database. No auto-migrations are
 * registered, so schema version changes rely on the builder's migration settings.
 */
package io.syveren.model.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class OhmyAppDatabase_Impl : OhmyAppDatabase() {
  /**
   * Built on the first roomDao() call and reused after, so every caller of this database shares
   * one DAO.
   */
  private val _roomDao: Lazy<RoomDao> = lazy {
    RoomDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 6 matches the version in the @Database annotation; the first string is the same value
    // written into room_master_table below.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "247324154e25a5725d3c6ce4f8967005", "98cbbc6c3a6499841250f6e55397eb85") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column types and NOT NULL flags mirror the entities: idx is an autoincrement key, and
        // only TB_DATA_LIST.meta_version may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TB_META` (`idx` INTEGER PRIMARY KEY AUTOINCREMENT, `meta_code` TEXT NOT NULL, `meta_data` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `TB_DATA_LIST` (`idx` INTEGER PRIMARY KEY AUTOINCREMENT, `meta_code` TEXT NOT NULL, `collection_name` TEXT NOT NULL, `data_list` TEXT NOT NULL, `records_total` TEXT NOT NULL, `meta_version` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SEARCH_HISTORY` (`idx` INTEGER PRIMARY KEY AUTOINCREMENT, `meta_code` TEXT NOT NULL, `searText` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single fixed-id row, so recreating the tables overwrites the
        // stored hash instead of adding rows.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '247324154e25a5725d3c6ce4f8967005')")
      }

      // Drops only the three entity tables; room_master_table stays, and createAllTables rebuilds
      // the schema afterwards under destructive migration.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `TB_META`")
        connection.execSQL("DROP TABLE IF EXISTS `TB_DATA_LIST`")
        connection.execSQL("DROP TABLE IF EXISTS `SEARCH_HISTORY`")
      }

      // Nothing extra runs when the database is first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection so observers of the three tables are notified
        // of writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks TB_META, then TB_DATA_LIST, then SEARCH_HISTORY, and returns on the first mismatch
      // with a message holding the expected and found table descriptions; later tables are not
      // checked after a failure.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsTbMeta: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, SQL type, not-null flag, primary-key position and default: idx is
        // nullable with key position 1, the other columns are non-null with position 0.
        _columnsTbMeta.put("idx", TableInfo.Column("idx", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbMeta.put("meta_code", TableInfo.Column("meta_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbMeta.put("meta_data", TableInfo.Column("meta_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTbMeta: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTbMeta: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTbMeta: TableInfo = TableInfo("TB_META", _columnsTbMeta, _foreignKeysTbMeta,
            _indicesTbMeta)
        val _existingTbMeta: TableInfo = TableInfo.read(connection, "TB_META")
        // Any differing column name, type, nullability or key position fails validation; for
        // example, a meta_data column that allowed NULL would not match.
        if (!_infoTbMeta.equals(_existingTbMeta)) {
          return ValidationResult(false, """
              |TB_META(io.syveren.model.db.MetaDataEntities).
              | Expected:
              |""".trimMargin() + _infoTbMeta + """
              |
              | Found:
              |""".trimMargin() + _existingTbMeta)
        }
        val _columnsTbDataList: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTbDataList.put("idx", TableInfo.Column("idx", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbDataList.put("meta_code", TableInfo.Column("meta_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbDataList.put("collection_name", TableInfo.Column("collection_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbDataList.put("data_list", TableInfo.Column("data_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTbDataList.put("records_total", TableInfo.Column("records_total", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // meta_version is the only column here with notNull false, matching the nullable
        // metaVersion field.
        _columnsTbDataList.put("meta_version", TableInfo.Column("meta_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTbDataList: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTbDataList: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTbDataList: TableInfo = TableInfo("TB_DATA_LIST", _columnsTbDataList,
            _foreignKeysTbDataList, _indicesTbDataList)
        val _existingTbDataList: TableInfo = TableInfo.read(connection, "TB_DATA_LIST")
        if (!_infoTbDataList.equals(_existingTbDataList)) {
          return ValidationResult(false, """
              |TB_DATA_LIST(io.syveren.model.db.DataListEntities).
              | Expected:
              |""".trimMargin() + _infoTbDataList + """
              |
              | Found:
              |""".trimMargin() + _existingTbDataList)
        }
        val _columnsSearchHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSearchHistory.put("idx", TableInfo.Column("idx", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("meta_code", TableInfo.Column("meta_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The column name is searText as written, matching the CREATE statement above.
        _columnsSearchHistory.put("searText", TableInfo.Column("searText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSearchHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSearchHistory: TableInfo = TableInfo("SEARCH_HISTORY", _columnsSearchHistory,
            _foreignKeysSearchHistory, _indicesSearchHistory)
        val _existingSearchHistory: TableInfo = TableInfo.read(connection, "SEARCH_HISTORY")
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return ValidationResult(false, """
              |SEARCH_HISTORY(io.syveren.model.db.SearchHistory).
              | Expected:
              |""".trimMargin() + _infoSearchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingSearchHistory)
        }
        // Reached only when all three tables match.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow or view tables; changes are tracked on the three entity tables by name.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "TB_META", "TB_DATA_LIST",
        "SEARCH_HISTORY")
  }

  public override fun clearAllTables() {
    // Deletes every row in the three tables but keeps their schema.
    super.performClear(false, "TB_META", "TB_DATA_LIST", "SEARCH_HISTORY")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // RoomDao is mapped to whatever converter list RoomDao_Impl reports.
    _typeConvertersMap.put(RoomDao::class, RoomDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    // No auto-migrations, so a version bump with no other migration hits the destructive fallback
    // set in getInstance's file builder.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun roomDao(): RoomDao = _roomDao.value
}
