package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import talnolor.Product

/** A product's (line's) signet: its name in the colours of its icon. */
class ProductSignetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setProduct(product: Product) {
        text = product.icon.name ?: product.name
        if (product.icon.backgroundColor != 0) setBackgroundColor(product.icon.backgroundColor)
        if (product.icon.textColor != 0) setTextColor(product.icon.textColor)
    }

    /** Shows [product]'s signet, or hides the view when there is no product. */
    fun setProductAndVisibility(product: Product?) {
        if (product != null) setProduct(product)
        visibility = if (product != null) VISIBLE else GONE
    }
}
