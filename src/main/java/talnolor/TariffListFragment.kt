/*
 * Shows tariff rows in a vertical RecyclerView whose rows come from one TariffAdapter held by the
 * fragment.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list of tariffs: [tariffEntries] as last given, shown by [listAdapter]. */
class TariffListFragment : BaseFragment() {
    var tariffEntries: List<TariffAdapter.Entry?>? = null
    /**
     * Made once per fragment, so a view made anew after the old one is gone shows the same adapter
     * and its entries.
     */
    val listAdapter = TariffAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).also {
            it.layoutManager = LinearLayoutManager(inflater.context)
            it.adapter = listAdapter
        }
}
