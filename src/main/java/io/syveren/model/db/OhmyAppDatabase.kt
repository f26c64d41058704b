/*
 * Holds one process-wide Room database over three tables; getInstance builds it on first call, in
 * memory or in the file ohmyapp.db, then reuses it, and destroyInstance closes it so the next call
 * builds anew.
 */
package io.syveren.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        MetaDataEntities::class,
        DataListEntities::class,
        SearchHistory::class
    ], version = 6, exportSchema = true
)
abstract class OhmyAppDatabase : RoomDatabase() {

    abstract fun roomDao(): RoomDao

    companion object {
        /**
         * Volatile lets the unlocked null check see an instance set by another thread.
         */
        @Volatile
        private var INSTANCE: OhmyAppDatabase? = null

        fun getInstance(context: Context, useInMemory: Boolean) : OhmyAppDatabase {

            if(null == INSTANCE) {
                synchronized(OhmyAppDatabase::class) {

                    // Rechecked under the lock so racing callers build one database; useInMemory
                    // and context matter only on this first build.
                    if(null == INSTANCE) INSTANCE = if(useInMemory) {
                        Room.inMemoryDatabaseBuilder(context.applicationContext, OhmyAppDatabase::class.java).build()
                    } else {
                        Room.databaseBuilder(context.applicationContext, OhmyAppDatabase::class.java, "ohmyapp.db")
                                             .fallbackToDestructiveMigration()
                                             .build()
                    }
                }
            }

            return INSTANCE!!
        }

        fun destroyInstance() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
