package talnolor

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The rows of a tariff list: each tariff's title and price. */
class TariffAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** One row: the [tariff] it shows. */
    class Entry(val tariff: TariffDefinition)

    val entries = mutableListOf<Entry?>()

    override fun getItemCount() = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tariff = entries[position]?.tariff
        (holder.itemView as TextView).text = listOfNotNull(tariff?.title, tariff?.price).joinToString(" ")
    }
}
