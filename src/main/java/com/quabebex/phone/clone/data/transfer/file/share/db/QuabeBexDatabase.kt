/*
 * Room database with the single HistoryModel table, handed out as one process-wide instance that
 * getInstance builds lazily with double-checked locking; callers reach the data through
 * localHistoryDao.
 */
package com.quabebex.phone.clone.data.transfer.file.share.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel

@Database(
    entities = [HistoryModel::class],
    version = 1,
    exportSchema = false
)
abstract class QuabeBexDatabase : RoomDatabase() {

    abstract fun localHistoryDao(): DatTransferHistroyModelDao

    companion object {
        /**
         * Volatile makes a write by one thread visible to threads reading outside the lock.
         */
        @Volatile
        private var INSTANCE: QuabeBexDatabase? = null

        fun getInstance(context: Context): QuabeBexDatabase {
            return INSTANCE ?: synchronized(this) {
                // Re-checks inside the lock so two threads that both saw null build only one
                // database.
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding an Activity;
                // destructive fallback drops and recreates tables on a version change with no
                // migration, losing stored history.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    QuabeBexDatabase::class.java,
                    "smart_switch_database"
                ).addCallback(object : Callback() {
                }).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                instance
            }
        }
    }

}
