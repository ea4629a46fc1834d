/*
 * Fills a tariff info box from one route section: the info texts, an action button, the header and
 * footer tariff lists, and one accessibility description. The texts are set first and extend a
 * description builder taken from the header view. The button's title is then chosen from buy info
 * or tariff groups. The lists are bound next, and the finished text becomes the box's content
 * description, so the box is described to accessibility services only after every part has run.
 */
package talnolor

import android.text.TextUtils
import android.view.View
import de.talnolor.spf.R
import de.talnolor.tariff.TariffInfoBoxView
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils

class TariffInfoBoxUpdate(
    private val view: TariffInfoBoxView,
    private val tariffInfo: RouteSection
) {
    suspend fun update() {
        view.headerView.value?.setTariffInfoBox(
            tariffInfo,
            "TariffOverviewBoxInfo"
        )
        // When the header view is present, its description builder is reused, so the spoken text
        // continues what the header already wrote.
        val builder =
            view.headerView.value?.descriptionBuilder
                ?: StringBuilder()
        val hasInfo =
            !tariffInfo.headerText.isNullOrEmpty()
        // Only a non-empty header text turns on the validity, price and details texts and their
        // accessibility part.
        if (hasInfo) {
            view.validityView.value?.setText(tariffInfo.headerText)
            ViewUtils.setTextAndVisibility(view.priceView.value, tariffInfo.validityText)
            ViewUtils.setText(view.detailsView.value, tariffInfo.priceText)
            // INVISIBLE rather than GONE keeps the details view's space in the layout when its
            // text is empty.
            ViewUtils.setVisible(
                view.detailsView.value,
                !view.detailsView.value?.text.isNullOrEmpty(),
                View.INVISIBLE
            )
            builder.append(" ")
            // Accessibility text: validity, header and price, each non-empty part closed by an end symbol
            val infoBuilder = StringBuilder()
            tariffInfo.validityText?.takeIf { it.isNotEmpty() }?.let {
                infoBuilder.append(it)
                infoBuilder.append(TariffUtils.getContentDescEndSymbol(infoBuilder))
            }
            tariffInfo.headerText?.takeIf { it.isNotEmpty() }?.let {
                infoBuilder.append(it)
                infoBuilder.append(TariffUtils.getContentDescEndSymbol(infoBuilder))
            }
            tariffInfo.priceText?.takeIf { it.isNotEmpty() }?.let {
                infoBuilder.append(it)
                infoBuilder.append(TariffUtils.getContentDescEndSymbol(infoBuilder))
            }
            builder.append(infoBuilder)
        }
        ViewUtils.setVisible(view.validityView.value, hasInfo)

        val buyInfo = tariffInfo.buyInfo
        val availableBuyInfo = buyInfo?.isBuyable(view.context) ?: false
        val tariffGroups = tariffInfo.tariffGroups ?: emptyList()
        val hasTariffs = tariffGroups.isNotEmpty()
        // Buy info takes precedence over tariff groups. The title falls back to a default string
        // when buy info has no name.
        val title: String? = if (availableBuyInfo) {
            if (buyInfo != null) {
                buyInfo.name ?: view.context.getString(
                    R.string.haf_tariff_info_buy_default
                )
            } else view.context.getString(R.string.haf_tariff_info_buy_default)
        } else if (hasTariffs) {
            val text = view.context.resources.getString(R.string.haf_tariff_info_ticket_text)
            // The title view shows only when all groups together hold more than one item. For
            // example, two groups with one item each give 2 > 1, so it shows. A single item hides
            // it, and null groups or item lists count as 0.
            ViewUtils.setVisible(view.titleView.value, tariffGroups.sumOf { it?.items?.size ?: 0 } > 1)
            text
        } else {
            null
        }
        ViewUtils.setText(view.getButton(), title)
        ViewUtils.setVisible(view.getButton(), availableBuyInfo || hasTariffs)
        // With no buy info, no tariffs and no header text, the icon and button are hidden. In
        // every other case the list view is shown.
        if (!availableBuyInfo && !hasTariffs && !hasInfo) {
            ViewUtils.setVisible(view.iconView.value, false)
            ViewUtils.setVisible(view.getButton(), false)
        } else {
            ViewUtils.setVisible(view.listView.value, true)
        }
        val headerList = view.footerView.value
        if (headerList != null) TariffInfoBoxView.bindTariffList(
            view,
            headerList,
            "TariffOverviewBoxHeader",
            tariffInfo
        )
        val footerList = view.tariffListView.value
        if (footerList != null) TariffInfoBoxView.bindTariffList(
            view,
            footerList,
            "TariffOverviewBoxFooter",
            tariffInfo
        )
        // The title is spoken only when the button is actually visible and has text.
        if (ViewUtils.isVisible(view.getButton()) && !TextUtils.isEmpty(title)) {
            builder.append(title)
            builder.append(TariffUtils.getContentDescEndSymbol(builder))
        }
        view.setContentDescription(builder.toString())
    }
}
