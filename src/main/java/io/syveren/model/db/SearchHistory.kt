package io.syveren.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null idx on insert lets SQLite assign the key.
 */
@Entity(tableName = "SEARCH_HISTORY")
public data class SearchHistory(
  @PrimaryKey(autoGenerate = true)
  public val idx: Int?,
  @ColumnInfo(name = "meta_code")
  public var metaCode: String,
  @ColumnInfo(name = "searText")
  public var searText: String,
)
