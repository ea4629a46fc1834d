/*
 * Screen for editing the kids app dial. It builds a circular layout fed by an adapter sized from
 * configuration, keeps the adapter's locations in step with the quick-access history, and opens
 * edit or add screens when an item is chosen. The adapter exists only between onCreateView and
 * onDestroyView, so listAdapter must be used only while the view is alive.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.ui.view.CircularLayout

/** The dial's favourites screen under the name the dial screen uses. */
typealias EditFavoritesScreen = KidsAppDialEditFragment

/**
 * Allows to configure items of the kids app dial
 */
class KidsAppDialEditFragment : BaseFragment() {
    private var rootView: View? = null
    private var dialAdapter: DialItemAdapter? = null

    /** The dial's adapter; only while the view exists. */
    val listAdapter: DialItemAdapter get() = dialAdapter!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isCustomScreen = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.haf_screen_dial_edit, container, false)

        setTitle(getString(de.talnolor.spf.R.string.haf_kids_dial_edit_screen_title))

        val circle = rootView!!.findViewById<CircularLayout>(de.talnolor.spf.R.id.kidsapp_selection_circle)
        val context = context
        val properties = AppConfig2.instance.properties
        // Falls back to five items when the property is missing or not a number, since parseInt
        // then throws.
        var maxItemCount = 5
        try {
            maxItemCount = Integer.parseInt(properties.getString("TAKEMETHERE_MAX_ITEM_COUNT", null))
        } catch (e: Exception) {
            // keep the default item count
        }
        dialAdapter = DialItemAdapter(maxItemCount, context).also {
            circle.fixedChildCount = it.maxItemCount
            // Offsets the first slot by half a slot from the top: with five items, 360 / 5 / 2 =
            // 36, so the start angle is 306 degrees.
            circle.startAngle = 360f / it.maxItemCount / 2f + 270f
            val selectionListener: ItemAdapter.ItemSelectionListener = DialSelectionListener()
            it.selectionListener = selectionListener
            circle.adapter = it
        }

        // Observed with the view lifecycle, so updates stop before onDestroyView clears the
        // adapter.
        History.getQuickAccessLocationHistory().liveItems.observe(viewLifecycleOwner) { items ->
            onQuickAccessItemsChanged(items)
        }

        // The view model comes from a provider on the activity under a fixed key, not from this
        // fragment, and its close event navigates back.
        getViewModelProvider(requireActivity(), this, "KidsAppAvatarViewModel")
            .get(KidsAvatarViewModel::class.java)
            .closeEvent.observe(viewLifecycleOwner, EventObserver<Unit> {
                navigateUp()
            })
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping these references keeps the destroyed view hierarchy from being held while the
        // fragment instance lives on.
        rootView = null
        dialAdapter = null
    }

    override fun supportsNavigationDrawer() = false

    override fun supportsBottomNavigation() = false

    @MainThread
    private fun onQuickAccessItemsChanged(quickAccessItems: List<SmartLocationCandidate>?) {
        // A null history list is stored as empty, so the adapter never receives null.
        dialAdapter!!.locations.value = quickAccessItems ?: emptyList()
    }

    private inner class DialSelectionListener : ItemAdapter.ItemSelectionListener {
        override fun onLocationSelected(loc: SmartLocationCandidate?) {
            // A null selection is ignored.
            if (loc != null) {
                navigationHost.showScreen(
                    // open edit screen of the item
                    FavoriteLocationFragment().apply {
                        arguments = Bundle().apply {
                            // The edit screen receives the chosen location and a flag marking it
                            // as a quick-access entry.
                            putSmartLocationCandidate("FavoriteLocationViewModel.originalLocation", loc)
                            putBoolean("FavoriteLocationViewModel.quickAccess", true)
                        }
                    },
                    null,
                    7
                )
            }
        }

        override fun onAddLocationClicked() {
            // open add favorite screen for quick access
            navigationHost.pushScreen(AddLocationFragment(), 7)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
