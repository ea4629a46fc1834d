package talnolor

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

/** Target of BackgroundTask's kinds 0 and 1 (message callbacks of a suggestion list). */
interface MessageCallbacks

/** Target of BackgroundTask's kind 0 (stop callbacks of a suggestion list). */
interface StopCallbacks

/** A list of suggestions that can be brought up to date. */
interface SuggestionList {
    /** Reloads the suggestions. */
    fun update()
}

/** Target of TaskRunnable's kind 1: takes an empty list. */
interface EmptyListConsumer

/** Something that shows screens through the activity's [navigation]. */
interface ScreenHost {
    val navigation: NavigationMenuDelegate
}

/** A screen that loads its content again on [reload]. */
interface ReloadableScreen {
    fun reload()
}

/** A screen that brings its content up to date on [refresh]. */
interface RefreshScreen {
    fun refresh()
}

/** A load step: the [data] loaded, the [error] met, and whether it is still [loading]. */
class LoadState(val data: Any?, val error: Any?, val loading: Boolean) {
    /** Keeps the last load state of a screen. */
    class Store {
        var state: LoadState? = null
            private set

        fun update(state: LoadState) {
            this.state = state
        }
    }
}

/** The station board: its load state and its tabs' running load; it reloads after that is cancelled. */
interface BoardScreen : ReloadableScreen {
    val stateStore: LoadState.Store
    val boardTabs: Job?
}

/** Holds a [loadingView] shown while its content loads. */
interface LoadingViewHolder {
    val loadingView: View
}

/** Hears a load: its [presenter] shows the progress dialog. */
interface LoadingCallback {
    val presenter: Presenter

    interface Presenter {
        val progressDialog: Dialog
    }
}

/** A screen whose view model launches its action. */
abstract class ActionScreen : BaseFragment() {
    abstract fun getViewModel(): Action

    fun interface Action {
        fun launch(context: Context)
    }
}

/** A screen that opens a [LoadingScreen] for its page key. */
abstract class EntryScreen : BaseFragment() {
    abstract fun getFragmentPageKey(): String?
}

/** A tariff screen: its view model's [refreshRequest][Model.refreshRequest] reloads the tariffs. */
interface TariffScreen {
    val tariffScreenViewModel: Model

    interface Model {
        val refreshRequest: Trigger
    }

    fun interface Trigger {
        fun trigger()
    }
}

/** Shows one fragment at a time; while [isStopped] the [pendingFragment] waits. */
interface FragmentSwitcher {
    val isStopped: Boolean
    val pendingFragment: Fragment?

    fun showFragment(fragment: Fragment?, animated: Boolean)
}

/** A location look-up: its [listener] hears the result for [request]. */
interface LocationLookup {
    val context: Context
    val listener: LocationResultListener
    val request: Int
}

/** Asks for the device location in [context]. */
interface LocationRequester {
    val context: Context

    /** Hears its [requester]'s answers. */
    interface Callback {
        val requester: LocationRequester
    }
}
