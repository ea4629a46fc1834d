/*
 * Handles item clicks in a CustomListView by opening the clicked view through ListItemNavigation,
 * using the fragment's activity and navigation host.
 */
package talnolor

import android.view.View

import de.talnolor.ui.view.CustomListView

class FragmentListListener(val fragment: EventsListFragment) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, customListView: CustomListView) {
        ListItemNavigation.open(fragment.requireActivity(), TalnolorUtils.getNavigationHost(fragment), view)
    }
}
