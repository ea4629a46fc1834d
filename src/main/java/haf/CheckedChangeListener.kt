/*
 * When its button becomes checked, writes its return place into the fragment's view model as the
 * selected place; unchecking changes nothing.
 */
package haf

import android.widget.CompoundButton

internal class CheckedChangeListener(private val fragment: ReturnPlaceFragment, private val returnPlace: ReturnPlace) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            fragment.viewModel().selectedPlace.value = returnPlace
        }
    }
}
