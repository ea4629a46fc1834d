package talnolor

import android.os.Bundle
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.options.RequestOptionsUtils

/**
 * What a click on an option group does; [kind] picks it, [target] is the screen it acts on.
 * 24: the group's options on a screen of their own ([target] a [ConnectionOptionsFragment]),
 * in the same view model scope.
 */
class GroupListener(private val kind: Int, private val target: Any) : OptionUiBuilder.GroupListener {
    override fun onGroupAction(group: OptionUiGroup) {
        when (kind) {
            24 -> {
                val fragment = target as ConnectionOptionsFragment
                val subscreen = ConnectionOptionsFragment().apply {
                    arguments = Bundle(fragment.requireArguments()).apply {
                        putParcelable("de.talnolor.arguments.UI_GROUP", JsonParcel(JsonParcel.Payload.FromGsonable(group, RequestOptionsUtils.parser.gson)))
                    }
                    title = RequestOptionsUtils.getOptionName(fragment.requireContext(), group)
                }
                TalnolorUtils.getNavigationHost(fragment).navigateTo(subscreen, 7)
            }
        }
    }
}
