/*
 * Room entity for TB_DATA_LIST; every field is stored as TEXT, including records_total.
 */
package io.syveren.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pass idx as null on insert to get a generated key; only meta_version may be null.
 */
@Entity(tableName = "TB_DATA_LIST")
data class DataListEntities (
    @PrimaryKey(autoGenerate = true) val idx: Int?,
    @ColumnInfo(name = "meta_code") var metaCode: String,
    @ColumnInfo(name = "collection_name") var collectionName: String,
    @ColumnInfo(name = "data_list") var dataList: String,
    @ColumnInfo(name = "records_total") var recordsTotal: String,
    @ColumnInfo(name = "meta_version") var metaVersion: String?
)
