package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Location
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.spf.R
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ViaInputView
import de.talnolor.utils.options.RequestOptionsUtils

/**
 * Builds the connection options: the common option views and, for the definition types only
 * connections have, the vias (VIA: departure vias, each with its stay; ARRIVAL_VIA) and the button
 * of the WM scope sheet (WM_SCOPE). There are as many vias as the setting VIA_COUNT says.
 */
class ConnectionOptionUiBuilder(
    context: Context,
    viewModel: ScopedOptionsViewModel,
    lifecycleOwner: LifecycleOwner,
    rootUiGroup: de.talnolor.data.request.options.ui.OptionUiGroup
) : OptionUiBuilder<ConnectionRequestParams>(context, lifecycleOwner, rootUiGroup, viewModel) {

    var viaDepartureListener: ViaListener? = null
    var viaDurationListener: ViaListener? = null
    var viaArrivalListener: ViaListener? = null
    var wmScopeListener: View.OnClickListener? = null

    /** A click on the via (or its stay) at [index]. */
    interface ViaListener {
        fun onViaClicked(index: Int)
    }

    override fun addOptionView(layout: ViewGroup, uiDefinition: OptionUiDefinition) {
        val viaCount = AppConfig2.settings.getViaCount()
        when (uiDefinition.type) {
            OptionUiDefinition.Type.VIA -> for (i in 0 until viaCount) {
                addViaView(layout, uiDefinition, i, false)
                addDurationView(layout, i)
            }
            OptionUiDefinition.Type.ARRIVAL_VIA -> for (i in 0 until viaCount) addViaView(layout, uiDefinition, i, true)
            OptionUiDefinition.Type.WM_SCOPE -> {
                val button = inflate(R.layout.haf_option_complex_button, layout) as ComplexButton
                button.setTitleText(RequestOptionsUtils.getOptionName(context, uiDefinition))
                button.setOnClickListener { wmScopeListener?.onClick(it) }
                observe { applyOptionState(button, uiDefinition, it) }
                layout.addView(button)
            }
            else -> super.addOptionView(layout, uiDefinition)
        }
    }

    private fun inflate(layoutId: Int, layout: ViewGroup) = LayoutInflater.from(context).inflate(layoutId, layout, false)

    private fun vias(params: ConnectionRequestParams, arrival: Boolean): Array<Location?> =
        if (arrival) params.arrivalVias else params.departureVias

    /** The via's name, else the option's name (numbered when there are several vias). */
    private fun addViaView(layout: ViewGroup, definition: OptionUiDefinition, index: Int, arrival: Boolean) {
        val view = inflate(R.layout.haf_mmi_input_mcp, layout) as ViaInputView
        val input = view.findViewById<TextView>(R.id.input_via)
        val name = RequestOptionsUtils.getOptionName(context, definition)
            .let { if (AppConfig2.settings.getViaCount() > 1) "$it ${index + 1}" else it }
        view.setTitle(null as String?)
        view.setOnClickListener { (if (arrival) viaArrivalListener else viaDepartureListener)?.onViaClicked(index) }
        // Without its via the stay means nothing, so it goes too.
        view.setDeleteListener {
            viewModel.update {
                vias(it, arrival)[index] = null
                if (!arrival) it.durations[index] = 0
            }
        }
        observe {
            val via = vias(it, arrival)[index]
            view.showDeleteButton(via != null)
            input.text = via?.getNameOrCoordinate(context) ?: name
            applyOptionState(view, definition, it)
        }
        layout.addView(view)
    }

    /** The stay at departure via [index]; shown while that via is set. */
    private fun addDurationView(layout: ViewGroup, index: Int) {
        val button = inflate(R.layout.haf_option_complex_button, layout) as ComplexButton
        button.setTitleText(context.getString(R.string.haf_via_duration_title))
        button.setOnClickListener { viaDurationListener?.onViaClicked(index) }
        observe {
            button.visibility = if (it.departureVias[index] != null) View.VISIBLE else View.GONE
            button.setDescription(context.getString(R.string.haf_via_duration_minutes, it.durations[index]))
        }
        layout.addView(button)
    }
}
