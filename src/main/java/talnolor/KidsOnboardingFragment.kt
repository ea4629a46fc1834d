package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.spf.R

/**
 * Introduces the kids app: how a trip is asked for on the dial. It opens in the dial's place until
 * "Start" (ClickDispatcher2 kind 7) marks it done ("kidsAppOnboarding" = "1") and opens the dial.
 */
class KidsOnboardingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_nav_title_planner))
        val view = inflater.inflate(R.layout.haf_screen_kids_onboarding, container, false)
        view.findViewById<View>(R.id.button_kids_onboarding_start).setOnClickListener(ClickDispatcher2(7, this))
        return view
    }
}
