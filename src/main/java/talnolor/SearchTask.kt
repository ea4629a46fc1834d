package talnolor

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.EditText

/**
 * A location search of [fragment], run on its own thread: by the name typed (the matches go to the screen's list),
 * or with [LocationSearchFragment.ResultHandler.nearby] around the device position. A [cancelled] task does nothing.
 */
class SearchTask(
    val activity: Activity,
    val fragment: LocationSearchFragment,
    val searchContext: LocationSearchFragment.SearchContext,
    val permissions: Array<String>,
    val input: EditText,
    val handler: LocationSearchFragment.ResultHandler,
    val requestParams: LocationSearchQuery
) : Runnable {
    @Volatile
    var cancelled = false

    override fun run() {
        if (cancelled) return
        if (handler.nearby) {
            Handler(Looper.getMainLooper()).post { if (!cancelled) fragment.startProximitySearch() }
        } else {
            LocationSearchTask(searchContext.requestContext, requestParams).apply { setListener(fragment.Results()) }.run()
        }
    }
}
