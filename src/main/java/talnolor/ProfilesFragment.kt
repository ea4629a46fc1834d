/*
 * Inflates the profiles layout as a ListView and rebuilds its adapter and click handler from the
 * profile store's LiveData on every change. Profiles with an empty name are shown under a
 * placeholder string.
 */
package talnolor

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.R

/**
 * The stored option profiles. A click makes the profile the active one, sets an (empty) result
 * under the key of the argument "de.talnolor.fragmentarguments.profiles.REQ_CODE" and goes back.
 */
class ProfilesFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_profiles_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.haf_screen_profiles, container, false) as ListView
        val store = TalnolorUtils.getProfileStore()
        // Tied to the view lifecycle, so a recreated view observes afresh and a destroyed one
        // stops receiving lists.
        store.profiles.observe(viewLifecycleOwner) { profiles ->
            val names = profiles.map { if (TextUtils.isEmpty(it.name)) getString(R.string.haf_option_active_profile_noname) else it.name }
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
            // Positions index the same snapshot the adapter was built from, so a click picks the
            // profile its row shows.
            list.setOnItemClickListener { _, _, position, _ ->
                store.setActiveProfile(profiles[position])
                TalnolorUtils.getNavigationHost(this).goBack()
                // The result is set after navigating back; without the request-code argument no
                // result is sent.
                arguments?.getString("de.talnolor.fragmentarguments.profiles.REQ_CODE")?.let {
                    FragmentResultManager.setResult(Bundle(), it)
                }
            }
        }
        return list
    }
}
