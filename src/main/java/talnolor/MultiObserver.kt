/*
 * Applies LiveData values to the UI, with kind deciding how owner, secondary and view are cast and
 * what each value does. Kind 0 moves a slider to a page. Kind 1 refreshes a single option's text.
 * Any other kind refreshes a grouped option button and its summary. A null value leaves the UI
 * unchanged in every kind.
 */
package talnolor

import android.widget.TextView
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils
import de.talnolor.utils.options.OptionDescriptionProviderFactory
import androidx.lifecycle.Observer

class MultiObserver(
    @JvmField val owner: Any?,
    @JvmField val secondary: Any?,
    @JvmField val view: Any?,
    @JvmField val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> { // Jump to the target slider
                val fragment = owner as SliderFragment
                val adapter = secondary as SliderAdapter
                val sliderView = view as DisableableViewPager
                // Positions outside 0 until the adapter's page count are ignored; for example,
                // with 3 pages only 0, 1 or 2 move the pager, and the keyboard is hidden first.
                val pos = value as Int?
                if (pos != null && pos in 0 ..< adapter.getPageCount()) {
                    AppUtils.hideKeyboard(fragment.requireContext(), sliderView)
                    sliderView.setCurrentItemIgnoreDisabled(pos)
                }
            }
            1 -> { // Update the option view
                val uiBuilder = owner as OptionUiBuilder<*>
                val view = secondary as TextView
                val optionUiElement = this.view as OptionUiElement
                val requestParams = value as RequestParams?
                if (requestParams != null) {
                    OptionUiBuilder.applyOptionState(view, optionUiElement, requestParams)
                }
            }
            else -> {
                val optionUiGroup = owner as OptionUiGroup
                val uiBuilder = secondary as OptionUiBuilder<*>

                val button = view as ComplexButton
                // The group's state and summary change only when params arrive and the group does
                // not hide its option description. Otherwise the button is left as it is.
                val requestParams = value as RequestParams?
                if (requestParams != null && !optionUiGroup.isHideOptionDescription) {
                    OptionUiBuilder.applyOptionState(button, optionUiGroup, requestParams)

                    // The summary comes from a description provider built from the builder's
                    // context, the group, the current params and the config's base params for
                    // those params.
                    val descriptionProvider = OptionDescriptionProviderFactory.createDescriptionProvider(
                        uiBuilder.context, optionUiGroup, requestParams, ConfigManager.config.getBaseParams(
                            requestParams
                        ), false
                    )
                    button.setSummaryText(descriptionProvider.optionsDescription)
                }
            }
        }
    }
}
