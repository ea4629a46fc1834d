package talnolor

import android.view.View

/** Click listener by kind; 26: the overview's interval button opens the push interval setup for its request. */
class IntervalClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        (target as ConnectionOverviewFragment).viewModel.setupInterval()
    }
}
