package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.talnolor.spf.R

/**
 * The home screen: the modules the configuration lists (HOME_MODULES), in that order; entries
 * that name no module of the app are left out.
 */
class HomeFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_home))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_home, container, false)
        val list = view.findViewById<LinearLayout>(R.id.home_modules)
        val parser = HomeModuleParser(HomeModuleRegistry())
        for (entry in AppConfig2.instance.getStringList("HOME_MODULES", "")) {
            val module = parser(entry.trim()) ?: continue
            list.addView(module.type.createView(requireContext()))
        }
        return view
    }
}
