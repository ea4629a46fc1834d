/*
 * Shows a location's description text next to a fixed address icon and its content-description
 * string; updateContent passes no separate description and returns the result of bindText.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

/**
 * View to hold an address
 */
class AddressContentModuleView constructor(context: Context, attrs: AttributeSet?) : TextIconContentModuleView(context, attrs, 0) {
    init {
        setImage(R.drawable.haf_attr_msp_address, R.string.haf_content_template_address_descr)
    }

    /**
     * Uses [Location.getDescription] value as content
     */
    override fun updateContent(location: Location): Boolean {
        return bindText(location.description, null)
    }
}
