/*
 * Tariff entry variant with its own layout that can show the price on the buy button instead of in
 * the price views. It overrides two hooks that the base class calls while binding a tariff. When
 * the button carries the price, appendPriceDescription hides the price views, and
 * appendBuyButtonDescription writes the price onto the button and into the accessibility
 * description. After binding, the entry becomes clickable when a screen reader is on, and the buy
 * button can get a cart icon.
 */
package de.talnolor.tariff

import android.content.Context
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils
import talnolor.ClickHandler
import talnolor.ResourceHelper
import talnolor.TariffDefinition

open class SimpleTariffEntryView(context: Context) : TariffEntryView(context, null) {

    final override val layoutResId: Int
        get() = de.talnolor.android.R.layout.haf_view_tariff_entry_simple

    /**
     * Without showPriceOnButton, the base buy text is kept, and an unavailable tariff also gets a
     * disabled button. With showPriceOnButton, an available tariff with a non-empty price shows
     * that price as the button text. In every other case the button is hidden and the entry stops
     * being clickable.
     */
    final override fun appendBuyButtonDescription(contentDescr: StringBuilder) {
        val tariffDefinition = tariffDefinition!!
        val buyButton = buyButton
        if (!tariffDefinition.showPriceOnButton) {
            super.appendBuyButtonDescription(contentDescr)
            if (buyButton != null && !isAvailable) {
                buyButton.isEnabled = false
            }
        } else {
            // The price is shown on the buy button instead of the price views
            if (!tariffDefinition.price.isNullOrEmpty() && isAvailable) {
                val isBuyableEnsured = !TextUtils.isEmpty(tariffDefinition.price)
                ViewUtils.setTextAndVisible(buyButton, tariffDefinition.price, isBuyableEnsured)
                if (isBuyableEnsured) {
                    contentDescr.append(tariffDefinition.price)
                    contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
                }
            } else {
                ViewUtils.setVisible(buyButton, false)
                isClickable = false
            }
        }
    }

    final override fun appendPriceDescription(contentDescr: StringBuilder) {
        val tariffDefinition = tariffDefinition
        // && binds tighter than ||, so the base price views are used whenever the tariff is
        // unavailable, even with showPriceOnButton set. The price views are hidden only for an
        // available tariff whose price is on the button, or when there is no definition.
        if (tariffDefinition != null && !tariffDefinition.showPriceOnButton || !isAvailable) {
            super.appendPriceDescription(contentDescr)
        } else {
            ViewUtils.setVisible(priceView, false)
            ViewUtils.setVisible(pricePrefixView, false)
            ViewUtils.setVisible(priceSuffixView, false)
        }
    }

    override fun setTariffClickListener(listener: TariffEntryView.OnTariffClickListener) {
        val definition = tariffDefinition
        if (definition != null) {
            val buyLink = definition.buyLink
            if (buyLink != null) {
                // The whole entry receives the click, not the buy button. With a definition but no
                // buyLink, no listener is set.
                setOnClickListener(ClickHandler(3, listener, buyLink))
            }
        } else {
            isClickable = false
        }
    }

    override fun setTariffDefinition(definition: TariffDefinition?, details: Boolean) {
        super.setTariffDefinition(definition, details)
        if (isAvailable && AccessibilityUtils.isScreenReaderEnabled(context)) {
            isClickable = true
        }

        val view = buyButton
        // The cart icon is opt-in through the SIMPLE_TARIFF_LAYOUT_WITH_ICON config flag, which
        // defaults to off. The drawable goes in the right-hand slot of the button.
        if (view != null && isAvailable && MainConfig.instance.getBoolean("SIMPLE_TARIFF_LAYOUT_WITH_ICON", false)) {
            view.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceHelper.Compat.getDrawable(context, de.talnolor.android.R.drawable.haf_ic_cart),
                    null
            )
            view.compoundDrawablePadding = context.resources.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_medium)
        }
    }
}
