package talnolor

/**
 * A screen that hands its arguments back as its result when left (by back), under [resultKey], to
 * whoever listens there ([de.talnolor.app.dataflow.FragmentResultManager]).
 */
open class ResultScreen : BaseFragment() {
    /** The key of the result; the screen's argument [ARG_RESULT_KEY], else the class name. */
    val resultKey: String
        get() = arguments?.getString(ARG_RESULT_KEY) ?: javaClass.name

    companion object {
        const val ARG_RESULT_KEY = "ResultScreen.resultKey"
    }
}
