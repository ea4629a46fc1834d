/*
 * Click listener that passes the holder's current content and the checkbox's checked state to the
 * given callback on each click.
 */
package talnolor

import android.view.View

import de.talnolor.ui.view.ProductCheckBox

class ProductCheckBoxClickListener(
    private val onCheckedChange: (ProductFilterContent, Boolean) -> Unit,
    private val owner: ProductFilterSection.Holder,
    private val checkBox: ProductCheckBox
) : View.OnClickListener {
    override fun onClick(view: View?) {
        onCheckedChange(owner.currentContent, checkBox.isChecked)
    }
}
