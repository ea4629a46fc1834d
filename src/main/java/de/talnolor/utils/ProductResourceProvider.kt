package de.talnolor.utils

import android.content.Context
import androidx.core.content.ContextCompat
import de.talnolor.spf.R
import de.talnolor.data.Journey
import de.talnolor.data.StyledProductIcon
import talnolor.MessageHolder
import talnolor.Product
import talnolor.Section

/**
 * The colours of a product (line) as the map and lists draw it, from its styled icon: the line
 * ([foregroundColor]) and its badge or casing ([backgroundColor]); 0 = not set.
 */
class ProductResourceProvider(val context: Context, val icon: StyledProductIcon?) {
    /** A journey's or ridden section's product, a walk's detail style, or a product itself. */
    constructor(context: Context, item: MessageHolder) : this(context, when (item) {
        is Journey -> item.product?.icon
        is Product -> item.icon
        is Section -> item.detailStyle?.icon
        else -> null
    })

    val foregroundColor: Int get() = icon?.textColor ?: 0

    val backgroundColor: Int get() = icon?.backgroundColor ?: 0

    companion object {
        /** The colours of a change between two rides (haf_perl_change). */
        @JvmStatic
        fun getChangeResources(context: Context) = ProductResourceProvider(context,
            StyledProductIcon(backgroundColor = ContextCompat.getColor(context, R.color.haf_perl_change)))
    }
}
