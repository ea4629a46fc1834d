package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.tracking.Webbug
import de.talnolor.utils.JsonParcel

/**
 * OnClickListener that performs one of several actions on the given values,
 * selected by [kind].
 */
class ClickListener3(val first: Any?,
                     val second: Any?,
                     val third: Any?,
                     val kind: Int
) : View.OnClickListener {

    /**
     * Kind 0 and 1 fix the types of the three values; any other kind uses the last branch.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val i = first as IconFragment.GroupViewHolder
                val g = second as TariffInfoBoxGroupDefinition
                val h = third as RouteSection
                val pp = i.outer.listener
                // Nothing happens without a listener.
                if (pp != null) {
                    val fl = pp as FeatureDependencies
                    val m = h.action
                    // An action with a target wins over the tariff list.
                    if (m != null && m.target != null) {
                        m.connection = fl.tracker
                        m.requestParams = fl.navigator
                        m.routeSection = h
                        TariffActionRouter.open(fl.activity, m, fl.settingsStore, "tariffinfobox-selected")
                    } else {
                        val c = h.tariffs
                        // With no tariffs the click does nothing.
                        if (c != null && !c.isEmpty()) {
                            val b = Bundle()
                            // The box and its group definition travel as JSON parcels built with
                            // their serializers.
                            b.putParcelable("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX", JsonParcel(JsonParcel.Payload.FromSerializableX(h, RouteSection.serializer())))
                            b.putParcelable("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF", JsonParcel(JsonParcel.Payload.FromSerializableX(g, TariffInfoBoxGroupDefinition.serializer())))
                            val rs = TariffListScreen()
                            rs.setArguments(b)
                            Webbug.trackEvent("tariffinfobox-selected", Webbug.Param("type", "tariff-overview"))
                            fl.settingsStore.push(rs, 7)
                        }
                    }
                }
            }
            1 -> {
                val screen = first as JourneyOptionsScreen
                val opt = second as OptionUiGroup
                val value = third as String?
                val listener = screen.optionListener
                // Nothing happens without an option listener.
                if (listener != null) {
                    listener.onOptionTextChanged(opt.url, value)
                }
            }
            else -> {
                val listener = first as JourneyOptionsScreen.OnOptionActionListener
                val group = second as OptionUiGroup
                val screen = third as JourneyOptionsScreen
                // The group action runs before the tooltip is shown.
                listener.onGroupAction(group)
                screen.showTooltip(group)
            }
        }
    }
}
