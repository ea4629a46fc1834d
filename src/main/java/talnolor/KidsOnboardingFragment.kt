package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.spf.R

/**
 * Introduces the kids app: how a trip is asked for on the dial. "Start" marks the onboarding as
 * done ("kidsAppOnboarding" = "1") and opens the dial when the app has it.
 */
class KidsOnboardingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(getString(R.string.haf_nav_title_planner))
        val view = inflater.inflate(R.layout.haf_screen_kids_onboarding, container, false)
        view.findViewById<View>(R.id.button_kids_onboarding_start).setOnClickListener {
            HciUtils.getStorage("settings").put("kidsAppOnboarding", "1")
            NavigationActionProvider.getAction("kidsapp_connection")?.let { (requireActivity() as NavigationActivity).menuDelegate.navigate(it) }
        }
        return view
    }
}
