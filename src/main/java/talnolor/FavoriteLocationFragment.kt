/*
 * The view model keeps the entry being edited across rebuilds of the view, and onCreate fills it
 * only once from the arguments. The text field and the name LiveData mirror each other, so reset
 * only has to set the LiveData. Saving replaces the stored entry with a copy under the new name in
 * whichever history quickAccess picked, then the screen goes back.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.asSmart
import de.talnolor.spf.R

/**
 * Edits the user's name for a favourite location: one of the quick-access dial with the argument
 * "FavoriteLocationViewModel.quickAccess", else one of the location history. The argument
 * "FavoriteLocationViewModel.originalLocation" holds the location's stored text form. Saving keeps
 * the entry as a favourite under the new name (empty: the location's own); reset brings back the
 * stored name.
 */
class FavoriteLocationFragment : BaseFragment() {
    /** The edited entry: [original] as stored, [name] as edited. */
    class FavoriteLocationViewModel : ViewModel() {
        /**
         * Set in onCreate before repository is first read; it decides which history is edited.
         */
        var quickAccess = false
        /**
         * The repository's own entry with an equal location, else the bare location wrapped; it
         * stays null until onCreate sets it.
         */
        var original: SmartLocation? = null
        val name = MutableLiveData<String?>()

        /**
         * Evaluated on each access, so it follows quickAccess as it is at that moment.
         */
        val repository get() = if (quickAccess) History.getQuickAccessLocationHistory() else History.getLocationHistory()

        fun resetLocation() {
            name.value = original?.title
        }

        fun save() {
            // Before original is set there is nothing to save.
            val old = original ?: return
            // Removing first lets put store the entry again under its new title. A blank name such
            // as "  " becomes null. Location, icon, initials and id carry over unchanged.
            repository.remove(old)
            repository.put(SmartLocation(old.location, name.value?.takeIf { it.isNotBlank() }, old.iconKey, old.icon, old.initials, old.id), true)
        }
    }

    fun favoriteViewModel() = ViewModelProvider(this)[FavoriteLocationViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.haf_nav_title_favorites))
        val viewModel = favoriteViewModel()
        val text = arguments?.getString("FavoriteLocationViewModel.originalLocation")
        // The null check keeps an edit in progress: the view model survives a configuration
        // change, so a second onCreate does not reload and overwrite it.
        if (viewModel.original == null && text != null) {
            viewModel.quickAccess = requireArguments().getBoolean("FavoriteLocationViewModel.quickAccess")
            val location = Location.deserialize(text)
            viewModel.original = viewModel.repository.getItems().firstOrNull { it.data.location == location }?.data ?: location.asSmart()
            viewModel.resetLocation()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = favoriteViewModel()
        val context = inflater.context
        val name = EditText(context)
        // The comparison breaks a loop, since setText fires doAfterTextChanged, which would set
        // the value again; a null value counts as empty text.
        viewModel.name.observe(viewLifecycleOwner) { if (name.text.toString() != (it ?: "")) name.setText(it) }
        name.doAfterTextChanged { viewModel.name.value = it?.toString() }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = viewModel.original?.location?.name })
            addView(name)
            addView(Button(context).apply {
                setText(R.string.haf_favorite_reset)
                setOnClickListener { viewModel.resetLocation() }
            })
            addView(Button(context).apply {
                setText(R.string.haf_favorite_save)
                setOnClickListener {
                    viewModel.save()
                    (requireActivity() as NavigationActivity).menuDelegate.goBack()
                }
            })
        }
    }
}
