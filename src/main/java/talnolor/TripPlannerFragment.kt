package talnolor

/** A screen that edits a planned trip; its done button saves [viewModel] and leaves the screen. */
abstract class TripPlannerFragment : BaseFragment() {
    /** What the screen edits; [save] keeps it. */
    fun interface TripViewModel {
        fun save()
    }

    abstract val viewModel: TripViewModel
}
