/*
 * Sends a click to one of three actions chosen by kind, casting first, second and third to the
 * types that branch needs. Kind 0 opens either a tariff action or a tariff list screen for a route
 * section. Kind 1 passes edited option text to the screen's listener. Every other kind passes a
 * group action to the listener and then shows a tooltip for that group.
 */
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

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val holder = first as IconFragment.GroupViewHolder
                val groupDefinition = second as TariffInfoBoxGroupDefinition
                val infoBox = third as RouteSection
                val listener = holder.outer.listener
                // Nothing happens unless the holder's outer listener is set; that listener is then
                // cast to FeatureDependencies, which supplies the connection, request parameters,
                // activity and navigation.
                if (listener != null) {
                    val dependencies = listener as FeatureDependencies
                    val action = infoBox.action
                    // An action with a target takes precedence: it is filled with the current
                    // connection, the request parameters and this section before
                    // TariffActionRouter opens it. Otherwise the list screen opens only when the
                    // section has at least one tariff.
                    if (action != null && action.target != null) {
                        action.connection = dependencies.connection
                        action.requestParams = dependencies.requestParams
                        action.routeSection = infoBox
                        TariffActionRouter.open(dependencies.activity, action, dependencies.navigation, "tariffinfobox-selected")
                    } else {
                        val tariffs = infoBox.tariffs
                        if (tariffs != null && !tariffs.isEmpty()) {
                            val args = Bundle()
                            // The section and its group definition are passed as JSON parcels
                            // built with their kotlinx serializers.
                            args.putParcelable("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX", JsonParcel(JsonParcel.Payload.FromSerializableX(infoBox, RouteSection.serializer())))
                            args.putParcelable("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF", JsonParcel(JsonParcel.Payload.FromSerializableX(groupDefinition, TariffInfoBoxGroupDefinition.serializer())))
                            val screen = TariffListScreen()
                            screen.setArguments(args)
                            // The event is tracked before the screen is pushed.
                            Webbug.trackEvent("tariffinfobox-selected", Webbug.Param("type", "tariff-overview"))
                            dependencies.navigation.push(screen, 7)
                        }
                    }
                }
            }
            1 -> {
                val screen = first as JourneyOptionsScreen
                val opt = second as OptionUiGroup
                val value = third as String?
                val listener = screen.optionListener
                // If no option listener is registered, the text change is dropped.
                if (listener != null) {
                    listener.onOptionTextChanged(opt.url, value)
                }
            }
            else -> {
                val listener = first as JourneyOptionsScreen.OnOptionActionListener
                val group = second as OptionUiGroup
                val screen = third as JourneyOptionsScreen
                // The listener is told first, then the tooltip is shown for the same group.
                listener.onGroupAction(group)
                screen.showTooltip(group)
            }
        }
    }
}
