/*
 * Room entity for TB_META: a text meta_data value stored under a meta_code, with a generated idx.
 */
package io.syveren.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TB_META")
data class MetaDataEntities (
    @PrimaryKey(autoGenerate = true) val idx: Int?,
    @ColumnInfo(name = "meta_code") var metaCode: String,
    @ColumnInfo(name = "meta_data") var metaData: String
)
