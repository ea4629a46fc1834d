/*
 * Reacts to LiveData changes in one of two ways chosen by kind, and casts owner, source and extra
 * to different types for each, so a caller must pair them with the matching kind. Kind 0 waits for
 * a Ready state event and then observes the provider's live data under the given lifecycle owner.
 * Every other kind recomputes divider visibility for a list of option definitions whenever new
 * request parameters arrive.
 */
package talnolor

import android.view.View
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.request.options.ui.OptionUiDefinition
import androidx.lifecycle.Observer

class ChangeObserver(val owner: Any, val source: Any, val extra: Any, val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val holder = owner as SourceHolder
                val viewLifecycleOwner = source as LifecycleOwner
                val packageItem = extra as StateController
                if (value is StateEvent.Ready) {
                    val result = holder.provider.getLiveData()
                    result.observe(viewLifecycleOwner, StateController.Callbacks.DataObserver(result, packageItem, viewLifecycleOwner))
                }
            }
            else -> {
                val builder = owner as OptionUiBuilder<*>
                val children = source as List<OptionUiDefinition>
                val dividers = extra as List<View?>
                val rp = value as RequestParams?
                if (rp == null) return
                // the divider above the first visible option stays hidden
                var firstVisible = false
                // dividers must have at least as many entries as children, since it is read at
                // every child index.
                for (i in children.indices) {
                    val view = dividers[i]
                    val visible = children[i].isVisible(rp)
                    // Only the first visible child's divider is hidden; for children hidden,
                    // visible, visible the dividers become GONE, GONE, VISIBLE.
                    val visibility = when {
                        !visible -> View.GONE
                        firstVisible -> View.VISIBLE
                        else -> {
                            firstVisible = true
                            View.GONE
                        }
                    }
                    view?.visibility = visibility
                }
            }
        }
    }
}
