package talnolor

import android.view.View
import androidx.lifecycle.LifecycleObserver
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.ui.draganddrop.DragAndDropLayout

/**
 * The request screen's listener: a location dropped on the start or destination field becomes
 * the request's start or destination.
 */
class ScreenEventListener(private val screen: BaseFragment) : LifecycleObserver, DragAndDropLayout.DragAndDropEventListener {
    override fun onDrop(source: View, target: View) {
        val location = (source.tag as? Pair<*, *>)?.takeIf { it.first == R.id.tag_drag_and_drop }?.second as? Location ?: return
        when (target.id) {
            R.id.input_start -> ConnectionStore.instance.modify { start = location }
            R.id.input_target -> ConnectionStore.instance.modify { destination = location }
        }
    }
}
