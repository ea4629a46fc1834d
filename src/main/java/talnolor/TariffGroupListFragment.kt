package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.spf.R

/**
 * The tariff groups to choose from, one at a time, above a button that shows all tariffs again.
 * [groupCallback] hears of each choice.
 */
class TariffGroupListFragment : BaseFragment() {
    /** What the owner of the list does when groups are chosen. */
    interface GroupCallback {
        fun onGroupSelected(list: TariffGroupListFragment)

        fun onSelectionCleared()

        /** [groups] are the groups whose selection changed. */
        fun onGroupsChanged(groups: List<TariffGroupItem>)

        fun onShowAllClicked()
    }

    /** The listener of each group of the list: the list it belongs to. */
    class GroupListener(val owner: TariffGroupListFragment)

    lateinit var groupCallback: GroupCallback

    var items: List<TariffGroupItem> = emptyList()
        set(value) {
            field = value
            val listener = GroupListener(this)
            value.forEach { it.listener = listener }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = TariffGroupAdapter(items)
        val showAll = Button(context)
        showAll.id = R.id.button_tariff_groups_show_all
        showAll.setText(R.string.haf_tariff_groups_show_all)
        showAll.setOnClickListener(ClickActionListener(28, this))
        val view = LinearLayout(context)
        view.orientation = LinearLayout.VERTICAL
        view.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        view.addView(showAll)
        return view
    }
}
