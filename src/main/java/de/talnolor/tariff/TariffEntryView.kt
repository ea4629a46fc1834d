/*
 * Card-style view that shows one tariff: name, description, icon, details, price, buy button,
 * additional-info button and three message lists. The constructor inflates the layout named by
 * layoutResId and adds it as the only child. The child views are looked up lazily and a layout may
 * lack any of them, so each access is null-checked. setTariffDefinition binds a definition inside
 * the lifecycle coroutine scope of the view's owner, or defers it to onAttachedToWindow when no
 * owner is found yet. While binding it builds one accessibility description through the open
 * append hooks that subclasses override.
 */
package de.talnolor.tariff

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import de.talnolor.spf.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.ViewUtils
import talnolor.ActionClickListener
import talnolor.ConnectionItem
import talnolor.LifecycleOwnerResolver
import talnolor.TariffBackgroundClickHandler
import talnolor.TariffButtonClickHandler
import talnolor.TariffDefinition
import talnolor.TariffDetailsAdapter
import talnolor.TariffItemClickListener
import talnolor.TariffTextLoader
import talnolor.getLifecycleScope
import kotlinx.coroutines.launch

open class TariffEntryView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {
    interface OnTariffClickListener {
        fun onTariffClick(con: ConnectionItem?, tariffKey: String?)
    }

    var tariffDefinition: TariffDefinition? = null
    /**
     * Set by the binding coroutine from TariffDefinition.isAvailable, and false until the first
     * binding has run.
     */
    var isAvailable = false
    /**
     * Holds a definition that arrived when no lifecycle owner was found; onAttachedToWindow binds
     * it and then clears it.
     */
    var pendingTariffDefinition: TariffDefinition? = null
    var showDetails = false
    /**
     * Each lookup runs once, on first access, and its result is cached, including null for a view
     * the layout lacks.
     */
    val nameView: TextView? by lazy { findViewById(R.id.text_tariff_name) }
    val descriptionView: TextView? by lazy { findViewById(R.id.text_tariff_description) }
    val infoIconView: ImageView? by lazy { findViewById(R.id.image_tariff_info_icon) }
    val priceView: TextView? by lazy { findViewById(R.id.text_tariff_price) }
    val pricePrefixView: TextView? by lazy { findViewById(R.id.text_tariff_price_prefix) }
    val priceSuffixView: TextView? by lazy { findViewById(R.id.text_tariff_price_suffix) }
    val detailsView: TextView? by lazy { findViewById(R.id.text_tariff_details) }
    val buyButton: Button? by lazy { findViewById(R.id.button_tariff_buy) }
    val additionalInfoButton: Button? by lazy { findViewById(R.id.button_tariff_additional_info) }
    val ticketBackgroundView: View? by lazy { findViewById(de.talnolor.android.R.id.image_ticket_background) }
    val upperMessageList: CustomListView? by lazy { findViewById(R.id.rt_upper_message_list) }
    val lowerMessageList: CustomListView? by lazy { findViewById(R.id.rt_lower_message_list) }
    val iconizedMessageList: CustomListView? by lazy { findViewById(R.id.rt_iconized_message_list) }
    /**
     * Inflated without attaching so that addView in init can add it; init is also where it is
     * first read.
     */
    private val content: View by lazy { LayoutInflater.from(context).inflate(layoutResId, this, false) }
    /**
     * Read from the base init block before subclass properties are initialized, so an override
     * must not depend on subclass state.
     */
    open val layoutResId: Int
        get() = de.talnolor.android.R.layout.haf_view_tariff_entry

    /**
     * Loads the texts stored under key and shows them with an item click listener. The list is
     * hidden when the adapter has no items.
     */
    fun setupMessageList(lv: CustomListView, key: String?) {
        val textLoader = TariffTextLoader.getInstance(lv.context)
        lv.setAdapter(TariffDetailsAdapter(lv.context, textLoader.getTexts(key), tariffDefinition))
        lv.setOnItemClickListener(TariffItemClickListener(lv.context))
        ViewUtils.setVisible(lv, lv.getAdapter().itemCount > 0)
    }

    fun setupMessageLists() {
        if (upperMessageList != null) {
            setupMessageList(upperMessageList!!, "TariffDetailsFareHeader")
        }
        if (lowerMessageList != null) {
            setupMessageList(lowerMessageList!!, "TariffDetailsFareFooter")
        }
        if (iconizedMessageList != null) {
            // Unlike the other two lists, this one gets no item click listener and its visibility
            // is left unchanged.
            iconizedMessageList!!.setAdapter(TariffDetailsAdapter(context, TariffTextLoader.getInstance(context).getTexts("TariffDetailsFareInfo"), tariffDefinition))
        }
    }

    open fun appendBuyButtonDescription(contentDescr: StringBuilder) {
        if (buyButton != null) {
            val buyButton = buyButton
            // The button is shown with buyText only when isBuyable. The text also goes into the
            // description, followed by the end symbol that TariffUtils picks for the current
            // builder.
            ViewUtils.setTextAndVisible(buyButton, tariffDefinition?.buyText, isBuyable)
            if (isBuyable) {
                contentDescr.append(tariffDefinition?.buyText)
                contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
            }
        }
    }

    open fun appendPriceDescription(contentDescr: StringBuilder) {
        if (priceView != null) {
            val tariffDefinition = tariffDefinition
            if (tariffDefinition != null) {
                val priceString = tariffDefinition.price
                val priceAvailable = !TextUtils.isEmpty(priceString)
                val suffix = tariffDefinition.priceSuffix
                val prefix = tariffDefinition.pricePrefix
                ViewUtils.setTextAndVisible(priceView, priceString, priceAvailable)
                ViewUtils.setText(priceSuffixView, suffix)
                // Prefix and suffix pass View.INVISIBLE as their hidden state, while the price
                // visibility goes through setTextAndVisible.
                ViewUtils.setVisible(priceSuffixView, !TextUtils.isEmpty(suffix), View.INVISIBLE)
                ViewUtils.setText(pricePrefixView, prefix)
                ViewUtils.setVisible(pricePrefixView, !TextUtils.isEmpty(prefix), View.INVISIBLE)

                //A11y label priority: 1. prefix, 2. price, 3. suffix
                if (!prefix.isNullOrEmpty()) {
                    contentDescr.append(prefix)
                    contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
                }

                if (priceAvailable) {
                    contentDescr.append(priceString)
                    contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
                }

                if (!suffix.isNullOrEmpty()) {
                    contentDescr.append(suffix)
                    contentDescr.append(TariffUtils.getContentDescEndSymbol(contentDescr))
                }
            }
        }
    }

    /**
     * True only for an available tariff with non-empty buyText. Before the first binding
     * isAvailable is false, so this is false too.
     */
    val isBuyable: Boolean
        get() = !TextUtils.isEmpty(tariffDefinition?.buyText) && isAvailable

    public final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Replays a binding that was deferred for lack of a lifecycle owner, using the current
        // showDetails value, then drops the pending definition.
        if (pendingTariffDefinition != null) {
            setTariffDefinition(pendingTariffDefinition, showDetails)
        }
        pendingTariffDefinition = null
    }

    fun setAdditionalInfoClickListener(listener: OnTariffClickListener) {
        if (additionalInfoButton != null) {
            additionalInfoButton!!.setOnClickListener(ActionClickListener(3, this, listener))
        }
    }

    open fun setTariffClickListener(listener: OnTariffClickListener) {
        val definition = tariffDefinition
        if (definition != null) {
            val buyLink = definition.buyLink
            if (buyLink != null) {
                // The buy button gets the handler whenever there is a buyLink. The ticket
                // background gets it only when isBuyable, which depends on isAvailable being set
                // by the binding coroutine, so calling this before that coroutine has run leaves
                // the background without a listener.
                if (buyButton != null) {
                    buyButton!!.setOnClickListener(TariffButtonClickHandler(4, listener, buyLink))
                }

                if (isBuyable) {
                    ticketBackgroundView?.setOnClickListener(
                            TariffBackgroundClickHandler(
                                    5,
                                    listener,
                                    buyLink
                            )
                    )
                }
            }
        }
    }

    open fun setTariffDefinition(definition: TariffDefinition?, details: Boolean) {
        // Stored before the coroutine starts. The blocks inside read this property, so they show
        // the definition that is current when they run.
        tariffDefinition = definition
        if (definition != null) {
            val owner = LifecycleOwnerResolver.findOwner(this)
            // Without a lifecycle owner there is no scope, and the definition is kept as pending
            // instead.
            val scope: LifecycleCoroutineScope? = if (owner != null) {
                owner.getLifecycleScope()
            } else {
                null
            }
            if (scope != null) {
                scope.launch {
                    // Availability is checked inside the coroutine, so isAvailable, isBuyable and
                    // the hooks below see the new result only from this point on.
                    isAvailable = definition.isAvailable(context)
                    showDetails = details
                    val contentDescriptionBuilder = StringBuilder()

                    if (tariffDefinition != null && nameView != null) {
                        // A non-null title is enough here, even an empty one, while description
                        // and details below need non-empty text.
                        val isNameEnsured = tariffDefinition!!.title != null
                        ViewUtils.setTextAndVisible(nameView, tariffDefinition!!.title, isNameEnsured)
                        if (isNameEnsured) {
                            contentDescriptionBuilder.append(tariffDefinition!!.title)
                            contentDescriptionBuilder.append(
                                TariffUtils.getContentDescEndSymbol(
                                    contentDescriptionBuilder
                                )
                            )
                        }
                    }
                    if (tariffDefinition != null && descriptionView != null) {
                        val isDescriptionEnsured = !TextUtils.isEmpty(tariffDefinition!!.description)
                        ViewUtils.setTextAndVisible(
                            descriptionView,
                            tariffDefinition!!.description,
                            isDescriptionEnsured
                        )
                        if (isDescriptionEnsured) {
                            contentDescriptionBuilder.append(tariffDefinition!!.description)
                            contentDescriptionBuilder.append(
                                TariffUtils.getContentDescEndSymbol(
                                    contentDescriptionBuilder
                                )
                            )
                        }
                    }
                    infoIconView?.let {
                        val tariffIcon = tariffDefinition?.iconName
                        // With no iconName the view is hidden. Otherwise the resource is looked up
                        // as haf_ plus iconName, e.g. iconName bus gives haf_bus, falling back to
                        // haf_tariff_generic.
                        it.visibility = if (tariffIcon != null) View.VISIBLE else View.GONE
                        if (tariffIcon != null) {
                            it.setImageResource(
                                GraphicUtils.getIconResIdByName(
                                    it.context,
                                    "haf_$tariffIcon",
                                    de.talnolor.android.R.drawable.haf_tariff_generic
                                )
                            )
                        }
                    }
                    if (tariffDefinition != null && detailsView != null) {
                        val isDetailsEnsured = !TextUtils.isEmpty(tariffDefinition!!.details)
                        ViewUtils.setTextAndVisible(detailsView, tariffDefinition!!.details, isDetailsEnsured)
                        if (isDetailsEnsured) {
                            contentDescriptionBuilder.append(tariffDefinition!!.details)
                            contentDescriptionBuilder.append(
                                TariffUtils.getContentDescEndSymbol(
                                    contentDescriptionBuilder
                                )
                            )
                        }
                    }
                    // The order of these calls fixes the description order: title, description,
                    // details, then the price parts, then the buy text.
                    appendPriceDescription(contentDescriptionBuilder)
                    appendBuyButtonDescription(contentDescriptionBuilder)

                    if (additionalInfoButton != null) {
                        val additionalInfo = tariffDefinition?.additionalInfoLink
                        // Without an additional-info link the button is left as it was. With one,
                        // the button is shown only when details is true and is labelled only then.
                        if (additionalInfo != null) {
                            if (details) {
                                additionalInfoButton!!.text = additionalInfo.title
                            }
                            ViewUtils.setVisible(additionalInfoButton, details)
                        }
                    }
                    setupMessageLists()
                    // The description is set on the inflated child, not on this FrameLayout.
                    content.contentDescription = contentDescriptionBuilder.toString()
                }
            } else {
                // No lifecycle owner yet; bind again once attached to the window
                pendingTariffDefinition = definition
            }
        } else {
            // A null definition clears texts, click listeners and adapters and hides both buttons.
            // The info icon and the isAvailable and showDetails fields are left unchanged.
            if (nameView != null) {
                nameView!!.text = null
            }
            if (descriptionView != null) {
                descriptionView!!.text = null
            }
            if (detailsView != null) {
                detailsView!!.text = null
            }
            if (priceView != null) {
                priceView!!.text = null
            }
            if (priceSuffixView != null) {
                priceSuffixView!!.text = null
            }
            if (pricePrefixView != null) {
                pricePrefixView!!.text = null
            }
            if (buyButton != null) {
                buyButton!!.text = null
                buyButton!!.setOnClickListener(null)
                ViewUtils.setVisible(buyButton, false)
            }
            if (ticketBackgroundView != null) {
                ticketBackgroundView!!.setOnClickListener(null)
            }
            if (additionalInfoButton != null) {
                additionalInfoButton!!.text = null
                additionalInfoButton!!.setOnClickListener(null)
                ViewUtils.setVisible(additionalInfoButton, false)
            }
            if (upperMessageList != null) {
                upperMessageList!!.setAdapter(null)
            }
            if (lowerMessageList != null) {
                lowerMessageList!!.setAdapter(null)
            }
            if (iconizedMessageList != null) {
                iconizedMessageList!!.setAdapter(null)
            }
        }
    }

    init {
        // The entry's width matches its parent and its height wraps its content.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // This is the first access to content, which inflates layoutResId; the lazy child lookups
        // can find views only after this.
        addView(content)
    }
}
