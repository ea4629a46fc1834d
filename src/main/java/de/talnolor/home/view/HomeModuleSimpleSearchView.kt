package de.talnolor.home.view

import android.content.Context
import androidx.lifecycle.Observer
import de.talnolor.spf.R
import de.talnolor.utils.livedata.Event
import talnolor.DispatchingClickListener
import talnolor.SignalLiveData

/**
 * The planner module: a "where to" field that opens the trip planner. A tap on the field
 * (DispatchingClickListener kind 2) signals [SearchModuleViewModel.searchFieldClicked]; the module opens the planner on it.
 */
class HomeModuleSimpleSearchView(context: Context) : HomeModuleView(context, R.string.haf_home_module_search, "search") {
    /** The module's state. */
    class SearchModuleViewModel {
        /** The search field was tapped. */
        val searchFieldClicked = SignalLiveData<Unit?>()
    }

    val viewModel = SearchModuleViewModel()
    private val searchObserver = Observer<Event<Unit?>?> { event ->
        if (event != null && !event.hasBeenHandled) {
            event.getContentIfNotHandled()
            openSearch()
        }
    }

    init {
        addRow(context.getString(R.string.haf_home_search_hint)).setOnClickListener(DispatchingClickListener(2, this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.searchFieldClicked.observeForever(searchObserver)
    }

    override fun onDetachedFromWindow() {
        viewModel.searchFieldClicked.removeObserver(searchObserver)
        super.onDetachedFromWindow()
    }

    /** Opens the trip planner. */
    fun openSearch() = navigate("connection")
}

/** The one-field search module is the planner field. */
typealias HomeModuleOneFieldSearchView = HomeModuleSimpleSearchView
