package de.talnolor.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import de.talnolor.data.PushEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import talnolor.AboDatabaseMigrations
import talnolor.AboWithEvents
import talnolor.PushEventDao
import talnolor.RssRepository

/**
 * The push database: the subscription tables (connection_abo, interval_abo, journey_abo,
 * region_abo) and the messages received for them (push_event); see PushDatabase_Impl.
 */
@Database(entities = [PushEvent::class], version = 2, exportSchema = false)
abstract class PushDatabase : RoomDatabase() {
    abstract fun pushEventDao(): PushEventDao

    private lateinit var context: Context

    /**
     * The received messages grouped by their subscription, read again on every UPDATE_UI broadcast;
     * news channels' messages (under their push id) are the RSS repository's.
     */
    fun getAboEvents(): Flow<List<AboWithEvents>> = uiUpdates(context).map {
        val news = RssRepository(context).getChannels().mapNotNull { it.channel.pushId }.toSet()
        pushEventDao().getEvents(null).filter { it.aboId !in news }.groupBy { it.aboId }.map { (_, events) -> AboWithEvents(null, events) }
    }.flowOn(Dispatchers.IO)

    companion object {
        const val UPDATE_UI = "de.talnolor.notification.NotificationAction.UPDATE_UI"

        /** Emits at once, then on each local UPDATE_UI broadcast (push data changed). */
        @JvmStatic
        fun uiUpdates(context: Context): Flow<Unit> = callbackFlow {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    trySend(Unit)
                }
            }
            val broadcasts = LocalBroadcastManager.getInstance(context)
            broadcasts.registerReceiver(receiver, IntentFilter(UPDATE_UI))
            trySend(Unit)
            awaitClose { broadcasts.unregisterReceiver(receiver) }
        }.conflate()

        @Volatile
        private var instance: PushDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): PushDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PushDatabase::class.java, "push_abos")
                // AboDatabaseMigrations takes the zone offset when it loads, so it is loaded only
                // when an old database is opened.
                .addMigrations(object : Migration(1, 2) {
                    override fun migrate(db: SupportSQLiteDatabase) = AboDatabaseMigrations.ABO_MIGRATION.migrate(db)
                })
                .build().also { it.context = context.applicationContext; instance = it }
        }
    }
}
