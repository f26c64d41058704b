/*
 * Declares the SQL for the three tables: reads, REPLACE-on-conflict inserts, updates keyed by
 * meta_code or collection_name, and deletes. Every method is a plain blocking call with no Rx or
 * suspend return type, so they suit wrapping in runFromIO or runFromIOObserveMain.
 */
package io.syveren.model.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Inserts conflict only on the idx primary key: an entity with idx null always becomes a new row,
 * so inserting the same meta_code twice leaves two rows.
 */
@Dao
interface RoomDao {
    /** TB_META **/
    // R
    @Query("SELECT * FROM TB_META")
    fun getAllMeta() : List<MetaDataEntities>

    /**
     * Returns null when no row has that meta_code.
     */
    @Query("SELECT * FROM TB_META WHERE meta_code = :metaCode")
    fun selectMeta(metaCode: String) : MetaDataEntities?
    // C
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMeta(meta: MetaDataEntities)
    // U
    @Query("UPDATE TB_META SET meta_data = :metaData WHERE meta_code = :metaCode")
    fun updateMeta(metaCode: String, metaData: String)
    // D
    @Query("DELETE FROM TB_META WHERE meta_code = :metaCode")
    fun deleteMeta(metaCode: String)

    @Query("DELETE FROM TB_META")
    fun deleteMetaAll()


    /** TB_DATA_LIST **/
    // R
    @Query("SELECT * FROM TB_DATA_LIST WHERE collection_name = :collectionName")
    fun selectDataList(collectionName: String) : DataListEntities?
    // C
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDataList(data: DataListEntities)
    // U
    @Query("UPDATE TB_DATA_LIST SET data_list = :data, records_total = :recordsTotal, meta_version = :metaVersion WHERE collection_name = :collectionName")
    fun updateDataList(data: String, recordsTotal: String, metaVersion: String?, collectionName: String)
    // D
    @Query("DELETE FROM TB_DATA_LIST")
    fun deleteDataList()


    /** SEARCH_HISTORY **/
    // R
    @Query("SELECT * FROM SEARCH_HISTORY WHERE meta_code = :metaCode ORDER BY idx DESC")
    fun selectSearch(metaCode: String) : List<SearchHistory>
    // C
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSearch(search: SearchHistory)
    // D
    @Query("DELETE FROM SEARCH_HISTORY WHERE meta_code = :metaCode AND idx = :idx")
    fun deleteSearch(metaCode: String, idx: Int)

    /**
     * Removes every search entry for one meta_code; the single-entry delete needs both meta_code
     * and idx to match.
     */
    @Query("DELETE FROM SEARCH_HISTORY WHERE meta_code = :metaCode")
    fun deleteSearchAll(metaCode: String)
}
