package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A hint in a bottom sheet: the text of the argument "HintBottomSheet.text" and a button that closes the sheet
 * (DispatchingClickListener kind 7).
 */
class HintBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = arguments?.getCharSequence(ARG_TEXT) })
            addView(Button(context).apply {
                setText(de.talnolor.spf.R.string.haf_ok)
                setOnClickListener(DispatchingClickListener(7, this@HintBottomSheet))
            })
        }

    companion object {
        const val ARG_TEXT = "HintBottomSheet.text"
    }
}
