/*
 * Builds the header of a connection request form, choosing its layout and options control from
 * configuration flags that are read once when the view is constructed. Construction inflates a
 * normal or compact layout and resolves the options ViewStub into one of three variants. It then
 * looks up each child view, and any child can be null when the chosen layout lacks it, before
 * showing or hiding controls by the same flags. Afterwards setActions attaches click, swipe and
 * search callbacks, and setViewModel binds the children to LiveData under a lifecycle owner. The
 * two calls touch different things and can run in either order.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.AbAnIconView
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.GraphicUtils.invalidateVectorCache
import de.talnolor.utils.ViewUtils.setVisible
import de.talnolor.utils.livedata.BindingUtils.bindActivated
import de.talnolor.utils.livedata.BindingUtils.bindDescriptionResource
import de.talnolor.utils.livedata.BindingUtils.bindDisabled
import de.talnolor.utils.livedata.BindingUtils.bindFocussed
import de.talnolor.utils.livedata.BindingUtils.bindSelected
import de.talnolor.utils.livedata.BindingUtils.bindTag
import de.talnolor.utils.livedata.BindingUtils.bindText
import de.talnolor.utils.livedata.BindingUtils.bindTextResource
import de.talnolor.utils.livedata.BindingUtils.bindVisibleOrGone
import talnolor.ActionClickListener
import talnolor.ActionSwipeListener
import talnolor.AppConfig2
import talnolor.DrawViaIconSetter
import talnolor.BlackBgClickListener
import talnolor.ClickDispatcher
import talnolor.ConnectionRequestScreenActions
import talnolor.ClickDispatcher2
import talnolor.ClickDispatcher3
import talnolor.DispatchingClickListener
import talnolor.RequestOverviewViewModel
import talnolor.StateHolder
import androidx.lifecycle.LifecycleOwner

class ConnectionRequestHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * All child references are fixed during construction. The options button and the options text
     * view come from the stub branch in init, so at most one of them is non-null, and both are
     * null when options are disabled or no stub exists.
     */
    @JvmField
    val startInput: TextView?
    @JvmField
    val startDivider: View?
    @JvmField
    val targetDivider: View?
    @JvmField
    val targetInput: TextView?
    @JvmField
    val datetimeButton: View?
    @JvmField
    val currentPositionButton: ImageButton?
    @JvmField
    val switchDirectionButton: ImageButton?
    @JvmField
    val nowButton: TextView?
    @JvmField
    val optionsButton: Button?
    @JvmField
    val optionsTextView: TextView?
    @JvmField
    val complexOptionsButton: ComplexButton?
    @JvmField
    val optionsDescription: OptionDescriptionView?
    @JvmField
    val viaDescription: TextView?
    @JvmField
    val abanIcon: AbAnIconView?
    @JvmField
    val searchButton: OnlineOfflineSearchButton?
    /**
     * Binds this header view to the given actions interface.
     * @param actions Actions to be used for callbacks
     */
    fun setActions(actions: StateHolder) {
        // The actions object is cast to SearchListener here, so whenever the layout has a search
        // button the object passed in must implement that interface as well.
        if (searchButton != null) {
            searchButton.setOnSearchListener(actions as OnlineOfflineSearchButton.SearchListener)
        }
        // Start and target inputs use the same listener class and differ only in the number passed
        // along with actions; the other controls each get their own listener class and number.
        startInput?.setOnClickListener(BlackBgClickListener(0, actions))
        targetInput?.setOnClickListener(BlackBgClickListener(2, actions))
        currentPositionButton?.setOnClickListener(ClickDispatcher(20, actions))
        switchDirectionButton?.setOnClickListener(DispatchingClickListener(22, actions))
        nowButton?.setOnClickListener(ClickDispatcher3(18, actions))
        // The cast to ConnectionRequestScreenActions happens inside the lambda, so it is evaluated
        // on each click rather than when this method runs.
        datetimeButton?.setOnClickListener { (actions as ConnectionRequestScreenActions).timeController.selectTime() }
        // One listener instance is shared by all five options-related views, so a click on any of
        // them goes through the same ClickDispatcher2 with the same number; views missing from the
        // layout are skipped by the safe calls.
        val toOptionsListener = ClickDispatcher2(21, actions)
        optionsTextView?.setOnClickListener(toOptionsListener)
        viaDescription?.setOnClickListener(toOptionsListener)
        optionsButton?.setOnClickListener(toOptionsListener)
        complexOptionsButton?.setOnClickListener(toOptionsListener)
        optionsDescription?.setOnClickListener(toOptionsListener)
        // Besides its normal click, the options description gets a separate reset listener and a
        // swipe listener, both built from the same actions.
        optionsDescription?.setResetClickListener(BlackBgClickListener(1, actions))
        optionsDescription?.setOnSwipeListener(ActionSwipeListener(actions))
    }

    /**
     * Sets the bound viewmodel to this header view for a lifecycle.
     * @param viewModel The viewmodel responsible for binding this header view.
     * @param owner The lifecycle owner to bind the observers to.
     */
    fun setViewModel(viewModel: RequestOverviewViewModel, owner: LifecycleOwner) {
        // Each bind helper links one property of a child view to one LiveData for the given owner.
        // A child missing from the layout skips its whole block, so no observer is registered for
        // it.
        if (startInput != null) {
            bindText(startInput, owner, viewModel.fromTitle)
            bindTag(startInput, owner, viewModel.fromLocation)
            bindDescriptionResource(startInput, owner, viewModel.fromText)
            bindSelected(startInput, owner, viewModel.viaEnabled)
            bindFocussed(startInput, owner, viewModel.toLocationState)
            // The same nowPressedPending LiveData feeds bindDisabled for the start and target
            // inputs and for the current-position, switch, now, options, search and datetime
            // controls, so their disabled state changes together.
            bindDisabled(startInput, owner, viewModel.nowPressedPending)
        }
        if (startDivider != null) {
            bindSelected(startDivider, owner, viewModel.viaEnabled)
        }
        if (viaDescription != null) {
            bindTextResource(viaDescription, owner, viewModel.viaText)
            // Visibility of the via text follows requestFlow, and the via icon below observes the
            // same LiveData.
            bindVisibleOrGone(viaDescription, owner, viewModel.requestFlow)
        }
        // A new DrawViaIconSetter is created on every call and receives each requestFlow value, so
        // calling setViewModel again adds a further observer instead of replacing this one.
        abanIcon?.let { icon -> viewModel.requestFlow.observe(owner, DrawViaIconSetter(icon)::invoke) }
        if (targetInput != null) {
            bindText(targetInput, owner, viewModel.toTitle)
            bindTag(targetInput, owner, viewModel.toLocation)
            bindDescriptionResource(targetInput, owner, viewModel.toText)
            bindSelected(targetInput, owner, viewModel.excludeViasState)
            bindFocussed(targetInput, owner, viewModel.productsState)
            bindDisabled(targetInput, owner, viewModel.nowPressedPending)
        }
        if (targetDivider != null) {
            bindSelected(targetDivider, owner, viewModel.excludeViasState)
        }
        if (currentPositionButton != null) {
            bindDisabled(currentPositionButton, owner, viewModel.nowPressedPending)
            bindTag(currentPositionButton, owner, viewModel.dragAndDropState)
        }
        if (switchDirectionButton != null) {
            bindDisabled(switchDirectionButton, owner, viewModel.nowPressedPending)
            bindVisibleOrGone(switchDirectionButton, owner, viewModel.currentPositionState)
        }
        if (nowButton != null) {
            bindDisabled(nowButton, owner, viewModel.nowPressedPending)
            bindVisibleOrGone(nowButton, owner, viewModel.nowButtonVisible)
        }
        if (optionsTextView != null) {
            bindDisabled(optionsTextView, owner, viewModel.nowPressedPending)
        }
        if (optionsButton != null) {
            bindDisabled(optionsButton, owner, viewModel.nowPressedPending)
            bindActivated(optionsButton, owner, viewModel.optionsSetState)
            bindDescriptionResource(optionsButton, owner, viewModel.optionsTextState)
        }
        if (complexOptionsButton != null) {
            // The complex options button and the options description both observe
            // optionsDescriptionText, so the same text reaches whichever of them the layout
            // contains.
            viewModel.optionsDescriptionText.observe(owner) { text: CharSequence? -> complexOptionsButton.setSummaryText(text) }
        }
        if (searchButton != null) {
            bindDisabled(searchButton, owner, viewModel.nowPressedPending)
            bindVisibleOrGone(searchButton, owner, viewModel.swipeToDeleteState)
        }
        if (optionsDescription != null) {
            viewModel.optionsDescriptionText.observe(owner) { text: CharSequence? -> optionsDescription.setDescription(text) }
            bindVisibleOrGone(optionsDescription, owner, viewModel.optionsDescriptionVisible)
            // Swiping on the description is switched on and off live from swipeEnabledState,
            // separately from the swipe listener installed in setActions.
            viewModel.swipeEnabledState.observe(owner) { enabled: Boolean -> optionsDescription.setSwipeEnabled(enabled) }
        }
        if (datetimeButton != null) {
            bindFocussed(datetimeButton, owner, viewModel.optionsSearchState)
            bindDisabled(datetimeButton, owner, viewModel.nowPressedPending)
            // datetimeButton is typed as a plain View, so the time text is bound only when the
            // layout supplies a TextView; any other view type gets just the focus and disabled
            // bindings.
            if (datetimeButton is TextView) bindText(datetimeButton, owner, viewModel.timeText)
        }
    }

    init {
        // Defaults when a key is absent: the options button is an icon, current position is
        // offered for the start, and options reset is enabled. Compact style, the complex button,
        // in-screen options and disabling options are off.
        val config = AppConfig2.config
        val showCompactStyle = config.getBoolean("REQUEST_COMPACT_STYLE", false)
        val disableOptions = config.getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)
        val showOptionsInScreen = config.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
        val optionsAsComplexButton = config.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
        val optionsAsIcon = config.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)
        val optionsAsToggleButton = config.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)
        val showStartCurrentPos = config.getBoolean("REQUEST_START_CURRENT_POS", true)
        val enableOptionsReset = config.getBoolean("ENABLE_REQUEST_OPTIONS_RESET", true)
        val searchMethod = config.searchMethod
        // The header stacks its inflated children vertically and asks for full width with height
        // wrapping its content.
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Inflate design layout
        if (showCompactStyle) {
            // The compact style is applied to the theme of the given context before inflation so
            // the compact layout resolves its attributes against it. The forced apply overrides
            // existing values and stays on that theme for later inflations that use the same
            // context.
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(context)
                    .inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header, this, true)
        }
        // The icon variant wins over the toggle variant, and the plain text variant is used only
        // when both flags are false. With the defaults the icon flag is true, so the image-button
        // layout is inflated and its root becomes optionsButton. When options are disabled or
        // there is no stub, nothing is inflated and both references stay null.
        val optionsStub = findViewById<ViewStub>(de.talnolor.spf.R.id.button_options)
        if (optionsStub != null && !disableOptions) {
            if (optionsAsIcon) {
                optionsStub.layoutResource = R.layout.haf_view_imagebutton_options
                optionsButton = optionsStub.inflate() as Button
                optionsTextView = null
            } else if (optionsAsToggleButton) {
                optionsStub.layoutResource = R.layout.haf_view_togglebutton_options
                // Here the inflated root is not the button itself; the button is looked up inside
                // it by the same id the stub had.
                optionsButton = optionsStub.inflate().findViewById(de.talnolor.spf.R.id.button_options)
                optionsTextView = null
            } else {
                // The text variant has its own compact layout, selected by the same compact flag
                // as the header.
                optionsStub.layoutResource = if (showCompactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                optionsTextView = optionsStub.inflate() as TextView
                optionsButton = null
            }
        } else {
            optionsButton = null
            optionsTextView = null
        }
        // These lookups run after the stub inflation, so they see the final hierarchy; an id that
        // the chosen layout lacks yields null, which setActions and setViewModel tolerate.
        startInput = findViewById(de.talnolor.spf.R.id.input_start)
        targetInput = findViewById(de.talnolor.spf.R.id.input_target)
        viaDescription = findViewById(R.id.text_via_description)
        abanIcon = findViewById(R.id.aban_icon)
        startDivider = findViewById(de.talnolor.spf.R.id.input_start_divider)
        targetDivider = findViewById(de.talnolor.spf.R.id.input_target_divider)
        currentPositionButton = findViewById(de.talnolor.spf.R.id.button_current_position)
        switchDirectionButton = findViewById(de.talnolor.spf.R.id.button_switch_direction)
        nowButton = findViewById(de.talnolor.spf.R.id.button_now)
        complexOptionsButton = findViewById(de.talnolor.spf.R.id.button_options_complex)
        searchButton = findViewById(de.talnolor.spf.R.id.button_search)
        optionsDescription = findViewById(de.talnolor.spf.R.id.options_description)
        datetimeButton = findViewById(de.talnolor.spf.R.id.button_datetime)

        // invalidate button drawable
        invalidateVectorCache(currentPositionButton)

        // fill ui with values depending on settings
        when {
            // In complex mode the complex button and its divider are shown and the other three
            // options views are hidden. Otherwise the text view follows REQUEST_OPTIONS_IN_SCREEN
            // and only the reset button on the description is configured.
            optionsAsComplexButton -> {
                setVisible(findViewById(de.talnolor.spf.R.id.divider_options_complex), true)
                setVisible(complexOptionsButton, true)
                setVisible(optionsTextView, false)
                setVisible(optionsButton, false)
                setVisible(optionsDescription, false)
            }
            else -> {
                setVisible(optionsTextView, showOptionsInScreen)
                optionsDescription?.setResetButtonVisibility(if (enableOptionsReset) VISIBLE else GONE)
            }
        }
        // The button is made INVISIBLE rather than GONE, so it keeps its space in the row. This
        // applies when the search method is offline or when current position for the start is
        // turned off.
        if (searchMethod == MainConfig.SearchMethod.OFFLINE || !showStartCurrentPos) {
            currentPositionButton?.visibility = INVISIBLE
        }
    }
}
