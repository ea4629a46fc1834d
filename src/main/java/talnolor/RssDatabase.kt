/*
 * Room database of the news feeds, built once per process as the file named rss on the application
 * context.
 */
package talnolor

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import de.talnolor.data.rss.RssItem

/** The news feeds' channels (rss_channel) and items (rss_item); see RssDatabase_Impl. */
@Database(entities = [RssItem::class], version = 1, exportSchema = false)
abstract class RssDatabase : RoomDatabase() {
    companion object {
        @Volatile
        private var instance: RssDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): RssDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, RssDatabase::class.java, "rss").build().also { instance = it }
        }
    }
}
