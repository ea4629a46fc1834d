package talnolor

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.map.R
import de.talnolor.map.screen.MapScreen

/**
 * The map of a short walk: its route, and the camera following the device position on request. The connection
 * details open it for a walk's map with QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS on
 * (ConnectionDetailsScreen.createMapScreen).
 */
class QuickWalkScreen : MapScreen() {
    /** Follows the device position with the camera; made with the map's view model. */
    val followCurrentPositionHandler by lazy { FollowCurrentPositionHandler(viewModel, this) }
    /** The quick walk flyout's state. */
    val flyoutState = QuickWalkFlyoutState()

    /** [followModeEvent]: the flyout's follow button asked for following; cleared once it starts. */
    class QuickWalkFlyoutState {
        val followModeEvent = MutableLiveData<Boolean?>()
    }

    /**
     * Over the map, the walk's two buttons: follow the position (DispatchingClickListener kind 6) and the
     * full route (ClickActionListener kind 10).
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val buttons = LinearLayout(view.context)
        buttons.addView(Button(view.context).apply {
            id = R.id.button_quickwalk_follow
            setText(R.string.haf_quickwalk_follow)
            setOnClickListener(DispatchingClickListener(6, this@QuickWalkScreen))
        })
        buttons.addView(Button(view.context).apply {
            id = R.id.button_quickwalk_full_route
            setText(R.string.haf_quickwalk_full_route)
            setOnClickListener(ClickActionListener(10, this@QuickWalkScreen))
        })
        (view as FrameLayout).addView(buttons, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    /** Moves the camera over the whole route shown; without a route the camera stays. */
    fun showFullRoute() {
        viewModel.routeData.value?.let { viewModel.showMapData(it) }
    }
}
