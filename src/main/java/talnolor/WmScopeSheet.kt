/*
 * Hosts one options screen in a bottom sheet. onCreateView searches the connection option
 * definitions depth-first for the first WM_SCOPE group. It places a ConnectionOptionsFragment for
 * that group, built with the scope read from the arguments, into a plain frame.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.options.RequestOptionsUtils
import kotlinx.serialization.json.Json

/**
 * A sheet with the options of the WM_SCOPE group of the connection option definition, shown by a
 * [ConnectionOptionsFragment] in the view model scope of the argument "de.talnolor.arguments.WM_SCOPE".
 * Without such a group it closes.
 */
class WmScopeSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The frame gets a generated id because the child transaction needs a container id to
        // replace into.
        val frame = FrameLayout(requireContext()).apply { id = View.generateViewId() }
        val group = findScopeGroup(RequestOptionsUtils.getUiDefinitions(context, de.talnolor.android.R.raw.haf_gui_connection_options))
        if (group == null) {
            dismiss()
        } else if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(frame.id, ConnectionOptionsFragment.create(readScope(), group)).commitNow()
        }
        return frame
    }

    /**
     * Accepts either payload form of the JsonParcel, the object itself or its JSON text; a missing
     * argument or any other payload gives Scope.Default.
     */
    private fun readScope(): ScopedOptionsViewModel.Scope {
        val content = requireArguments().getParcelable<JsonParcel>("de.talnolor.arguments.WM_SCOPE")?.content
        return when (content) {
            is JsonParcel.Payload.FromSerializableX<*> -> content.data as ScopedOptionsViewModel.Scope?
            is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(ScopedOptionsViewModel.Scope.serializer(), it) }
            else -> null
        } ?: ScopedOptionsViewModel.Scope.Default
    }

    /**
     * Checks the group itself, then each child group in order; the first match wins, and null
     * comes back if none matches.
     */
    private fun findScopeGroup(group: OptionUiGroup): OptionUiGroup? =
        if (group.type == OptionUiDefinition.Type.WM_SCOPE) group
        else group.children.filterIsInstance<OptionUiGroup>().firstNotNullOfOrNull { findScopeGroup(it) }
}
