/*
 * Shows a spinner for choosing how connections are sorted, filled from the view model's list of
 * sort modes. setViewModel installs an adapter that reads that list live. It also observes the
 * current sort type to sync the spinner position and the layout's visibility, and sends user picks
 * back to the view model along with a tracking event. Selections are forwarded only after the
 * observer has delivered a non-null type.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.tracking.Webbug
import de.talnolor.utils.TalnolorTextUtils.fromHtml
import de.talnolor.utils.ViewUtils.setVisible
import talnolor.OverviewViewModel
import androidx.lifecycle.LifecycleOwner
import java.util.Locale

class ConnectionSortDropdownLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    @JvmField
    val sortSpinner: Spinner
    @JvmField
    var selectedSortType: ConnectionSortType? = null
    fun setViewModel(viewModel: OverviewViewModel, lifecycleOwner: LifecycleOwner) {
        val adapter = SortModeAdapter(context, viewModel)
        sortSpinner.adapter = adapter
        adapter.setDropDownViewResource(R.layout.haf_spinner_dropdown_item)
        viewModel.sortModes().observe(lifecycleOwner, Observer { sortType: ConnectionSortType? ->
            selectedSortType = sortType
            // The spinner position equals the index in modes. A type not in the list leaves the
            // selection unchanged. The layout is shown only when a type is set and there are at
            // least two modes to choose from.
            val selectedIndex: Int = viewModel.sortModeState.modes.indexOfFirst { it.type == sortType }
            if (selectedIndex >= 0) sortSpinner.setSelection(selectedIndex)
            setVisible(this@ConnectionSortDropdownLayout, sortType != null && viewModel.sortModeState.modes.size > 1)
        })
        sortSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    selectedView: View?,
                    position: Int,
                    id: Long) {
                // Selection callbacks that arrive before the observer has delivered a non-null
                // type, such as the spinner's initial one, are ignored.
                if (selectedSortType == null)
                    return
                val mode = viewModel.sortModeState.modes[position]
                viewModel.selectSortType(mode.type)
                // The tracked type is the enum name in lower case with underscores turned into
                // hyphens; for example, A_B becomes a-b.
                Webbug.trackEvent("tripplanner-overview-sortmode-used",
                        Webbug.Parameter("type", mode.type.name.lowercase(Locale.ROOT).replace("_".toRegex(), "-")))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    class SortModeAdapter(context: Context, @JvmField val viewModel: OverviewViewModel) : ArrayAdapter<ConnectionSortMode>(context, R.layout.haf_spinner_item, viewModel.sortModeState.modes) {
        /**
         * Count and row names are read from the view model on every call, so the spinner follows
         * the current modes list rather than only the list handed to the superclass.
         */
        override fun getCount(): Int {
            return viewModel.sortModeState.modes.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused only if it has the expected view type. Mode names may
            // contain HTML and are rendered through fromHtml.
            val view = convertView as? CheckedTextView ?: LayoutInflater.from(context).inflate(R.layout.haf_spinner_dropdown_item, parent, false) as CheckedTextView
            view.text = fromHtml(viewModel.sortModeState.modes[position].name)
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView as? TextView ?: LayoutInflater.from(context).inflate(R.layout.haf_spinner_item, parent, false) as TextView
            view.text = fromHtml(viewModel.sortModeState.modes[position].name)
            return view
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_dropdown_sort, this, true) as ViewGroup
        // sortSpinner is non-null, so the inflated layout must contain this id.
        sortSpinner = findViewById(de.talnolor.spf.R.id.spinner_selected_sort_variant)
    }
}
