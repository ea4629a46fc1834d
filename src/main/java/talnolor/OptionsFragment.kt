package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.spf.R

/**
 * A screen of request options: the option views of [uiGroup], built by [createAdapter] for the
 * params of [getViewModel]. What the user sets is written into those params at once; leaving the
 * screen passes them on ([OptionsViewModel.applyParams]) and saves the profiles.
 */
abstract class OptionsFragment<RP : RequestParams> : BaseFragment() {

    /** The definition of the option views shown. */
    abstract val uiGroup: OptionUiGroup

    /** True while the screen shows the app's own option definition, not one handed to it. */
    open val usesDefaultUiGroup: Boolean
        get() = true

    /** True when there are profile changes to save; this screen has none. */
    open val canSaveProfile: Boolean
        get() = false

    /** The builder of the shown option views; null until the view is created. */
    var adapter: OptionUiBuilder<RP>? = null

    abstract fun createAdapter(context: android.content.Context): OptionUiBuilder<RP>

    abstract fun getViewModel(): OptionsViewModel<RP>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (title == null) setTitle(R.string.haf_options)
        addSimpleMenuAction(R.string.haf_descr_options_reset, 0) { onReset() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.haf_screen_options, container, false)
        val builder = createAdapter(requireContext())
        builder.optionListener = OptionChangeListener()
        builder.tooltipManager = tooltip
        builder.addChildViews(root.findViewById<ViewGroup>(R.id.layout_options_container), uiGroup)
        adapter = builder
        observeRefresh(root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_options))
        return root
    }

    override fun onPause() {
        super.onPause()
        getViewModel().applyParams()
        saveProfile()
    }

    /** Saves the changed profiles; this screen has none. */
    open fun saveProfile() {}

    /** The options no longer are those of a stored profile; this screen keeps no profiles. */
    open fun clearProfileSelection() {}

    /** Puts every option of [uiGroup] back to its default. */
    open fun onReset() {
        adapter?.let { builder -> getViewModel().update { builder.resetGroup(uiGroup, it) } }
        clearProfileSelection()
    }

    /** The layout only shows loading here: pulling it down does nothing. */
    protected open fun observeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        swipeRefreshLayout.isEnabled = false
    }

    /**
     * A value the user chose. The radio group sends its value again each time the params are
     * shown, so an unchanged value changes nothing.
     */
    private fun setOption(key: String, value: String?) {
        if (getViewModel().requestParams.value?.options?.get(key) == value) return
        getViewModel().update { it.setOption(key, value, true) }
        clearProfileSelection()
    }

    /** Writes what the option views report into the params. */
    inner class OptionChangeListener : OptionUiBuilder.OptionActionListener {
        override fun onOptionAction(optionKey: String?, text: String?, extra: String?, actionData: OptionActionData?) {
            optionKey ?: return
            when (actionData?.type) {
                OptionActionData.TYPE_CHECKBOX_CHANGED, OptionActionData.TYPE_RADIO_SELECTED,
                OptionActionData.TYPE_RANGE_SET, OptionActionData.TYPE_ENUM_SET -> setOption(optionKey, text)
                OptionActionData.TYPE_DELETE_VIA -> setOption(optionKey, null)
                // A location option: a station search (extra is the option's name); the station picked becomes its
                // value. The search's result is heard for the activity: this screen is taken down while the search shows.
                OptionActionData.TYPE_COMPLEX_BUTTON_LOCATION -> {
                    actionData.locationListener = { setOption(optionKey, it.serialize()) }
                    LocationSearchLauncher(Navigation.of(this@OptionsFragment), requireActivity()).onOptionAction(extra, null, extra, actionData)
                }
                // text is the option's name, extra its values joined by commas, one per label.
                OptionActionData.TYPE_COMPLEX_BUTTON_MENU_ITEM -> {
                    val values = extra?.split(",") ?: return
                    AlertDialog.Builder(requireContext())
                        .setTitle(text)
                        .setItems(actionData.valueDescriptions) { _, which -> setOption(optionKey, values[which]) }
                        .show()
                }
            }
        }
    }
}
