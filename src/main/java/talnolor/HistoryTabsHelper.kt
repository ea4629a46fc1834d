package talnolor

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.HistoryRepository
import de.talnolor.spf.R
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView
import de.talnolor.ui.history.view.HistoryItemView
import de.talnolor.ui.history.view.StationTableRequestHistoryItemView

/**
 * The history tabs under a planner's or departure board's request: the kept requests and the
 * favourite ones. A row picked becomes the planner's request (the board's station); rows can be
 * marked favourite or deleted.
 */
class HistoryTabsHelper(private val screen: BaseFragment) {
    /** One tab: its tag (tracked when shown), title and whether it lists favourites only. */
    class Tab(val tag: String, val titleResId: Int, val favoritesOnly: Boolean)

    var actions: Any? = null
    var lifecycleOwner: LifecycleOwner? = null
    /** Set by [setup]: the board's request, whose station a picked row sets. */
    private var board: RequestController? = null
    private val selected = MutableLiveData<String>()
    val selectedTag: String? get() = selected.value

    /** Adds the history tab and, with [favorites], the favourites tab to [tabs]. */
    fun createTabs(tabs: ArrayList<Any>, navigation: TalnolorViewNavigation?, favorites: Boolean) {
        tabs.add(Tab("HISTORY", R.string.haf_history_tab_history, false))
        if (favorites) tabs.add(Tab("FAVORITES", R.string.haf_history_tab_favorites, true))
    }

    fun initialize(owner: LifecycleOwner, rootView: View?, activity: Activity, navigation: TalnolorViewNavigation?, actions: Any?, historyActions: Any?) {
        this.actions = historyActions ?: actions
        lifecycleOwner = owner
        val tabs = ArrayList<Any>()
        createTabs(tabs, navigation, true)
        setupTabs(R.id.tabhost_history, rootView, tabs)
    }

    /** Shows [tabs] in the pager [pagerId] of [rootView], titled in its `tabs` tab row. */
    fun setupTabs(pagerId: Int, rootView: View?, tabs: List<Any>) {
        val pager = rootView?.findViewById<ViewPager2>(pagerId) ?: return
        val pages = tabs.map { it as Tab }
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = pages.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutManager = LinearLayoutManager(parent.context)
            }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val list = holder.itemView as RecyclerView
                fun <T> show(history: HistoryRepository<T>, row: (Context) -> HistoryItemView<T>, pick: (T) -> Unit) =
                    history.liveItems.observe(lifecycleOwner ?: screen.viewLifecycleOwner) { items ->
                        list.adapter = RowsAdapter(items.filter { !pages[position].favoritesOnly || it.isFavorite }, row, pick)
                    }
                val board = board
                if (board == null) {
                    // An entry stands for its trip at any time (its row shows none): the request keeps its own time.
                    show(History.getConnectionRequestHistory(), { ConnectionRequestHistoryItemView(it, null) }) {
                        val current = ConnectionStore.getRequestParams()
                        ConnectionStore.instance.set(ConnectionRequestParams(it).apply { setDate(current.date, current.departureMode) })
                    }
                } else {
                    show(History.getStationTableRequestHistory(), { StationTableRequestHistoryItemView(it, null) }) {
                        board.load(it.location, 600)
                    }
                }
            }
        }
        rootView.findViewById<TabLayout>(android.R.id.tabs)?.let { row ->
            TabLayoutMediator(row, pager) { tab, position -> tab.setText(pages[position].titleResId) }.attach()
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = selected.setValue(pages[position].tag)
        })
    }

    /** [initialize] for the station board ([actions] its request); it shows history and favourites whatever [tabKeys] name. */
    fun setup(owner: LifecycleOwner, rootView: View?, activity: Activity, navigation: TalnolorViewNavigation?, actions: Any?, tabKeys: Array<String>) {
        board = actions as RequestController
        initialize(owner, rootView, activity, navigation, actions, null)
    }

    fun observeSelectedTab(owner: LifecycleOwner, listener: (String) -> Unit) = attachTabChangeListener(owner, listener)

    fun getSelectedTabKey() = selectedTag

    /** [listener] gets the tag of each tab shown while [owner] lives. */
    fun attachTabChangeListener(owner: LifecycleOwner, listener: (String) -> Unit) = selected.observe(owner) { listener(it) }

    private class RowsAdapter<T>(private val items: List<HistoryItem<T>>, private val row: (Context) -> HistoryItemView<T>,
                                 private val pick: (T) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(row(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            @Suppress("UNCHECKED_CAST") val view = holder.itemView as HistoryItemView<T>
            view.setHistoryItem(items[position])
            view.setOnClickListener { pick(items[position].data) }
        }
    }
}
