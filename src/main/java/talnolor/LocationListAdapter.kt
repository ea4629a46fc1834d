package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The rows of a list of locations; each row is bound to a location's header view model. */
class LocationListAdapter {
    /** The row's binding: the view model it shows, null: none bound. */
    class Binding(val root: View) {
        var viewModel: LocationHeaderViewModel? = null
    }

    class LocationViewHolder(val binding: Binding) : RecyclerView.ViewHolder(binding.root)
}
