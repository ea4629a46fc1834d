package talnolor

import android.os.Bundle
import de.talnolor.app.dataflow.FragmentResultListener

/** Fragment results by [kind]; 0: the journey alarm of the boarding screen [target] (AboBoardingFragment) is set up, the screen closes. */
class FragmentResultHandler(private val kind: Int, private val target: Any) : FragmentResultListener {
    /** Listens to a screen's fragment results (no call reaches it here). */
    interface Listener

    override fun onFragmentResult(result: Bundle) {
        if (kind == 0) {
            (target as BaseFragment).handleBackAction()
        }
    }
}
