/*
 * The view model holds the location history so it outlives the view. Each time the view is made,
 * onCreateView observes the history's live items and rebuilds every row from getItems, keeping
 * only favourites. A tap packs that item into the edit screen's arguments and shows the screen
 * through the navigation delegate.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.history.History
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.spf.R

/**
 * The favourites: the locations of the history the user marked as favourite, newest first. A tap
 * opens the location's edit screen.
 */
class FavoritesFragment : BaseFragment() {
    /** The location history whose favourites the screen lists. */
    class FavoritesViewModel : ViewModel() {
        val favorites = History.getLocationHistory()
    }

    fun requireViewModel() = ViewModelProvider(this)[FavoritesViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_favorites))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val favorites = requireViewModel().favorites
        // Each change shows the list as it is now.
        favorites.liveItems.observe(viewLifecycleOwner) {
            // Clearing first keeps a rebuild from leaving duplicate rows.
            list.removeAllViews()
            // The rows come from getItems, not from the observed value; with no favourites the
            // list stays empty.
            for (item in favorites.getItems().filter { it.isFavorite }) {
                val row = inflater.inflate(android.R.layout.simple_list_item_1, list, false) as TextView
                row.text = item.data.title
                row.setOnClickListener {
                    val edit = FavoriteLocationFragment()
                    // This key must match the one FavoriteLocationFragment reads in onCreate;
                    // otherwise the edit screen gets no entry and saving does nothing.
                    edit.arguments = Bundle().apply { putSmartLocationCandidate("FavoriteLocationViewModel.originalLocation", item) }
                    (requireActivity() as NavigationActivity).menuDelegate.showScreen(edit, null, 7)
                }
                list.addView(row)
            }
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }
}
