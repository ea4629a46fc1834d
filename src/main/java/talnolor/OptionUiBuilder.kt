/*
 * Builds Android views from a tree of option UI definitions, so a user can edit the request
 * parameters held by an OptionsViewModel. addOptionView picks a layout for each definition by its
 * type and recurses through groups via addChildViews. Each built view registers LiveData observers
 * through observe, and these set its value, label, enabled flag and visibility from the current
 * request. User input goes out through optionListener and the other listener fields, except
 * product selection, which writes into the view model directly; either way the changed request
 * flows back into every view through those observers. groupListener, infoListener and
 * tooltipManager are read while views are built, so they only take effect if set before building.
 * resetOption walks the same tree to clear values from a request.
 */
package talnolor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.CdtLocationRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.options.ui.OptionsTooltip
import de.talnolor.tooltip.Tooltip
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DetailedSeekBar
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.ui.view.ViaInputView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.options.RequestOptionsUtils

import kotlin.jvm.internal.Ref
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Subclasses can override addOptionView and resetOption; rootUiGroup is held for them, since no
 * method shown here reads it. viewModel.requestParams is the single source every observer reads
 * from.
 */
abstract class OptionUiBuilder<RP : RequestParams>(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val rootUiGroup: OptionUiGroup,
    val viewModel: OptionsViewModel<RP>
) {

    /**
     * Read through ?. only when the user acts, so it may be set or replaced after the views exist.
     */
    var optionListener: OptionActionListener? = null
    /**
     * Read once while a SUBSCREEN group's button is built; if it is null then, that button never
     * gets a click handler.
     */
    var groupListener: GroupListener? = null
    /**
     * Checked while a FRAME header is built; the info icon and click handler are added only if it
     * is already non-null.
     */
    var infoListener: OptionTextListener? = null
    /**
     * Used by attachTooltip and showTooltip and captured by the PRODUCTS view; with it null,
     * tooltip calls do nothing and products get no tooltip handler.
     */
    var tooltipManager: Tooltip? = null

    companion object {
        /**
         * Gives an option only when it is an IntRequestOption with both bounds set, so sliders and
         * time pickers can treat it as a closed range; null params, a missing key or another
         * option type all give null.
         */
        fun findRangeOption(requestParams: RequestParams?, optionKey: String): IntRequestOption? =
            requestParams?.optionMap?.get(optionKey).let {
                // The plain let also runs on null, but the is-check then fails, so null falls
                // through to the else branch.
                if (it is IntRequestOption && it.minValue != null && it.maxValue != null) it else null
            }

        /**
         * Null or empty tooltip lists both give null, so callers need a single ?.let to skip
         * elements without tooltips.
         */
        fun getFirstTooltip(uiDefinition: OptionUiDefinition): OptionsTooltip? =
            uiDefinition.tooltips.takeIf { !it.isNullOrEmpty() }?.get(0)

        /**
         * Evaluated again on every request change, so enabled state and visibility follow the
         * current values; GONE drops the view from the layout instead of leaving a blank gap.
         */
        fun applyOptionState(view: View?, uiDefinition: OptionUiDefinition, requestParams: RequestParams?) {
            ViewUtils.setEnabled(view, uiDefinition.isActive(requestParams))
            view?.visibility = if (uiDefinition.isVisible(requestParams)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the first tooltip at once, not queued like attachTooltip; a key with no matching
     * string shows empty text.
     */
    fun showTooltip(uiDefinition: OptionUiDefinition) {
        (getFirstTooltip(uiDefinition))?.let { optionsTooltip ->
            tooltipManager?.show(TalnolorTextUtils.getResourceStringByName(context, optionsTooltip.key, -1) ?: "")
        }
    }

    /**
     * Unlike FRAME, the child views are added inside the inflated container, so hiding that
     * container with applyOptionState also hides all of the group's options.
     */
    fun addAdditionalGroupView(layout: ViewGroup, group: OptionUiGroup) {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.haf_options_additional_mmi, layout, false) as ViewGroup
        ViewUtils.setTextAndVisibility(
            inflate.findViewById<TextView>(de.talnolor.spf.R.id.text_option_header),
            RequestOptionsUtils.getOptionName(context, group)
        )
        // The container is added to the layout before its children are built, so each child's own
        // observer registers after this one.
        observe { applyOptionState(inflate, group, it) }
        layout.addView(inflate)
        addChildViews(inflate, group)
    }

    /**
     * Adds each child definition's view to layout in order, and inserts dividers between them when
     * the group asks for them.
     */
    fun addChildViews(layout: ViewGroup, group: OptionUiGroup) {
        val children = group.children

        // each divider has the index of the option view below it, the first option has none
        val dividers = ArrayList<View?>()
        // Example with three children and dividers on: dividers becomes [null, d1, d2], d1 sits
        // above child 1 and d2 above child 2.
        for (i in children.indices) {
            if (group.isAddDividers) {
                dividers.add(if (i > 0) addDivider(layout) else null)
            }
            // A child that builds no view (for example an empty group or an unsupported element)
            // still keeps its divider slot, so the indices stay aligned with children.
            addOptionView(layout, children[i])
        }

        if (group.isAddDividers) {
            // One observer covers all dividers; in the example, if child 2 becomes invisible then
            // d2 is set GONE while d1 stays.
            observe {
                // a divider is hidden together with the option below it
                for (i in 1 until children.size) {
                    dividers[i]?.visibility = if (children[i].isVisible(it)) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Returns the divider so callers can toggle its visibility later; the indented background
     * replaces whatever the layout set.
     */
    fun addDivider(layout: ViewGroup): View {
        val inflate = LayoutInflater.from(context).inflate(de.talnolor.spf.R.layout.haf_divider_horizontal, layout, false)
        inflate.background = ContextCompat.getDrawable(context, de.talnolor.spf.R.drawable.haf_divider_indent_big)
        layout.addView(inflate)
        return inflate
    }

    /**
     * SCREEN tooltips are registered with no anchor view, TARGETED ones are anchored to view, and
     * any other type is ignored; all of them go through tooltipManager and are dropped if it is
     * null.
     */
    fun attachTooltip(view: View, optionsTooltip: OptionsTooltip) {
        val resourceStringByName = TalnolorTextUtils.getResourceStringByName(context, optionsTooltip.key, -1) ?: ""
        when (optionsTooltip.tooltipType) {
            OptionsTooltip.TooltipType.SCREEN -> {
                tooltipManager?.addTooltip(resourceStringByName, optionsTooltip.priority, null, 0, null, 0, null)
            }
            OptionsTooltip.TooltipType.TARGETED -> {
                tooltipManager?.addTooltip(resourceStringByName, optionsTooltip.priority, view, 0, null, 0, null)
            }
            else -> {}
        }
    }

    /**
     * Builds nothing and returns early whenever the data an element needs is absent from the
     * current request, so a definition with no matching option leaves no trace in the layout.
     */
    open fun addOptionView(layout: ViewGroup, uiDefinition: OptionUiDefinition) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.GROUP -> {
                val group = uiDefinition as OptionUiGroup
                // Empty groups produce no view at all, not even a header.
                if (group.children.isNotEmpty()) {
                    when (group.groupType) {
                        OptionUiGroup.GroupType.INLINE -> {
                            // INLINE groups add no view of their own; their children land directly
                            // in the parent layout.
                            addChildViews(layout, group)
                        }
                        OptionUiGroup.GroupType.SUBSCREEN -> {
                            // SUBSCREEN shows the group as a single button that leads elsewhere
                            // through groupListener; its children are not built here.
                            val complexButton =
                                LayoutInflater.from(context).inflate(R.layout.haf_option_complex_button, layout, false) as ComplexButton
                            val optionName = RequestOptionsUtils.getOptionName(context, group)
                            val optionDescription = RequestOptionsUtils.getOptionDescription(context, group)
                            complexButton.setTitleText(optionName)
                            complexButton.contentDescription = optionDescription
                            getFirstTooltip(group)?.let { attachTooltip(complexButton, it) }
                            groupListener?.let { listener ->
                                complexButton.setOnClickListener { listener.onGroupAction(group) }
                            }
                            observe {
                                applyOptionState(complexButton, group, it)
                            }
                            // the button's summary: what the group's options are set to (MultiObserver kind 2)
                            viewModel.requestParams.observe(lifecycleOwner, MultiObserver(group, this, complexButton, 2))
                            layout.addView(complexButton)
                        }
                        OptionUiGroup.GroupType.CDTFRAME -> {
                            // CDTFRAME nests its children inside a headed container.
                            addAdditionalGroupView(layout, group)
                        }
                        OptionUiGroup.GroupType.FRAME -> {
                            // FRAME adds a header, then its children as siblings in the same
                            // layout, so hiding the header leaves each child to follow its own
                            // isVisible.
                            val inflate = LayoutInflater.from(context).inflate(R.layout.haf_option_info_bar, layout, false) as ViewGroup
                            val optionName = RequestOptionsUtils.getOptionName(context, group)
                            val label = RequestOptionsUtils.getOptionDescriptionLabel(context, group)
                            ViewUtils.setTextAndVisibility(
                                inflate.findViewById<TextView>(de.talnolor.spf.R.id.text_option_header),
                                optionName, label
                            )
                            // Marks the header as an accessibility heading only when it has
                            // visible text.
                            if (optionName?.isNotEmpty() == true) {
                                ViewCompat.setAccessibilityHeading(inflate, true)
                            }
                            // The info icon and click handler appear only when the group has a url
                            // and infoListener is set at build time; clicking passes the group's
                            // name and url.
                            if (!TextUtils.isEmpty(group.url) && infoListener != null) {
                                val imageOptionHeaderInfo = inflate.findViewById<ImageView>(de.talnolor.spf.R.id.image_option_header_info)
                                imageOptionHeaderInfo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.haf_ic_options_info))
                                inflate.setOnClickListener {
                                    infoListener?.onOptionTextChanged(optionName, group.url)
                                }
                            }
                            observe {
                                applyOptionState(inflate, group, it)
                            }
                            layout.addView(inflate)
                            addChildViews(layout, group)
                        }
                    }
                } else {
                    return
                }
            }
            OptionUiDefinition.Type.OPTION -> {
                val element = uiDefinition as OptionUiElement
                when (element.uiElement) {
                    OptionUiElement.UiElement.CHECKBOX -> {
                        // Built only when the current request maps the key to a BoolRequestOption;
                        // otherwise the element is skipped.
                        if (viewModel.requestParams.value?.optionMap?.get(element.optionKey) is BoolRequestOption) {
                            val inflate = LayoutInflater.from(context).inflate(
                                if (element.iconId == null) R.layout.haf_option_checkbox else R.layout.haf_option_icon_checkbox, layout, false
                            )
                            val checkMyCheckBox = inflate.findViewById<CheckBox>(de.talnolor.spf.R.id.check_my_checkbox)
                            checkMyCheckBox.text = RequestOptionsUtils.getOptionName(context, element)
                            checkMyCheckBox.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)
                            // A click has already toggled the box, so isChecked is the new state,
                            // sent as the string "true" or "false" with the icon id as extra.
                            checkMyCheckBox.setOnClickListener { optionListener?.onOptionAction(element.optionKey, if (checkMyCheckBox.isChecked) "true" else "false", element.iconId, OptionActionData(OptionActionData.TYPE_CHECKBOX_CHANGED, null, null)) }
                            observe {
                                // the box shows the request's value (else the option's default), also on a screen made anew
                                checkMyCheckBox.isChecked = (it.options[element.optionKey] ?: (it.optionMap[element.optionKey] as? BoolRequestOption)?.default).toString() == "true"
                                applyOptionState(inflate, element, it)
                            }
                            ViewUtils.setImageDrawable(inflate.findViewById<ImageView>(de.talnolor.spf.R.id.image_product_icon), GraphicUtils.getDrawableByName(context, element.iconId))
                            // Every inflated copy of the layout carries the same checkbox id, so
                            // each one gets a freshly generated id.
                            checkMyCheckBox.id = ViewUtils.generateViewId()
                            getFirstTooltip(element)?.let {
                                attachTooltip(inflate, it)
                            }
                            layout.addView(inflate)
                        } else {
                            return
                        }
                    }
                    OptionUiElement.UiElement.MENU -> {
                        // Needs an enumerable option in the current request and a description key
                        // for each shown value.
                        val enumOption = RequestOptionsUtils.getEnumOption(viewModel.requestParams.value, element.optionKey)
                        // values.size >= valueDescriptions.size keeps resolveValueLabels within
                        // bounds: three keys need at least three values.
                        if (enumOption != null && element.valueDescriptions != null && enumOption.values.size >= element.valueDescriptions.size) {
                            val complexButton = LayoutInflater.from(context).inflate(R.layout.haf_option_complex_button, layout, false) as ComplexButton
                            val optionName = RequestOptionsUtils.getOptionName(context, element)
                            val valueDescriptions = resolveValueLabels(element, enumOption)
                            complexButton.setTitleText(optionName)
                            complexButton.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, element))
                            // The menu gets the option name, all values joined by commas (for
                            // example "0,1,2") and the matching labels, so the handler can list
                            // choices without looking up the option.
                            complexButton.setOnClickListener {
                                optionListener?.onOptionAction(
                                    element.optionKey,
                                    optionName,
                                    enumOption.values.joinToString(","),
                                    OptionActionData(
                                        OptionActionData.TYPE_COMPLEX_BUTTON_MENU_ITEM,
                                        null,
                                        valueDescriptions
                                    )
                                )
                            }
                            observe {
                                applyOptionState(complexButton, element, it)
                                // The label at the index the request's current value maps to; with
                                // value index 1 and labels ["Off", "Low", "High"] the button shows
                                // "Low".
                                complexButton.setDescription(valueDescriptions[enumOption.intValue(it)])
                            }
                            getFirstTooltip(element)?.let { attachTooltip(complexButton, it) }
                            layout.addView(complexButton)
                        } else {
                            return
                        }
                    }
                    OptionUiElement.UiElement.LOCATION -> {
                        // The location row needs a current request; with none, nothing is built.
                        val requestParams = viewModel.requestParams.value ?: return
                        val inflate = LayoutInflater.from(context).inflate(R.layout.haf_mmi_input_mcp, layout, false)
                        val viaInputView = inflate as ViaInputView
                        val optionName = RequestOptionsUtils.getOptionName(context, element)
                        val optionKey = element.optionKey
                        // The row's own title is cleared; the option name appears inside the input
                        // field instead, while no location is set.
                        viaInputView.setTitle(null as String?)
                        val editTextVia = inflate.findViewById<TextView>(de.talnolor.spf.R.id.input_via)
                        // Read once here; the click handler below sends this instance even after
                        // the request changes.
                        val cdtLocationRequestOption = requestParams.optionMap.get(optionKey) as CdtLocationRequestOption?
                        viaInputView.setDeleteListener { optionListener?.onOptionAction(optionKey, "", null, OptionActionData(OptionActionData.TYPE_DELETE_VIA, null, null)) }
                        // A set location shows its name or coordinates with a delete button; an
                        // empty option shows the option name and hides the button.
                        observe {
                            val option = it.optionMap.get(optionKey) as CdtLocationRequestOption?
                            viaInputView.showDeleteButton(option?.hasValue() == true)
                            editTextVia.text = if (option != null && option.hasValue()) option.location?.getNameOrCoordinate(viaInputView.context) else optionName
                        }
                        // The whole row is shown only while the request has an option under this
                        // key, independent of the active and visible rules in applyOptionState.
                        observe {
                            ViewUtils.setVisible(viaInputView, it.optionMap.get(optionKey) != null)
                        }
                        inflate.setOnClickListener {
                            optionListener?.onOptionAction(
                                optionKey,
                                optionKey,
                                optionName,
                                OptionActionData(OptionActionData.TYPE_COMPLEX_BUTTON_LOCATION, cdtLocationRequestOption, null)
                            )
                        }
                        layout.addView(inflate)
                    }
                    OptionUiElement.UiElement.RADIO -> {
                        // A radio group needs an enumerable option; without one nothing is built.
                        val enumOption = RequestOptionsUtils.getEnumOption(viewModel.requestParams.value, element.optionKey) ?: return
                        val inflate = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_group, layout, false)
                        val radioButtonOption = inflate.findViewById<RadioGroup>(de.talnolor.spf.R.id.radio_option)
                        val radioTextOption = inflate.findViewById<TextView>(de.talnolor.spf.R.id.text_radio_option)
                        ViewUtils.setText(radioTextOption, RequestOptionsUtils.getOptionName(context, element))
                        radioTextOption.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)
                        ViewUtils.setVisible(radioTextOption, element.isHideOptionName.not())
                        val valueDescriptions = resolveValueLabels(element, enumOption)
                        for (i in valueDescriptions.indices) {
                            val radioButton = LayoutInflater.from(context).inflate(R.layout.haf_option_radio_button, layout, false) as RadioButton
                            // Button ids are the indices 0..n-1, so checkedRadioButtonId serves
                            // directly as an index into enumOption.values, and check() can take a
                            // value index.
                            radioButton.id = i
                            radioButton.text = valueDescriptions[i]
                            radioButtonOption.addView(radioButton)
                            // Dividers go only between buttons: three buttons give two dividers,
                            // none after the last.
                            if (element.isAddDividers && i < valueDescriptions.size - 1) {
                                addDivider(radioButtonOption)
                            }
                        }
                        // Sends the value at the checked index as a string, with the element's
                        // icon id as extra.
                        radioButtonOption.setOnCheckedChangeListener { radioGroup, _ ->
                            optionListener?.onOptionAction(
                                element.optionKey,
                                enumOption.values[radioGroup.checkedRadioButtonId].toString(),
                                element.iconId,
                                OptionActionData(OptionActionData.TYPE_RADIO_SELECTED, null, null)
                            )
                        }
                        observe {
                            applyOptionState(inflate, element, it)
                            // Selects the button whose id equals the index of the request's
                            // current value.
                            radioButtonOption.check(enumOption.intValue(it))
                        }
                        getFirstTooltip(element)?.let { attachTooltip(inflate, it) }
                        layout.addView(inflate)
                    }
                    // Chooses between a numeric range and an enumerated option; the range wins
                    // when the key holds both.
                    OptionUiElement.UiElement.SLIDER -> {
                        val inflate = LayoutInflater.from(context).inflate(R.layout.haf_option_seekbar, layout, false) as DetailedSeekBar
                        val rangeSpecification = findRangeOption(viewModel.requestParams.value, element.optionKey)
                        val enumOption = RequestOptionsUtils.getEnumOption(viewModel.requestParams.value, element.optionKey)
                        if (rangeSpecification != null) {
                            val minValue = rangeSpecification.minValue?.toInt()
                            val maxValue = rangeSpecification.maxValue?.toInt()
                            if (minValue != null && maxValue != null) {
                                // A missing step counts as 1, so a range of 0..10 gets one
                                // position per unit.
                                val stepSize = rangeSpecification.step?.toInt() ?: 1
                                // A mutable int box shared by the listener callbacks, holding the
                                // value last computed from the bar position.
                                val selectedValue = Ref.IntRef()
                                // The bar counts steps, not values: min 0, max 60, step 5 gives
                                // max 12.
                                inflate.seekBar.max = (maxValue - minValue) / stepSize
                                inflate.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                                        // Maps position back to a value: in that range, progress 3
                                        // gives 0 + 3 * 5 = 15. It runs for programmatic changes
                                        // too, so selectedValue follows the observer's updates.
                                        selectedValue.element = minValue + (progress * stepSize)
                                        inflate.setDescription(rangeSpecification.getHumanRepresentation(selectedValue.element))
                                    }

                                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                                    // The value is sent only when the user lets go, not on every
                                    // intermediate position.
                                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                                        optionListener?.onOptionAction(
                                            element.optionKey, selectedValue.element.toString(), element.iconId,
                                            OptionActionData(OptionActionData.TYPE_RANGE_SET, null, null)
                                        )
                                    }
                                })
                                observe {
                                    // Value to position: a current value of 30 in the 0..60 step 5
                                    // range puts the bar at 6.
                                    inflate.seekBar.progress = (rangeSpecification.intValue(it) - minValue) / stepSize
                                    applyOptionState(inflate, element, it)
                                    inflate.setDescription(rangeSpecification.getHumanRepresentation(rangeSpecification.intValue(it)))
                                }
                            }
                        } else if (enumOption != null) {
                            // One position per enumerated value, from 0 to size - 1.
                            inflate.seekBar.max = enumOption.values.size - 1
                            inflate.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

                                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                                // The released position serves directly as an index into
                                // enumOption.values.
                                override fun onStopTrackingTouch(seekBar: SeekBar) {
                                    optionListener?.onOptionAction(
                                        element.optionKey, enumOption.values[seekBar.progress].toString(),
                                        element.iconId, OptionActionData(OptionActionData.TYPE_ENUM_SET, null, null)
                                    )
                                }
                            })
                            val valueDescriptions = resolveValueLabels(element, enumOption)
                            observe {
                                // The bar is moved to the current value's index, and the label
                                // follows the bar's position.
                                inflate.seekBar.progress = enumOption.intValue(it)
                                // Reading progress back gives the position after SeekBar clamps it
                                // to 0..max, which keeps the label index within the label array.
                                val progress = inflate.seekBar.progress
                                applyOptionState(inflate, element, it)
                                inflate.setDescription(valueDescriptions[progress])
                            }
                        } else {
                            // Neither a range nor an enumerated option exists for the key, so the
                            // already inflated bar is dropped without being added.
                            return
                        }
                        // A hidden name also leaves the bar without a title and content
                        // description.
                        if (!element.isHideOptionName) {
                            inflate.setTitle(RequestOptionsUtils.getOptionName(context, element))
                            inflate.setContentDescription(RequestOptionsUtils.getOptionDescription(context, element))
                        }
                        getFirstTooltip(element)?.let { attachTooltip(inflate, it) }
                        layout.addView(inflate)
                    }
                    OptionUiElement.UiElement.TEXT -> {
                        // A text element is a static hint; only its enabled state and visibility
                        // follow the request.
                        val textView = LayoutInflater.from(context).inflate(R.layout.haf_option_hint_text, layout, false) as TextView
                        textView.text = RequestOptionsUtils.getOptionName(context, element)
                        textView.contentDescription = RequestOptionsUtils.getOptionDescription(context, element)
                        observe {
                            applyOptionState(textView, element, it)
                        }
                        getFirstTooltip(element)?.let { attachTooltip(textView, it) }
                        layout.addView(textView)
                    }
                    OptionUiElement.UiElement.TIMEPICKER -> {
                        // A time picker needs a bounded integer option; without one nothing is
                        // built.
                        val rangeSpecification = findRangeOption(viewModel.requestParams.value, element.optionKey)
                        rangeSpecification ?: return
                        val inflate = LayoutInflater.from(context).inflate(R.layout.haf_option_complex_button, layout, false)
                        val complexButton = inflate as ComplexButton
                        val optionName = RequestOptionsUtils.getOptionName(context, element)
                        complexButton.setTitleText(optionName)
                        complexButton.setTitleDescription(RequestOptionsUtils.getOptionDescription(context, element))
                        // Clicking hands over the option name and the range's input hint; this
                        // button has no observer, so its state does not change with the request.
                        complexButton.setOnClickListener { optionListener?.onOptionAction(element.optionKey, optionName, rangeSpecification.getInputHint(), OptionActionData(OptionActionData.TYPE_COMPLEX_BUTTON_MENU_TIMEPICKER, null, null)) }
                        getFirstTooltip(element)?.let { attachTooltip(complexButton, it) }
                        layout.addView(complexButton)
                    }
                    else -> return
                }
            }
            OptionUiDefinition.Type.PRODUCTS -> {
                // Products need a current request, whose product list seeds the adapter.
                val requestParams = viewModel.requestParams.value ?: return
                val inflate = LayoutInflater.from(context).inflate(R.layout.haf_option_products, layout, false) as ProductSelectionView
                inflate.setProdAdapter(ProductAdapter(context, requestParams.products))
                // Custom tracking is switched on only when this builder is a
                // CustomTrackingOptionUiBuilder.
                if (this is CustomTrackingOptionUiBuilder) {
                    inflate.enableCustomTracking = true
                }
                val tooltips = uiDefinition.tooltips
                val tooltipManager = tooltipManager
                // Tooltip handling is set up only when a manager is set and this definition has
                // tooltips.
                if (tooltipManager != null && tooltips != null && tooltips.isNotEmpty()) {
                    inflate.viewSelectedListener = TooltipClickHandler(uiDefinition, tooltipManager, this)
                    for (optionsTooltip in tooltips) {
                        // Tooltips with a target tag are anchored to the child view carrying that
                        // tag; tags with no matching view are skipped.
                        optionsTooltip.targetTag?.let {
                            val findViewWithTag = inflate.findViewWithTag<View>(it)
                            if (findViewWithTag != null) {
                                attachTooltip(findViewWithTag, optionsTooltip)
                            }
                        }
                    }
                }
                // Selections write straight into the view model instead of going through
                // optionListener.
                inflate.selectionChangedListener = ProductSelectionListener()
                observe {
                    // Pushes the request's products back into the view, including ones just set by
                    // ProductSelectionListener.
                    inflate.setSelectedProducts(it.products)
                    applyOptionState(inflate, uiDefinition, it)
                }
                layout.addView(inflate)
            }
            else -> {}
        }
    }

    /**
     * Returns one label per description key; label i is looked up by key name with the text of
     * value i also passed to the lookup. The option must have at least as many values as the
     * element has keys, or indexing fails.
     */
    fun resolveValueLabels(element: OptionUiElement, option: EnumerableRequestOption<*>): Array<String> {
        val nameIds = element.valueDescriptions
        val valueDescriptions = Array(nameIds.size) { i ->
            TalnolorTextUtils.getResourceStringByName(context, nameIds[i], option.values[i].toString())!!
        }
        return valueDescriptions
    }

    /**
     * Every observer is tied to lifecycleOwner, so it stops when that owner is destroyed, and it
     * receives the latest request as soon as the owner is active, which gives new views their
     * initial state. Null requests never reach the observer.
     */
    fun observe(observer: Observer<RP>) {
        viewModel.requestParams.observe(lifecycleOwner) { if (it != null) observer.onChanged(it) }
    }

    /**
     * Changes only the passed requestParams and publishes nothing; callers that want the views
     * updated have to push the changed request through the view model.
     */
    open fun resetOption(uiDefinition: OptionUiDefinition, requestParams: RP) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.OPTION -> {
                val element = uiDefinition as OptionUiElement
                // Removing the entry makes views fall back to defaults, as the checkbox observer
                // does with its BoolRequestOption default.
                requestParams.options.remove(element.optionKey)
            }
            OptionUiDefinition.Type.GROUP -> resetGroup(uiDefinition as OptionUiGroup, requestParams)
            // Products are cleared with an empty product string rather than by removing an entry.
            OptionUiDefinition.Type.PRODUCTS -> requestParams.productString = ""
            else -> {}
        }
    }

    /**
     * Calls resetOption for each child, which in turn calls back here for nested groups, so the
     * recursion goes as deep as the nesting.
     */
    fun resetGroup(group: OptionUiGroup, requestParams: RP) {
        for (uiDefinition in group.children) {
            resetOption(uiDefinition, requestParams)
        }
    }

    /**
     * Receives every value change and button press built here except product selection; the
     * meaning of text and extra depends on the action type in actionData.
     */
    interface OptionActionListener {
        fun onOptionAction(optionKey: String?, text: String?, extra: String?, actionData: OptionActionData?)
    }

    /**
     * Gets the SUBSCREEN group whose button was pressed.
     */
    interface GroupListener {
        fun onGroupAction(group: OptionUiGroup)
    }

    /**
     * Gets a FRAME group's name and url when its header is clicked.
     */
    interface OptionTextListener {
        fun onOptionTextChanged(title: String?, url: String?)
    }

    /**
     * An inner class, so it reaches the builder's viewModel; a change flows back to the product
     * view through the observer set up in addOptionView.
     */
    inner class ProductSelectionListener : SelectionChangedListener {
        /**
         * The product set arrives as an int and is stored as the string from TalnolorProductsUtils.
         */
        override fun onSelectionChanged(products: Int) {
            // The update lambda changes the request in place with the product set converted to its
            // string form.
            viewModel.update { requestParams -> requestParams.setProducts(TalnolorProductsUtils.getProductSetAsString(products)) }
        }
    }
}
