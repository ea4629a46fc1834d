package talnolor

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import de.talnolor.data.rss.RssChannel
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.PushDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The push centre's subscriptions: the push server's abos by kind (connection alarms as single
 * push, commuter alarms as interval push, journey and region alarms), the connection reminders kept
 * on the device and the news channels subscribed to, each with its count of unread messages.
 * A section without an add button (regions) is shown only when it has subscriptions; news only when
 * feeds are configured (URL_RSS_FEEDS).
 */
class PushSubscriptionListViewModel(application: Application) : AndroidViewModel(application) {
    val singlePushItems = MutableLiveData<List<SubscriptionItem>>()
    val intervalPushItems = MutableLiveData<List<SubscriptionItem>>()
    val regionItems = MutableLiveData<List<SubscriptionItem>>()
    val journeyPushItems = MutableLiveData<List<SubscriptionItem>>()
    val rssItems = MutableLiveData<List<RssSubscriptionItem>>()
    val reminderItems = MutableLiveData<List<ReminderItem>>()

    val singlePushVisible: LiveData<Boolean> = MutableLiveData(true)
    val intervalPushVisible: LiveData<Boolean> = MutableLiveData(true)
    val journeyPushVisible: LiveData<Boolean> = MutableLiveData(true)
    val remindersVisible: LiveData<Boolean> = MutableLiveData(true)
    val regionsVisible: LiveData<Boolean> = Transformations.map(regionItems) { it.isNotEmpty() }
    val rssVisible: LiveData<Boolean> = MutableLiveData(AppConfig2.instance.getStringList("URL_RSS_FEEDS", "").isNotEmpty())

    val isLoading = MutableLiveData(false)

    /** True when the last load found no subscription at all. */
    val emptyCenter = MutableLiveData(false)

    private val pushStore = HciUtils.getStorage("push")

    /** The pause of all push messages, kept on the device. */
    val isGlobalPaused: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>(pushStore["globalPause"] == "true") {
        override fun setValue(value: Boolean?) {
            if (value != getValue()) pushStore.put("globalPause", value.toString())
            super.setValue(value)
        }
    }

    /** The entry of the subscription picked last; its row is shown expanded. */
    var target: SubscriptionListEntry? = null

    /** The connection reminders on the device; the reminder list follows them. */
    val repository = ReminderRepository(application)

    private val reminderObserver = Observer<List<ReminderSettings>> { reminders ->
        reminderItems.value = reminders.map {
            val connection = it.connectionStore
            ReminderItem(it, connection?.departureStop?.location?.name, connection?.arrivalStop?.location?.name, null)
        }
    }

    init {
        repository.reminders.observeForever(reminderObserver)
    }

    override fun onCleared() {
        repository.reminders.removeObserver(reminderObserver)
    }

    /** The UPDATE_UI receiver registered while the push centre is shown. */
    var updateReceiver: BroadcastReceiver? = null

    /** The load running, null when none is. */
    var loadingJob: Job? = null

    /** The load running, as a handle whose request can be cancelled. */
    val loadingHandle: LoadingHandle
        get() = LoadingHandle(loadingJob ?: Job())

    class LoadingHandle(val request: Job)

    /** Loads the subscriptions again (push data changed). */
    inner class UpdateUiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshAbos(false)
        }
    }

    /**
     * Loads every kind of subscription; [force] loads again while a load runs, else that load is
     * kept. Without a push user or connection the server's kinds stay empty.
     */
    fun refreshAbos(force: Boolean) {
        if (!force && loadingJob?.isActive == true) return
        loadingJob?.cancel()
        isLoading.value = true
        loadingJob = viewModelScope.launch {
            val context = getApplication<Application>()
            val abos = withContext(Dispatchers.IO) {
                runCatching { TalnolorSubscriptionRequest(context).list().map { it.asJsonObject } }.getOrDefault(emptyList())
            }
            val dao = PushDatabase.getInstance(context).pushEventDao()
            val rows = withContext(Dispatchers.IO) {
                abos.filter { it["type"]?.asString != "rss" }.map { abo ->
                    val text = { key: String -> abo[key]?.takeUnless { it.isJsonNull }?.asString }
                    val status = if (text("status") == "PAUSED") context.getString(de.talnolor.spf.R.string.haf_push_status_paused) else null
                    abo to SubscriptionItem(abo, text("start"), text("dest"), status).also { it.unreadCount = dao.getUnreadCount(text("id")) }
                }
            }
            val rssIds = abos.filter { it["type"]?.asString == "rss" }.map { it["id"].asString }.toSet()
            val channels = withContext(Dispatchers.IO) {
                runCatching { RssRepository(context).getChannels() }.getOrDefault(emptyList()).filter { it.channel.pushId in rssIds }
            }
            val reminders = withContext(Dispatchers.IO) { ReminderManager.getInstance(context); ReminderStore.getInstance(context).all }
            val ofType = { type: String -> rows.filter { it.first["type"]?.asString == type }.map { it.second } }
            singlePushItems.value = ofType("connection")
            intervalPushItems.value = ofType("interval")
            journeyPushItems.value = ofType("journey")
            regionItems.value = ofType("region")
            rssItems.value = channels.map { RssSubscriptionItem(it.channel).also { item -> item.unreadCount = it.unreadItemsCount } }
            repository.reminders.value = reminders
            emptyCenter.value = rows.isEmpty() && channels.isEmpty() && reminders.isEmpty()
            isLoading.value = false
        }
    }

    /**
     * Removes [subscription]: a server abo (JSON, with its received messages) or news channel from the push
     * server, a reminder from the device; then loads again.
     */
    fun removeAbo(subscription: Any) {
        val context = getApplication<Application>()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (subscription) {
                    is JsonObject -> subscription["id"].asString.let { id ->
                        TalnolorSubscriptionRequest(context).delete(id)
                        // Its received messages go with it, from the push centre's list and badge too (UPDATE_UI).
                        DeletePushEventsCallable(PushDatabase.getInstance(context).pushEventDao(), arrayListOf(id)).call()
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PushDatabase.UPDATE_UI))
                    }
                    is RssChannel -> subscription.pushId?.let { TalnolorSubscriptionRequest(context).delete(it) }
                    is ReminderItem -> ReminderManager.getInstance(context).removeAlert(subscription.reminder)
                    is ReminderSettings -> ReminderManager.getInstance(context).removeAlert(subscription)
                }
            }
            refreshAbos(true)
        }
    }
}
