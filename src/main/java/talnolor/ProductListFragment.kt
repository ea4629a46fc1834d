/*
 * Hosts a vertical RecyclerView bound to the fragment's own adapter. The adapter's items start
 * null, so the list shows no rows until a list is assigned to it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list of product classes, one row per [ProductAdapter.Entry] that [adapter] holds. */
class ProductListFragment : BaseFragment() {
    val adapter = ProductListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = adapter
        }

    /** The rows: each product's name. */
    class ProductListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * A null list counts as zero rows, and a null entry binds null text, which leaves its row
         * empty.
         */
        var items: List<ProductAdapter.Entry?>? = null

        override fun getItemCount() = items?.size ?: 0

        /**
         * Rows are bare TextViews created in code, which is why binding can cast itemView straight
         * to TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items?.get(position)?.name
        }
    }
}
