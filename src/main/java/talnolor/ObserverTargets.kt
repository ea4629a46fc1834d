package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** Holds the [provider] whose data a screen shows once the source reports it is ready (ChangeObserver kind 0). */
interface SourceHolder {
    val provider: DataProvider

    /** Gives the live data that carries the source's data. */
    fun interface DataProvider {
        fun getLiveData(): LiveData<Any?>
    }
}

/** What a data source reports about its state; data can be read once it is [Ready]. */
sealed class StateEvent {
    object Ready : StateEvent()
}

/** Shows the data a source delivers ([show]). */
fun interface StateController {
    fun show(data: Any?)

    object Callbacks {
        /**
         * Hands the first data [result] delivers to [controller] and then stops observing it, so the
         * data is shown once per Ready event.
         */
        class DataObserver(
            private val result: LiveData<Any?>,
            private val controller: StateController,
            private val owner: LifecycleOwner
        ) : Observer<Any?> {
            override fun onChanged(value: Any?) {
                if (value == null) return
                result.removeObserver(this)
                controller.show(value)
            }
        }
    }
}

/** A screen of pages the user slides through (MultiObserver kind 0 jumps to a page). */
interface SliderFragment {
    fun requireContext(): Context
}

/** The pages of a slider. */
fun interface SliderAdapter {
    fun getPageCount(): Int
}
