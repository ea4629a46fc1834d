package talnolor

import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.tooltip.Tooltip
import de.talnolor.ui.view.ProductSelectionView

/**
 * Shows the tooltips of [uiDefinition] through [tooltipBuilder] when a product view tagged with a
 * tooltip's targetTag is clicked; texts come from the resources of [optionUiBuilder]'s context.
 */
class TooltipClickHandler(
    val uiDefinition: OptionUiDefinition,
    val tooltipBuilder: Tooltip,
    val optionUiBuilder: OptionUiBuilder<*>
) : ProductSelectionView.ViewSelectedListener
