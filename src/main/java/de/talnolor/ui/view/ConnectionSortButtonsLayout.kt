package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.lifecycle.LifecycleOwner
import de.talnolor.utils.TalnolorTextUtils.fromHtml
import talnolor.ActionClickListener2
import talnolor.OverviewViewModel

/** The overview's sort modes as a row of buttons; the current one is checked. */
class ConnectionSortButtonsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** The sort modes of [viewModel] the buttons show; a button's tap goes to its [SortListener] (ActionClickListener2 kind 8). */
    class SortModeAdapter(val viewModel: OverviewViewModel) {
        inner class SortListener {
            val adapter: SortModeAdapter
                get() = this@SortModeAdapter
        }
    }

    fun setViewModel(viewModel: OverviewViewModel, lifecycleOwner: LifecycleOwner) {
        val adapter = SortModeAdapter(viewModel)
        val buttons = viewModel.sortState.options.map { mode ->
            ToggleButton(context).apply {
                text = fromHtml(mode.name)
                textOn = text
                textOff = text
                setOnClickListener(ActionClickListener2(8, adapter.SortListener(), mode))
                addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        viewModel.sortModes().observe(lifecycleOwner) { type ->
            buttons.forEachIndexed { i, button -> button.isChecked = viewModel.sortState.options[i].type == type }
        }
    }
}
