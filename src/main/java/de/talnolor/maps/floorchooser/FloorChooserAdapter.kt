package de.talnolor.maps.floorchooser

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Lists [floors], one row each; a tap on a row hands its floor to [listener]. */
class FloorChooserAdapter(private val listener: OnChooserClickListener?) : RecyclerView.Adapter<FloorChooserAdapter.FloorHolder>() {
    /** Hears the floor picked in a floor list. */
    fun interface OnChooserClickListener {
        fun onFloorChosen(floor: Any?)
    }

    class FloorHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    var floors: List<Any?> = emptyList()

    /** Shows the current [floors]. */
    fun update() = notifyDataSetChanged()

    override fun getItemCount() = floors.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FloorHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: FloorHolder, position: Int) {
        val floor = floors[position]
        holder.text.text = floor?.toString()
        holder.text.setOnClickListener { listener?.onFloorChosen(floor) }
    }
}
