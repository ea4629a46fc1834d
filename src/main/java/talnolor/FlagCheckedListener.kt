/*
 * Mirrors a checkbox into viewModel.selectedFlags. Checking appends the option's flags and
 * unchecking removes them. Each change assigns a fresh list while holding a lock on selectedFlags.
 */
package talnolor

import android.widget.CompoundButton

class FlagCheckedListener(val viewModel: AboViewModel, val flag: FlagOptions.FlagOption) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            val flags = flag.flags
            synchronized(viewModel.selectedFlags) {
                val selectedFlags = viewModel.selectedFlags
                val currentProductList = selectedFlags.value
                // When checking, a missing list starts out empty.
                val updatedProductList = currentProductList?.toMutableList() ?: mutableListOf<String>()
                // Flags already present are added again; removeAll later drops every copy.
                updatedProductList.addAll(flags)
                selectedFlags.value = updatedProductList
            }
        } else {
            val flags = flag.flags
            synchronized(viewModel.selectedFlags) {
                val selectedFlags = viewModel.selectedFlags
                val currentProductList = selectedFlags.value
                // When unchecking, a missing list stays null.
                val updatedProductList = currentProductList?.toMutableList()?.apply { removeAll(flags) }
                selectedFlags.value = updatedProductList
            }
        }
    }
}
