package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The logged requests, newest first, read when [owner] starts; a tap opens one's details. */
class RequestLogAdapter(private val context: Context, owner: LifecycleOwner) : RecyclerView.Adapter<SettingsAdapter.Holder>() {
    private var entries: List<RequestLogEntry> = emptyList()

    init {
        owner.lifecycleScope.launch {
            entries = withContext(Dispatchers.IO) { RequestLogger.getInstance().getEntries(context) }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SettingsAdapter.Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: SettingsAdapter.Holder, position: Int) {
        val entry = entries[position]
        (holder.itemView as TextView).apply {
            // A server request by its methods and the start of each one's input; another by its body's start.
            text = entry.requestBody?.let { body ->
                runCatching { JsonParser.parseString(body.substringAfter(' ')).asJsonObject["svcReqL"].asJsonArray
                    .joinToString { it.asJsonObject["meth"].asString + " " + it.asJsonObject["req"].toString().take(60) } }.getOrNull() ?: body.take(80)
            }
            setOnClickListener { showDetails(entry) }
        }
    }

    /** Opens [entry] in the request log's details screen, on top of the debug screen. */
    private fun showDetails(entry: RequestLogEntry) {
        val details = RequestLogDetailsScreen()
        details.entry = entry
        (context as? NavigationActivity)?.menuDelegate?.showScreen(details, null, 7)
    }
}
