/*
 * Shows one content property of a location, chosen by a key read from XML attributes and
 * optionally formatted through a plural string resource. Key and resource id are read once at
 * construction, and updateContent applies them on each call.
 */
package de.talnolor.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import talnolor.MapUtils

/**
 * View to hold an amount
 */
class AmountContentModuleView constructor(context: Context, attrs: AttributeSet?) : TextIconContentModuleView(context, attrs, 0) {
    @JvmField
    var keyName: String? = null
    @JvmField
    var quantityResId = 0

    init {
        ViewUtils.process(attrs, context, R.styleable.AmountContentModuleView) { typedArray: TypedArray ->
            keyName = typedArray.getString(R.styleable.AmountContentModuleView_contentKey)
            quantityResId = typedArray.getResourceId(R.styleable.AmountContentModuleView_quantityStringResId, 0)
        }
    }

    /**
     * Uses [Location.getContentStyle] values as content
     */
    override fun updateContent(location: Location): Boolean {
        val contentStyle = location.contentStyle
        var content: String? = null
        // content stays null when the location has no content style or its properties lack the
        // key.
        if (contentStyle?.properties?.containsKey(keyName) == true) {
            // Without a quantity resource the raw value is shown. Otherwise it is converted to
            // Int, with null becoming 0, and used both to pick the plural form and as the format
            // argument; for example, the value "3" gives getQuantityString(id, 3, 3).
            content = if (quantityResId == 0) {
                MapUtils.getContentValue(location, keyName)
            } else {
                val temp = MapUtils.getContentValue(location, keyName)
                val amount = temp?.toInt() ?: 0
                val resources = resources
                resources.getQuantityString(quantityResId, amount, amount)
            }
        }
        return bindText(content, null)
    }
}
