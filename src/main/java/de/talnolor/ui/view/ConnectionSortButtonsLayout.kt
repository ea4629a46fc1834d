package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ToggleButton
import androidx.lifecycle.LifecycleOwner
import de.talnolor.tracking.Webbug
import de.talnolor.utils.TalnolorTextUtils.fromHtml
import talnolor.OverviewViewModel
import java.util.Locale

/** The overview's sort modes as a row of buttons; the current one is checked. */
class ConnectionSortButtonsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setViewModel(viewModel: OverviewViewModel, lifecycleOwner: LifecycleOwner) {
        val buttons = viewModel.sortState.options.map { mode ->
            ToggleButton(context).apply {
                text = fromHtml(mode.name)
                textOn = text
                textOff = text
                setOnClickListener {
                    viewModel.selectSortType(mode.type)
                    Webbug.trackEvent("tripplanner-overview-sortmode-used",
                        Webbug.Param("type", mode.type.name.lowercase(Locale.getDefault()).replace("_", "-")))
                }
                addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        viewModel.sortModes().observe(lifecycleOwner) { type ->
            buttons.forEachIndexed { i, button -> button.isChecked = viewModel.sortState.options[i].type == type }
        }
    }
}
