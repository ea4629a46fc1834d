package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** A map kept by a request screen across its views: the map fragment and the view model it shows. */
class MapHolder<F : Fragment>(@JvmField val fragment: F, @JvmField val viewModel: ViewModel)
